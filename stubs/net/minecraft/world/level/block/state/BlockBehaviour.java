// Stand-in for Minecraft's BlockBehaviour (not the game's code): holds the block properties the mod sets.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public static class Properties {
        public boolean hasCollision = true;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_60910_() {
            hasCollision = false;
            return this;
        }
    }
}
