// Stand-in for Minecraft's LevelAccessor (not the game's code): the type Forge's block events hand their level as.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
