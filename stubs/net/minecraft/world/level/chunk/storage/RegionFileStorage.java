// Stand-in for Minecraft's RegionFileStorage (not the game's code): a type only; the stand-in keeps no region files open.
package net.minecraft.world.level.chunk.storage;

public class RegionFileStorage {
}
