// Stand-in for Minecraft's RandomState (not the game's code): a type only; the stand-in generates no noise.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
