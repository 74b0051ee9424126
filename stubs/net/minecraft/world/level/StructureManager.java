// Stand-in for Minecraft's StructureManager (not the game's code): handed through to structure placement, which uses none.
package net.minecraft.world.level;

public class StructureManager {
}
