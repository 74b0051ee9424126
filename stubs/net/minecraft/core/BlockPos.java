// Stand-in for Minecraft's BlockPos (not the game's code): a block position, compared by value.
package net.minecraft.core;

public class BlockPos {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }

    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    /** North is towards negative z. */
    public BlockPos m_122013_(int n) { return m_7918_(0, 0, -n); }
    /**
     * Always a new copy here, where Minecraft's BlockPos returns itself and only MutableBlockPos
     * copies.
     */
    public BlockPos m_7949_() { return new BlockPos(x, y, z); }

    public double m_123331_(BlockPos other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public String m_123344_() { return x + ", " + y + ", " + z; }

    /** x and z take 26 bits each, y the low 12. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
