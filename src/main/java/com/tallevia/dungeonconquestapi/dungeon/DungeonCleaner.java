/*
 * Wipes a dungeon instance around a portal's anchor position. purgeInstance removes non-player
 * entities, blanks every loaded chunk within a 500-block square radius and releases those chunks.
 * It then calls unlockAndFlushAllStorages, which walks the level's storage objects by reflection
 * to wait for pending writes, drop queued writes for the target regions and close cached region
 * files. Only after that does it delete the region, entities and poi files covering the area from
 * the fixed dungeon_dim folder, so that open handles and queued writes do not block or undo the
 * deletes. The entity, storage and file stages catch and log their own exceptions, so a failure in
 * any of them does not stop the later steps.
 */
package com.tallevia.dungeonconquestapi.dungeon;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.storage.RegionFileStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

public class DungeonCleaner {

    public static void purgeInstance(ServerLevel world, String portalKey) {
        DungeonInstanceManager manager = DungeonInstanceManager.get(world);
        BlockPos anchorPos = manager.getPortalAnchor(portalKey);
        // If no anchor is recorded for the key, there is nothing to clean and nothing is touched.
        if (anchorPos == null) return;

        System.out.println("[Dungeon API] Starting high-performance cleanup for anchor: " + anchorPos.m_123344_());

        // 広域な破壊範囲の定義
        int radiusBlocks = 500;
        // The square spans 1001 blocks per axis, centred on the anchor. Example: an anchor at
        // x=1000 gives minX 500 and maxX 1500.
        int minX = anchorPos.m_123341_() - radiusBlocks;
        int maxX = anchorPos.m_123341_() + radiusBlocks;
        int minZ = anchorPos.m_123343_() - radiusBlocks;
        int maxZ = anchorPos.m_123343_() + radiusBlocks;

        // チャンク座標および領域（Region：32x32チャンク単位）の計算
        int startChunkX = minX >> 4;
        // A right shift by 4 is floor division by 16, which also works for negative values.
        // Example: x=500 gives chunk 31, x=1500 gives chunk 93, and x=-1 gives chunk -1.
        int endChunkX = maxX >> 4;
        int startChunkZ = minZ >> 4;
        int endChunkZ = maxZ >> 4;

        // A right shift by 5 groups 32 chunks into one region file. Example: chunks 31 and 93 give
        // regions 0 and 2, so three region columns are affected.
        int startRegionX = startChunkX >> 5;
        int endRegionX = endChunkX >> 5;
        int startRegionZ = startChunkZ >> 5;
        int endRegionZ = endChunkZ >> 5;

        // メモリ内エンティティの抹消（Player以外を対象）
        int regionMinX = startRegionX << 9;
        // A left shift by 9 multiplies by the 512 blocks of one region. The box is widened to
        // whole regions because the files deleted later cover whole regions. Example: regions 0 to
        // 2 give blocks 0 to 1535.
        int regionMaxX = ((endRegionX + 1) << 9) - 1;
        int regionMinZ = startRegionZ << 9;
        int regionMaxZ = ((endRegionZ + 1) << 9) - 1;

        AABB entityBox = new AABB(regionMinX, world.m_141937_(), regionMinZ, regionMaxX, world.m_151558_(), regionMaxZ);
        try {
            // The filter leaves players out of the list, so they are never passed to removal. Only
            // entities inside the box at this moment are affected.
            for (Entity entity : world.m_6443_(Entity.class, entityBox, entity -> !(entity instanceof Player))) {
                entity.m_146870_();
            }
            System.out.println("[Dungeon API] Active entities successfully cleared from memory in region boundaries.");
        } catch (Exception e) {
            System.err.println("[Dungeon API] Entity removal error: " + e.getMessage());
        }

        // ワールドメモリ内のチャンクの中身を消去
        ServerChunkCache chunkCache = world.m_7726_();
        for (int cx = startChunkX; cx <= endChunkX; cx++) {
            for (int cz = startChunkZ; cz <= endChunkZ; cz++) {
                // A null chunk skips the clearing step, but the ticket and release calls below
                // still run for that position.
                LevelChunk chunk = chunkCache.m_7131_(cx, cz);
                if (chunk != null) {
                    // 残存TileEntityをクリア
                    Set<BlockPos> tilePositions = new HashSet<>(chunk.m_62954_().keySet());
                    // The keys are copied into a new set first, so the loop does not walk the
                    // chunk's live map while the per-position call runs.
                    tilePositions.forEach(world::m_46747_);

                    // ワールド経由で空気ブロックへ差し替え（高さマップ・光・クライアントも更新）
                    LevelChunkSection[] sections = chunk.m_7103_();
                    for (int i = 0; i < sections.length; i++) {
                        LevelChunkSection section = sections[i];
                        // Sections that fail either check are left alone, which skips whole
                        // 16-block-high slices.
                        if (section != null && !section.m_188008_()) {
                            // Section i starts at the level's base height plus 16 times i.
                            // Example: with a base of -64, section 5 covers y values 16 to 31.
                            for (int x = 0; x < 16; x++) {
                                for (int y = 0; y < 16; y++) {
                                    for (int z = 0; z < 16; z++) {
                                        // All 4096 positions (16×16×16) of the section are
                                        // replaced.
                                        // Flags 2 | 16: sent to clients, neighbours keep their shape.
                                        world.m_7731_(new BlockPos((cx << 4) + x, world.m_141937_() + (i << 4) + y, (cz << 4) + z), Blocks.f_50016_.m_49966_(), 18);
                                    }
                                }
                            }
                        }
                    }
                    chunk.m_8092_(false); // 未保存フラグを解除
                }

                // チャンク自体をサーバーのアンロード対象として明示（メモリ解放）
                ChunkPos cp = new ChunkPos(cx, cz);
                chunkCache.m_8438_(TicketType.f_9448_, cp, 31, cp.hashCode());
                chunkCache.m_6692_(cp, false);
            }
        }

        // 保存系の書き込みをフラッシュし、対象リージョンのファイルハンドルを解放する
        unlockAndFlushAllStorages(world, startRegionX, endRegionX, startRegionZ, endRegionZ);

        // 物理ファイル削除のセットアップ
        File serverFolder = world.m_7654_().m_129843_(LevelResource.f_78182_).toFile();
        // The path is fixed to dungeon_dim under the save's dimensions directory. The region,
        // entities and poi folders all use the same r.X.Z.mca naming, so one file name is resolved
        // in each of them.
        Path dimPath = serverFolder.toPath().resolve("dimensions").resolve("dungeon_conquest_api").resolve("dungeon_dim");
        Path regionPath = dimPath.resolve("region");
        Path entitiesPath = dimPath.resolve("entities");
        Path poiPath = dimPath.resolve("poi");

        // 該当する広域にまたがる Region / Entities / POI のファイルをNIOを使って完全消去
        for (int rx = startRegionX; rx <= endRegionX; rx++) {
            for (int rz = startRegionZ; rz <= endRegionZ; rz++) {
                // Example: region x 2, z -1 gives the file name r.2.-1.mca.
                String fileName = "r." + rx + "." + rz + ".mca";

                // 設定された広域エリア全体のデータを完全に破棄
                deleteRegionFile(regionPath.resolve(fileName).toFile(), "Region (Blocks)");
                deleteRegionFile(entitiesPath.resolve(fileName).toFile(), "Entities (Mobs)");
                deleteRegionFile(poiPath.resolve(fileName).toFile(), "POI (Points of Interest)");
            }
        }

        // This line is reached even when some deletes failed, because each failure is only logged.
        System.out.println("[Dungeon API] Space cleanup for portal " + portalKey + " successfully completed.");
    }

    /**
     * A missing file is skipped without a message. A delete error, such as one from a file still
     * held open, is logged and not rethrown.
     */
    private static void deleteRegionFile(File file, String fileType) {
        if (file.exists()) {
            try {
                Files.delete(file.toPath());
                System.out.println("[Dungeon API] " + fileType + " file successfully deleted: " + file.getName());
            } catch (Exception e) {
                System.err.println("[Dungeon API] Could not delete " + fileType + " file " + file.getName() + " (Locked?): " + e.getMessage());
            }
        }
    }

    /**
     * ワールドの保存系オブジェクトを再帰的に走査し、対象領域の書き込みをフラッシュして
     * ファイルハンドルを解放する。
     */
    private static void unlockAndFlushAllStorages(ServerLevel world, int startRegionX, int endRegionX, int startRegionZ, int endRegionZ) {
        try {
            // The set compares objects by identity. Objects reachable from both the chunk storage
            // and the entity manager are visited once, and cycles in the object graph cannot
            // recurse forever.
            Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());

            // ブロック保存経路
            deepUnlockAndFlush(world.m_7726_().f_8325_, startRegionX, endRegionX, startRegionZ, endRegionZ, visited);

            // エンティティ保存領域
            Object entityManager = null;
            // The entity manager is found by type name among ServerLevel's declared fields, and
            // the first match is used. If no field matches, entity storage is neither flushed nor
            // unlocked.
            for (Field f : ServerLevel.class.getDeclaredFields()) {
                if (f.getType().getName().contains("PersistentEntitySectionManager")) {
                    f.setAccessible(true);
                    entityManager = f.get(world);
                    break;
                }
            }

            if (entityManager != null) {
                deepUnlockAndFlush(entityManager, startRegionX, endRegionX, startRegionZ, endRegionZ, visited);
                System.out.println("[Dungeon API] Entity storage pipeline successfully flushed and unlocked.");
            }

        } catch (Exception e) {
            System.err.println("[Dungeon API] General Unlocking Failure: " + e.getMessage());
        }
    }

    /**
     * 指定されたオブジェクトのフィールドを深さ優先で再帰的に辿り、IOWorkerをフラッシュし、
     * RegionFileStorageのファイルキャッシュから対象領域を解放する。
     */
    private static void deepUnlockAndFlush(Object container, int startRegionX, int endRegionX, int startRegionZ, int endRegionZ, Set<Object> visited) {
        // Each object is processed at most once per walk, and a null ends that branch of the walk.
        if (container == null || visited.contains(container)) return;
        visited.add(container);

        Class<?> clazz = container.getClass();

        // 対象となる非同期ワーカー（IOWorker）の判定
        if (clazz.getName().contains("IOWorker")) {
            // The wait runs first. After it, any ChunkPos-keyed entries still left in the worker's
            // maps for the target regions are removed.
            flushIOWorker(container);
            clearPendingWrites(container, startRegionX, endRegionX, startRegionZ, endRegionZ);
        }

        // ファイルストレージのキャッシュをクローズ
        if (container instanceof RegionFileStorage regionFileStorage) {
            // Region files cached in this storage are closed and dropped before the walk goes on
            // into its fields.
            evictRegionFiles(regionFileStorage, startRegionX, endRegionX, startRegionZ, endRegionZ);
        }

        // リフレクションによる下位層構造の再帰走査
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                Class<?> fieldType = field.getType();
                // Primitive and java.lang fields are skipped, which keeps the walk out of strings
                // and boxed numbers. Fields declared with other JDK types, such as java.util
                // collections, are still entered.
                if (fieldType.isPrimitive() || fieldType.getName().startsWith("java.lang.")) continue;

                // Fields that cannot be made accessible or read are skipped without a message.
                try {
                    field.setAccessible(true);
                    Object val = field.get(container);
                    if (val != null) {
                        deepUnlockAndFlush(val, startRegionX, endRegionX, startRegionZ, endRegionZ, visited);
                    }
                } catch (Exception ignored) {}
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * I/Oワーカー内の未完了Future（書き出しタスク）の完了をブロックして待機する。
     */
    private static void flushIOWorker(Object ioWorker) {
        try {
            Method joinMethod = null;
            // The method is chosen by its shape alone: the first declared method that returns
            // CompletableFuture and takes a single boolean. If none matches, nothing waits.
            for (Method m : ioWorker.getClass().getDeclaredMethods()) {
                if (m.getReturnType() == CompletableFuture.class && m.getParameterCount() == 1 && m.getParameterTypes()[0] == boolean.class) {
                    joinMethod = m;
                    break;
                }
            }
            if (joinMethod != null) {
                joinMethod.setAccessible(true);
                // 引数trueを渡して得たFutureの完了を待つ
                CompletableFuture<?> activeWriteFuture = (CompletableFuture<?>) joinMethod.invoke(ioWorker, true);
                if (activeWriteFuture != null) {
                    // join blocks the calling thread until the future completes. If the future
                    // completed exceptionally, join throws, and the catch below logs that.
                    activeWriteFuture.join();
                }
            }
        } catch (Exception e) {
            System.err.println("[Dungeon API] Failed to force flush IOWorker: " + e.getMessage());
        }
    }

    /**
     * IOWorkerの未実行タスクの中から破壊した領域内のチャンクデータを抽出し、書き込み予約を破棄する。
     * （削除後に再度書き戻し処理が走るのを防ぐため）
     */
    private static void clearPendingWrites(Object ioWorker, int startRegionX, int endRegionX, int startRegionZ, int endRegionZ) {
        try {
            Class<?> workerClass = ioWorker.getClass();
            while (workerClass != null && workerClass != Object.class) {
                for (Field field : workerClass.getDeclaredFields()) {
                    // IOWorkerのMap型フィールドを検索
                    if (Map.class.isAssignableFrom(field.getType())) {
                        // Every Map-typed field in the class chain is filtered, not just the first
                        // one. Keys that are not ChunkPos are left in place.
                        field.setAccessible(true);
                        Map<?, ?> pendingWrites = (Map<?, ?>) field.get(ioWorker);
                        if (pendingWrites != null) {
                            // Calling removeIf on the key set view removes the matching entries
                            // from the map itself.
                            pendingWrites.keySet().removeIf(key -> {
                                // キーがChunkPosで、対象領域内にある場合に削除
                                if (key instanceof ChunkPos cp) {
                                    int rx = cp.f_45578_ >> 5; // バニラのregionX計算式
                                    int rz = cp.f_45579_ >> 5;
                                    // The bounds are inclusive to match the regions deleted later.
                                    // Example: chunk 93 is in region 2, so it is removed when the
                                    // regions run from 0 to 2.
                                    return rx >= startRegionX && rx <= endRegionX && rz >= startRegionZ && rz <= endRegionZ;
                                }
                                return false;
                            });
                        }
                    }
                }
                workerClass = workerClass.getSuperclass();
            }
        } catch (Exception e) {
            System.err.println("[Dungeon API] Failed to clear pending writes: " + e.getMessage());
        }
    }

    /**
     * ワールドメモリ内にキャッシュ保持されている REGION File のマップ（Long2ObjectMap）から該当エントリを削除・切断する。
     */
    private static void evictRegionFiles(RegionFileStorage regionFileStorage, int startRegionX, int endRegionX, int startRegionZ, int endRegionZ) {
        try {
            // メモリ上のキャッシュ Map を特定
            Field mapField = null;
            // The first declared field whose type name contains Long2Object is taken as the cache.
            // Only the concrete class is searched, not its superclasses.
            for (Field f : regionFileStorage.getClass().getDeclaredFields()) {
                if (f.getType().getName().contains("Long2Object")) {
                    mapField = f;
                    break;
                }
            }

            if (mapField != null) {
                mapField.setAccessible(true);
                Map<?, ?> regionFilesMap = (Map<?, ?>) mapField.get(regionFileStorage);
                if (regionFilesMap != null) {
                    for (int rx = startRegionX; rx <= endRegionX; rx++) {
                        for (int rz = startRegionZ; rz <= endRegionZ; rz++) {
                            // The key uses the same long packing as ChunkPos, applied to region
                            // coordinates instead of chunk coordinates. The long is boxed to a
                            // Long for Map.remove.
                            long regionKey = ChunkPos.m_45589_(rx, rz); // バニラの標準実装による Long ID 生成
                            Object regionFile = regionFilesMap.remove(regionKey); // マップから削除
                            if (regionFile != null) {
                                // 内部のファイルストリームをクローズ（ロック解放）
                                Method closeMethod = regionFile.getClass().getDeclaredMethod("close");
                                closeMethod.setAccessible(true);
                                closeMethod.invoke(regionFile);
                                System.out.println("[Dungeon API] Unlocked and evicted region file from cache: r." + rx + "." + rz);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[Dungeon API] Failed to evict region files from cache: " + e.getMessage());
        }
    }
}
