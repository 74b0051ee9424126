// Stand-in for Minecraft's RandomSource (not the game's code): handed through to structure placement, which uses none.
package net.minecraft.util;

public class RandomSource {
}
