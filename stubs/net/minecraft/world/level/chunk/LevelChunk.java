// Stand-in for Minecraft's LevelChunk (not the game's code): one chunk column's sections and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    public boolean loaded = true;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(int sectionCount) {
        sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) sections[i] = new LevelChunkSection();
    }

    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }
    public LevelChunkSection[] m_7103_() { return sections; }
    /** Would mark the chunk for saving or not; the stand-in saves no chunks. */
    public void m_8092_(boolean unsaved) {
    }
}
