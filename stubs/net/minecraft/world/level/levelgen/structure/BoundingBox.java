// Stand-in for Minecraft's BoundingBox (not the game's code): an inclusive block box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

public class BoundingBox {
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public static BoundingBox m_71044_() {
        return new BoundingBox(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** The smallest box holding all the positions. */
    public static BoundingBox encapsulating(Iterable<BlockPos> positions) {
        // With no positions this gives a box whose minimums are Integer.MAX_VALUE and maximums
        // Integer.MIN_VALUE, whereas Minecraft's own method for this returns an empty Optional.
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (BlockPos p : positions) {
            b[0] = Math.min(b[0], p.m_123341_());
            b[1] = Math.min(b[1], p.m_123342_());
            b[2] = Math.min(b[2], p.m_123343_());
            b[3] = Math.max(b[3], p.m_123341_());
            b[4] = Math.max(b[4], p.m_123342_());
            b[5] = Math.max(b[5], p.m_123343_());
        }
        return new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    public BlockPos m_162394_() { return new BlockPos(minX + (maxX - minX) / 2, minY + (maxY - minY) / 2, minZ + (maxZ - minZ) / 2); }

    public int m_162395_() { return minX; }
    public int m_162396_() { return minY; }
    public int m_162398_() { return minZ; }
    public int m_162399_() { return maxX; }
    public int m_162400_() { return maxY; }
    public int m_162401_() { return maxZ; }
}
