// Stand-in for Minecraft's JigsawPlacement (not the game's code): no jigsaw assembly; the plan is the pool's pieces moved to the start position.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public class JigsawPlacement {
    /**
     * Depth, start jigsaw name, heightmap projection and distance limit are ignored here, while
     * Minecraft uses them to bound and place the assembly.
     */
    public static Optional<Structure.GenerationStub> m_227238_(Structure.GenerationContext context, Holder<StructureTemplatePool> startPool,
            Optional<ResourceLocation> startJigsawName, int maxDepth, BlockPos startPos, boolean useExpansionHack,
            Optional<?> projectStartToHeightmap, int maxDistanceFromCenter) {
        if (startPool.value().pieces().isEmpty()) return Optional.empty();
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        for (StructurePiece piece : startPool.value().pieces()) builder.addPiece(piece.moved(startPos));
        return Optional.of(new Structure.GenerationStub(startPos, builder));
    }
}
