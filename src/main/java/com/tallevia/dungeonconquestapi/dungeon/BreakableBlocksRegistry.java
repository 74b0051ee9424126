/*
 * Loads a set of breakable block ids from datapack JSON files and answers whether a given block is
 * in that set. The Forge event handler adds the single INSTANCE as a reload listener. On each
 * reload the parsed files arrive at m_5787_, which passes them to apply. apply builds a complete
 * new set and publishes it to the volatile field in one assignment. isBlockBreakable only reads
 * that field, so it sees either the old set or the finished new one, never a partly filled one.
 */
package com.tallevia.dungeonconquestapi.dungeon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallevia.dungeonconquestapi.DungeonConquestAPI;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "dungeon_conquest_api", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BreakableBlocksRegistry extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();
    /**
     * This is the only instance, because the constructor is private. The same object is added
     * again on every reload event.
     */
    public static final BreakableBlocksRegistry INSTANCE = new BreakableBlocksRegistry();

    // 高速検索用のセット（破壊可能なブロックのIDリスト）
    private volatile Set<ResourceLocation> breakableBlockIds = Collections.emptySet();

    private BreakableBlocksRegistry() {
        // data/<名前空間>/breakable_blocks/*.json から設定を読み込む
        super(GSON, "breakable_blocks");
    }

    // データパックがリロードされた時（起動時、/reloadコマンド時）にこれが呼ばれる
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        // A fresh set is built on each reload, so ids removed from datapacks drop out instead of
        // piling up across reloads.
        Set<ResourceLocation> loadedBlockIds = new HashSet<>();

        // Each file is handled on its own. If a file throws, the catch below logs it and moves on.
        // Ids already added from earlier files, or from earlier elements of the same file, stay in
        // the set.
        for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
            try {
                JsonObject jsonObject = entry.getValue().getAsJsonObject();

                // A file without a blocks key adds nothing and is not logged. A file whose root is
                // not an object throws and is logged by the catch.
                if (jsonObject.has("blocks")) {
                    JsonArray blocksArray = jsonObject.getAsJsonArray("blocks");
                    for (JsonElement el : blocksArray) {
                        String blockIdStr = el.getAsString();
                        // An element that is not a string, or a string that is not a valid
                        // resource location, throws here. That ends processing of the rest of this
                        // file.
                        ResourceLocation blockResId = new ResourceLocation(blockIdStr);

                        // 存在チェック（ログに警告を残す）
                        if (ForgeRegistries.BLOCKS.containsKey(blockResId)) {
                            // Duplicates collapse in the set. For example, two files that both
                            // list minecraft:stone give a single entry.
                            loadedBlockIds.add(blockResId);
                        } else {
                            DungeonConquestAPI.LOGGER.warn("[Dungeon API] Block not found in registry: {}", blockIdStr);
                        }
                    }
                }
            } catch (Exception e) {
                DungeonConquestAPI.LOGGER.error("[Dungeon API] Error reading breakable_blocks JSON: " + entry.getKey(), e);
            }
        }

        // スレッドセーフに値を書き換え
        breakableBlockIds = loadedBlockIds;
        // The count covers distinct, registered ids only, so it can be lower than the number of
        // strings in the files.
        DungeonConquestAPI.LOGGER.info("[Dungeon API] Successfully loaded {} breakable block IDs from datapacks.", breakableBlockIds.size());
    }

    // --- API呼び出し用のメソッド群 ---

    /**
     * 指定したブロックが破壊可能かどうかを調べるメソッド
     * @param block 調べたいブロック
     * @return 登録されていれば true, されていなければ false
     */
    public boolean isBlockBreakable(Block block) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(block);
        // A block with no registry key is reported as not breakable instead of causing an
        // exception.
        if (blockId == null) return false;

        return breakableBlockIds.contains(blockId);
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(INSTANCE);
    }

    // リロード時に呼ばれる親クラスのメソッドから apply へ委譲
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        apply(object, resourceManager, profiler);
    }
}
