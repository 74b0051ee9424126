// Stand-in for Minecraft's Item (not the game's code): a type only; the mod registers no items yet.
package net.minecraft.world.item;

public class Item {
}
