/*
 * Drives per-tick dungeon work from the server tick: each END phase pumps DungeonGenerationQueue
 * and, once the dungeon level is resolved, the instance manager's timers. onServerStarted looks up
 * the dungeon dimension once and caches the level and its DungeonInstanceManager in static fields.
 * It also adds a chunk ticket at chunk 0,0, and onServerStopped clears both caches. The generation
 * queue ticks even when the dimension is missing, but timers run only while both cached fields are
 * set.
 */
package com.tallevia.dungeonconquestapi.event;

import com.tallevia.dungeonconquestapi.dungeon.DungeonGenerationQueue;
import com.tallevia.dungeonconquestapi.dungeon.DungeonInstanceManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Unit;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_conquest_api", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonTickHandler {
    /**
     * Shared key for the dungeon dimension; its namespace and path must stay equal to the string
     * compared in DungeonProtectionEvents.
     */
    public static final ResourceKey<Level> DUNGEON_DIM_KEY =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("dungeon_conquest_api", "dungeon_dim"));

    // Wir ermitteln die Objekte EINMAL zu Beginn und hängen sie hier fest
    private static ServerLevel cachedDungeonWorld = null;
    private static DungeonInstanceManager cachedManager = null;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase does work, so the queue and timers advance once per tick instead of
        // twice.
        if (event.phase == TickEvent.Phase.END) {
            DungeonGenerationQueue.tick();
            // Ticks before the started event, or after a failed lookup, see null fields and skip
            // the timers.
            if (cachedDungeonWorld != null && cachedManager != null) {
                cachedManager.tickTimers(cachedDungeonWorld);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        ServerLevel dungeonWorld = server.m_129880_(DUNGEON_DIM_KEY);

        if (dungeonWorld != null) {
            // Wir speichern die Werte, damit der Tick-Event sie abrufen kann
            cachedDungeonWorld = dungeonWorld;
            cachedManager = DungeonInstanceManager.get(dungeonWorld);

            // Ticket of radius 2 around chunk 0,0 with Unit as its value; nothing in this class
            // removes it.
            dungeonWorld.m_7726_().m_8387_(TicketType.f_9442_, new ChunkPos(0, 0), 2, Unit.INSTANCE);
            System.out.println("[Dungeon API] Keep-Alive active & World/Instance Manager cached successfully.");
        } else {
            System.err.println("[Dungeon API] CRITICAL ERROR: Dungeon dimension was not found on server start!");
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Beim Herunterfahren des Servers die Caches leeren
        cachedDungeonWorld = null;
        cachedManager = null;
    }
}
