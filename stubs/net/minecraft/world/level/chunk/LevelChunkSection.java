// Stand-in for Minecraft's LevelChunkSection (not the game's code): 16x16x16 block states, held only once one is not air.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir;

    public boolean m_188008_() { return nonAir == 0; }

    public BlockState get(int x, int y, int z) {
        BlockState state = states == null ? null : states[(y << 8) | (z << 4) | x];
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    public void m_62986_(int x, int y, int z, BlockState state) {
        if (states == null) states = new BlockState[4096];
        int index = (y << 8) | (z << 4) | x;
        if (!get(x, y, z).m_60795_()) nonAir--;
        if (!state.m_60795_()) nonAir++;
        states[index] = state;
    }
}
