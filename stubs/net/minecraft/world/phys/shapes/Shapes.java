// Stand-in for Minecraft's Shapes (not the game's code): the full and the empty shape.
package net.minecraft.world.phys.shapes;

public class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape();
    private static final VoxelShape EMPTY = new VoxelShape();

    public static VoxelShape m_83144_() { return BLOCK; }
    public static VoxelShape m_83040_() { return EMPTY; }
}
