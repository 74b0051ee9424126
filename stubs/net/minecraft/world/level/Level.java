// Stand-in for Minecraft's Level (not the game's code): blocks kept in chunks of 16-high sections, block entities, entities and a game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    private static final int MIN_Y = -64;
    private static final int SECTIONS = 24;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    /** Positions of the block updates sent to clients. */
    public final List<BlockPos> blockUpdates = new ArrayList<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    protected long gameTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean m_5776_() { return clientSide; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public LevelLightEngine m_5518_() { return lightEngine; }
    public int m_141937_() { return MIN_Y; }
    /**
     * The range is fixed at -64 plus 24 sections of 16, which gives 320, in every dimension.
     * Minecraft takes the range from the dimension type.
     */
    public int m_151558_() { return MIN_Y + SECTIONS * 16; }

    /** The chunk at these chunk coordinates, made when create is set; reaching a stored chunk loads it. */
    public LevelChunk chunk(int chunkX, int chunkZ, boolean create) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        LevelChunk chunk = create ? chunks.computeIfAbsent(key, k -> new LevelChunk(SECTIONS)) : chunks.get(key);
        if (chunk != null) chunk.loaded = true;
        return chunk;
    }

    /** Unloads a chunk; its contents stay stored, as on disk. */
    public void unload(ChunkPos pos) {
        LevelChunk chunk = chunks.get(ChunkPos.m_45589_(pos.f_45578_, pos.f_45579_));
        if (chunk != null) chunk.loaded = false;
    }

    public boolean m_46805_(BlockPos pos) {
        LevelChunk chunk = chunks.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return chunk != null && chunk.loaded;
    }

    private LevelChunkSection section(BlockPos pos, boolean create) {
        int index = (pos.m_123342_() - MIN_Y) >> 4;
        if (index < 0 || index >= SECTIONS) return null;
        LevelChunk chunk = chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, create);
        return chunk == null ? null : chunk.m_7103_()[index];
    }

    public BlockState m_8055_(BlockPos pos) {
        LevelChunkSection section = section(pos, false);
        // A position above or below the range gives plain air here, where Minecraft gives void
        // air.
        return section == null ? Blocks.f_50016_.m_49966_() : section.get(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }

    /** Sets a block; a block with a block entity gets a new one when the block changes. */
    public void setBlock(BlockPos pos, BlockState state) {
        LevelChunkSection section = section(pos, true);
        if (section == null) return;
        BlockState old = m_8055_(pos);
        section.m_62986_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15, state);
        if (old.m_60734_() == state.m_60734_()) return;
        m_46747_(pos);
        if (state.m_60734_() instanceof BaseEntityBlock block) {
            BlockEntity blockEntity = block.m_142194_(pos.m_7949_(), state);
            blockEntity.setLevel(this);
            chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true).m_62954_().put(pos.m_7949_(), blockEntity);
        }
    }

    /** Sets a block as the game does: a changed block is relit and, with flag 2, sent to clients. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Only flag 2 is acted on here, while Minecraft also updates neighbours for flag 1. A
        // position outside the height range still returns true here, where Minecraft returns
        // false.
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        setBlock(pos, state);
        lightEngine.m_7174_(pos);
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, false);
        return chunk == null ? null : chunk.m_62954_().get(pos);
    }

    public void m_46747_(BlockPos pos) {
        LevelChunk chunk = chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, false);
        if (chunk != null) chunk.m_62954_().remove(pos);
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos.m_7949_());
    }

    /** Entities of the class whose position lies in the box. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Minecraft matches the entity's bounding box against the box, but here only the
            // position is tested.
            if (type.isInstance(entity) && box.m_82393_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
