// Stand-in for Minecraft's BlockGetter (not the game's code): a type for block shape queries; the stand-in answers them without it.
package net.minecraft.world.level;

public interface BlockGetter {
}
