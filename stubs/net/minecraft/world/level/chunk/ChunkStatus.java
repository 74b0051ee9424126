// Stand-in for Minecraft's ChunkStatus (not the game's code): chunks here are always full.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}
