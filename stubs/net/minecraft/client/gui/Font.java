// Stand-in for Minecraft's Font (not the game's code): a type only; nothing is drawn.
package net.minecraft.client.gui;

public class Font {
}
