/*
 * Builds, on each data reload, the set of blocks allowed for placement from JSON files under
 * "placeable_blocks", merging the "blocks" arrays of all files into one set. The Forge bus handler
 * registers the singleton as a listener, and isBlockPlaceable answers lookups against the most
 * recently published set.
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
public class PlaceableBlocksRegistry extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();
    public static final PlaceableBlocksRegistry INSTANCE = new PlaceableBlocksRegistry();

    /**
     * Empty until the first reload, so isBlockPlaceable returns false for every block before then.
     */
    private volatile Set<Block> placeableBlocks = Collections.emptySet();

    private PlaceableBlocksRegistry() {
        super(GSON, "placeable_blocks");
    }

    /**
     * Files without a "blocks" key add nothing, and duplicate IDs across files collapse into a
     * single entry.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        Set<Block> loadedBlocks = new HashSet<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
            try {
                JsonObject jsonObject = entry.getValue().getAsJsonObject();

                if (jsonObject.has("blocks")) {
                    JsonArray blocksArray = jsonObject.getAsJsonArray("blocks");

                    for (JsonElement el : blocksArray) {
                        String blockIdStr = el.getAsString();
                        // A malformed ID throws here and is caught by the per-file handler, so the
                        // rest of that file's list is skipped while blocks already added from it
                        // stay in the set.
                        ResourceLocation blockResId = new ResourceLocation(blockIdStr);

                        // IDs not in the Forge block registry are logged and skipped instead of
                        // failing the file.
                        if (ForgeRegistries.BLOCKS.containsKey(blockResId)) {
                            Block block = ForgeRegistries.BLOCKS.getValue(blockResId);
                            loadedBlocks.add(block);
                        } else {
                            DungeonConquestAPI.LOGGER.warn("[Dungeon API] Block not found when parsing build list: {}", blockIdStr);
                        }
                    }
                }
            } catch (Exception e) {
                DungeonConquestAPI.LOGGER.error("[Dungeon API] Failed to read placeable_blocks JSON: " + entry.getKey(), e);
            }
        }

        // The set is swapped in through the volatile field, and the filled set is not modified
        // afterwards.
        this.placeableBlocks = loadedBlocks;
        DungeonConquestAPI.LOGGER.info("[Dungeon API] Allowed blocks for placement loaded: {}", placeableBlocks.size());
    }

    public boolean isBlockPlaceable(Block block) {
        return placeableBlocks.contains(block);
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(INSTANCE);
    }
}
