// Stand-in for Minecraft's ServerChunkCache (not the game's code): chunk access for one level; tickets are recorded; a chunk that is not loaded yet is loaded at the level's next tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    /** What the mod walks for the chunk map's storage; the stand-in holds no region files. */
    public final Object f_8325_ = new Object();
    /** Each ticket as [type, chunk, distance, value]. */
    public final Set<List<Object>> tickets = new HashSet<>();
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();
    private final RandomState randomState = new RandomState();
    private final List<Runnable> loading = new ArrayList<>();

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(Arrays.asList(type, pos, distance, value));
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(Arrays.asList(type, pos, distance, value));
    }

    public CompletableFuture<LevelChunk> m_8431_(int x, int z, ChunkStatus status, boolean load) {
        if (m_5563_(x, z)) return CompletableFuture.completedFuture(level.chunk(x, z, false));
        CompletableFuture<LevelChunk> future = new CompletableFuture<>();
        loading.add(() -> future.complete(level.chunk(x, z, true)));
        return future;
    }

    /** Finishes the chunk loads asked for since the level's last tick. */
    void tick() {
        List<Runnable> done = new ArrayList<>(loading);
        loading.clear();
        done.forEach(Runnable::run);
    }

    public LevelChunk m_7131_(int x, int z) {
        return m_5563_(x, z) ? level.chunk(x, z, false) : null;
    }

    public boolean m_5563_(int x, int z) { return level.m_46805_(new BlockPos(x << 4, 0, z << 4)); }

    /** Would force a chunk to stay loaded or let it go; the stand-in unloads no chunk by itself. */
    public void m_6692_(ChunkPos pos, boolean add) {
    }

    public ChunkGenerator m_8481_() { return generator; }
    public RandomState m_214994_() { return randomState; }
}
