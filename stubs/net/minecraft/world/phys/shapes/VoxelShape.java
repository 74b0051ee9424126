// Stand-in for Minecraft's VoxelShape (not the game's code): the stand-in knows only the full and the empty shape.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
