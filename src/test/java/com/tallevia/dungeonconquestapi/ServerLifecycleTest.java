/*
 * Checks the mod's server start and stop handling. A server built without the mod's data must log
 * that the dungeon dimension is missing. A normal server must hold a chunk ticket in the dungeon
 * level, and count a new portal timer down each tick until it is stopped.
 */
package com.tallevia.dungeonconquestapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallevia.dungeonconquestapi.dungeon.DungeonInstanceManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Unit;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerLifecycleTest {
    @Test
    void startCachesTheDungeonLevelAndStopClearsTheCaches(@TempDir Path world) throws Exception {
        // Made before the mod is loaded, so the mod's own data, and with it the dimension, is missing.
        MinecraftServer bare = new MinecraftServer(world.resolve("bare"), List.of());
        ModLoader.loadMods();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err goes to a buffer so the logged error can be checked, and the finally restores
        // it even if start or tick throws.
        System.setErr(new PrintStream(log, true));
        try {
            bare.start();
            bare.tick();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Dungeon dimension was not found on server start"));

        MinecraftServer server = TestHost.start(world.resolve("main"));
        ServerLevel dungeon = server.m_129880_(TestHost.DUNGEON);
        // Shows that start handling added this ticket at chunk 0, 0 of the dungeon level.
        assertTrue(dungeon.m_7726_().tickets.contains(Arrays.asList(TicketType.f_9442_, new ChunkPos(0, 0), 2, Unit.INSTANCE)));
        DungeonInstanceManager manager = DungeonInstanceManager.get(dungeon);
        manager.getOrCreateInstanceSpace("key");
        TestHost.tick(server, 20);
        // Five hours in ticks is 5*60*60*20 = 360000. Less the 20 ticks run, that gives 359980 for
        // the new key.
        assertEquals(5 * 60 * 60 * 20 - 20, manager.m_7176_(new CompoundTag()).m_128469_("PortalTimers").m_128454_("key"));
        server.stop();
        TestHost.tick(server, 20);
        // Still 359980 after 20 more ticks, so once stopped, ticking no longer counts the timer
        // down.
        assertEquals(5 * 60 * 60 * 20 - 20, manager.m_7176_(new CompoundTag()).m_128469_("PortalTimers").m_128454_("key"));
    }
}
