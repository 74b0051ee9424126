// Stand-in for Minecraft's Structure (not the game's code): the planning context and the planned result.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos,
            Level heightAccessor, Predicate<Holder<?>> validBiome) {
    }

    /**
     * Holds a ready builder only, unlike Minecraft, where the stub holds either a builder or a
     * function that fills one.
     */
    public record GenerationStub(BlockPos position, StructurePiecesBuilder piecesBuilder) {
    }
}
