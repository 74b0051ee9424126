// Stand-in for Minecraft's BiomeSource (not the game's code): a type only; the stand-in has no biomes.
package net.minecraft.world.level.biome;

public class BiomeSource {
}
