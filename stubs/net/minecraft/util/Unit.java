// Stand-in for Minecraft's Unit (not the game's code): a value with one instance.
package net.minecraft.util;

public enum Unit { INSTANCE }
