// Stand-in for Minecraft's LevelLightEngine (not the game's code): records the positions it is asked to check.
package net.minecraft.world.level.lighting;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    public final Set<BlockPos> checked = new HashSet<>();

    public void m_7174_(BlockPos pos) { checked.add(pos.m_7949_()); }
}
