/*
 * Streams structure pieces and delayed lighting refreshes into a level a little at a time. Callers
 * enqueue work with queuePiece and queueLightingFix, and tick() then drains both static concurrent
 * queues: at most one piece is placed per call, and only once every chunk its box spans passes the
 * m_5563_ check. Lighting tasks are counted down once per tick() call and then run over every
 * block of their box. No work happens until tick() is called repeatedly, once per game tick or
 * similar.
 */
package com.tallevia.dungeonconquestapi.dungeon;

import com.tallevia.dungeonconquestapi.DungeonConquestAPI;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class DungeonGenerationQueue {
    /**
     * Both queues are concurrent, so producers may add tasks from other threads while tick()
     * drains them.
     */
    private static final Queue<GenerationTask> taskQueue = new ConcurrentLinkedQueue<>();
    private static final Queue<LightingTask> lightingQueue = new ConcurrentLinkedQueue<>();

    /**
     * Caps how many pieces are successfully placed per tick() call; attempts on pieces in unloaded
     * chunks do not count toward this limit.
     */
    private static final int PIECES_PER_TICK = 1;
    /**
     * Number of tick() calls a lighting task waits before it runs; with 10, the task fires on the
     * tenth call after being queued.
     */
    private static final int LIGHTING_DELAY_TICKS = 10;

    private record GenerationTask(ServerLevel world, StructurePiece piece, BlockPos startPos) {}

    private static class LightingTask {
        final ServerLevel world;
        final BoundingBox box;
        /**
         * Mutable countdown, decremented only by tickLighting.
         */
        int ticksLeft;

        LightingTask(ServerLevel world, BoundingBox box, int ticksLeft) {
            this.world = world;
            this.box = box;
            this.ticksLeft = ticksLeft;
        }
    }

    public static void queuePiece(ServerLevel world, StructurePiece piece, BlockPos startPos) {
        taskQueue.add(new GenerationTask(world, piece, startPos));
    }

    public static void queueLightingFix(ServerLevel world, BoundingBox box) {
        lightingQueue.add(new LightingTask(world, box, LIGHTING_DELAY_TICKS));
    }

    public static void tick() {
        tickGeneration();
        tickLighting();
    }

    private static void tickGeneration() {
        if (taskQueue.isEmpty()) {
            return;
        }

        int processed = 0;
        int attempts = 0;
        // The queue size is captured once so each task already waiting is examined at most once
        // per call; for example, three tasks whose chunks are all unloaded give three polls and
        // three re-adds, and the loop ends rather than spinning.
        int maxAttempts = taskQueue.size();

        while (!taskQueue.isEmpty() && processed < PIECES_PER_TICK && attempts < maxAttempts) {
            attempts++;
            GenerationTask task = taskQueue.poll();
            if (task == null) continue;

            // Pieces whose chunks are not ready are moved to the back of the queue and retried on
            // a later call.
            if (!areChunksLoaded(task.world, task.piece.m_73547_())) {
                taskQueue.add(task);
                continue;
            }

            try {
                BoundingBox box = task.piece.m_73547_();
                // The chunk position is taken from a corner of the piece's box and passed along
                // with the task's start position.
                ChunkPos chunkPos = new ChunkPos(box.m_162394_());

                task.piece.m_213694_(task.world,
                        task.world.m_215010_(),
                        task.world.m_7726_().m_8481_(),
                        task.world.m_213780_(),
                        BoundingBox.m_71044_(),
                        chunkPos,
                        task.startPos);

                // Only reached if m_213694_ returns normally; a piece that throws is logged and
                // dropped, never re-queued, and the loop moves on to the next task.
                processed++;
            } catch (Exception e) {
                DungeonConquestAPI.LOGGER.error("[Dungeon API] Error streaming jigsaw piece:", e);
            }
        }
    }

    private static void tickLighting() {
        if (lightingQueue.isEmpty()) {
            return;
        }

        // Only the tasks present at the start are processed, so re-added tasks are not decremented
        // twice in one call.
        int size = lightingQueue.size();
        for (int i = 0; i < size; i++) {
            LightingTask task = lightingQueue.poll();
            if (task != null) {
                // A task queued with 10 is re-added nine times and runs on the tenth call, after
                // which it is gone.
                task.ticksLeft--;
                if (task.ticksLeft <= 0) {
                    fixRoomLighting(task.world, task.box);
                } else {
                    lightingQueue.add(task);
                }
            }
        }
    }

    /**
     * Traverses the bounding box and queues a light check for every block in it.
     */
    private static void fixRoomLighting(ServerLevel level, BoundingBox box) {
        // One mutable position is reused for the whole box, so no position object is created per
        // block; the bounds are inclusive, so a 16×8×16 box makes 2048 m_7174_ calls.
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int y = box.m_162396_(); y <= box.m_162400_(); y++) {
                for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                    mutablePos.m_122178_(x, y, z);
                    level.m_5518_().m_7174_(mutablePos);
                }
            }
        }
    }

    private static boolean areChunksLoaded(ServerLevel world, BoundingBox box) {
        // Shifting right by 4 floors block coordinates into 16-block chunk coordinates, including
        // negatives: -1 gives chunk -1, 31 gives chunk 1.
        int minChunkX = box.m_162395_() >> 4;
        int maxChunkX = box.m_162399_() >> 4;
        int minChunkZ = box.m_162398_() >> 4;
        int maxChunkZ = box.m_162401_() >> 4;

        for (int x = minChunkX; x <= maxChunkX; x++) {
            for (int z = minChunkZ; z <= maxChunkZ; z++) {
                // Returns false as soon as any spanned chunk fails the check, so every chunk is
                // examined only when the box is ready.
                if (!world.m_7726_().m_5563_(x, z)) {
                    return false;
                }
            }
        }
        return true;
    }
}
