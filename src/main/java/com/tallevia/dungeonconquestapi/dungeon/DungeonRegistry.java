/*
 * Loads dungeon definitions from JSON data files under "dungeons" on each data reload and exposes
 * them by file ID. The Forge bus handler registers the singleton as a reload listener. Each reload
 * parses every file into a fresh map and then swaps it in whole, so getDungeonConfig sees either
 * the old set or the complete new one.
 */
package com.tallevia.dungeonconquestapi.dungeon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallevia.dungeonconquestapi.DungeonConquestAPI;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_conquest_api", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonRegistry extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    public static final DungeonRegistry INSTANCE = new DungeonRegistry();

    /**
     * Volatile and replaced wholesale, so readers on other threads always see a fully built,
     * unmodifiable map.
     */
    private volatile Map<ResourceLocation, DungeonConfig> dungeons = Map.of();

    private DungeonRegistry() {
        super(GSON, "dungeons");
    }

    /**
     * Each file must supply "name", "start_structure" and an "offset" object with integer x, y and
     * z; a file that fails is logged and skipped without affecting the others.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, DungeonConfig> temporaryMap = new HashMap<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
            ResourceLocation dungeonId = entry.getKey();
            try {
                JsonObject jsonObject = entry.getValue().getAsJsonObject();

                String name = GsonHelper.m_13906_(jsonObject, "name");
                String startStructureStr = GsonHelper.m_13906_(jsonObject, "start_structure");
                ResourceLocation startStructure = ResourceLocation.m_135820_(startStructureStr);

                // A start_structure string that m_135820_ cannot turn into a location yields null
                // and skips this file.
                if (startStructure == null) {
                    DungeonConquestAPI.LOGGER.error("[Dungeon Conquest API] Invalid 'start_structure' ResourceLocation in config '{}': {}", dungeonId, startStructureStr);
                    continue;
                }

                JsonObject offset = GsonHelper.m_13930_(jsonObject, "offset");
                int x = GsonHelper.m_13927_(offset, "x");
                int y = GsonHelper.m_13927_(offset, "y");
                int z = GsonHelper.m_13927_(offset, "z");

                DungeonConfig config = new DungeonConfig(dungeonId, name, startStructure, x, y, z);

                temporaryMap.put(dungeonId, config);
                DungeonConquestAPI.LOGGER.info("[Dungeon Conquest API] Dungeon config successfully loaded: {}", dungeonId);

            } catch (Exception e) {
                // Any exception from a missing or mistyped field is caught per file, so one bad
                // file never aborts the reload.
                DungeonConquestAPI.LOGGER.error("[Dungeon Conquest API] Error reading dungeon JSON: " + dungeonId, e);
            }
        }

        // An immutable copy is published, so later use of temporaryMap cannot change what readers
        // see.
        this.dungeons = Map.copyOf(temporaryMap);
        DungeonConquestAPI.LOGGER.info("[Dungeon Conquest API] Total dungeons registered: {}", dungeons.size());
    }

    /**
     * Returns null for unknown IDs and for every ID before the first reload.
     */
    public DungeonConfig getDungeonConfig(ResourceLocation id) {
        return this.dungeons.get(id);
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(INSTANCE);
    }
}
