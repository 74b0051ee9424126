// Stand-in for Minecraft's BlockHitResult (not the game's code): a type only; the mod reads nothing of it.
package net.minecraft.world.phys;

public class BlockHitResult {
}
