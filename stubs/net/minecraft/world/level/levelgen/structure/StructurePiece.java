// Stand-in for Minecraft's StructurePiece (not the game's code): a ready piece, its blocks by position.
package net.minecraft.world.level.levelgen.structure;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructurePiece {
    private final Map<BlockPos, BlockState> blocks;
    private final BoundingBox box;

    public StructurePiece(Map<BlockPos, BlockState> blocks) {
        this.blocks = Map.copyOf(blocks);
        this.box = BoundingBox.encapsulating(blocks.keySet());
    }

    /** This piece shifted by the given offset. */
    public StructurePiece moved(BlockPos offset) {
        Map<BlockPos, BlockState> shifted = new HashMap<>();
        blocks.forEach((pos, state) -> shifted.put(pos.m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_()), state));
        return new StructurePiece(shifted);
    }

    public BoundingBox m_73547_() { return box; }

    /** Places the piece's blocks. */
    public void m_213694_(Level level, StructureManager structureManager, ChunkGenerator generator, RandomSource random, BoundingBox writableArea, ChunkPos chunkPos, BlockPos pivot) {
        // Every block is set whatever the writable area, chunk or random source, unlike
        // Minecraft's pieces, which write only inside the given box.
        blocks.forEach(level::setBlock);
    }
}
