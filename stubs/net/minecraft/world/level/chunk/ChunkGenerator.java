// Stand-in for Minecraft's ChunkGenerator (not the game's code): the stand-in generates no terrain.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;

public class ChunkGenerator {
    private final BiomeSource biomeSource = new BiomeSource();

    public BiomeSource m_62218_() { return biomeSource; }
}
