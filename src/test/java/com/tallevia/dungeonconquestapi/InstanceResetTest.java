/*
 * Tests the life of a dungeon instance. enter sends a player through a portal at PORTAL into
 * test:crypt and sets the server, dungeon and player fields that the rest of each test uses. The
 * tests then check the timed wipe, the delay while a player is near, what
 * DungeonCleaner.purgeInstance deletes, and that the saved data of DungeonInstanceManager survives
 * a restart.
 */
package com.tallevia.dungeonconquestapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallevia.dungeonconquestapi.dungeon.DungeonCleaner;
import com.tallevia.dungeonconquestapi.dungeon.DungeonInstanceManager;
import com.tallevia.dungeonconquestapi.init.ModBlocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstanceResetTest {
    /**
     * The instance key of the portal at PORTAL that leads to test:crypt: the level id, the
     * portal's x, y and z, then the dungeon id, joined by underscores.
     */
    private static final String KEY = "minecraft:overworld_-20_64_-30_test:crypt";
    private static final BlockPos PORTAL = new BlockPos(-20, 64, -30);

    @TempDir
    Path world;

    private MinecraftServer server;
    private ServerLevel dungeon;
    private ServerPlayer player;

    /** Starts a server and sends a player through a portal into test:crypt; returns the spawn marker. */
    private BlockPos enter() throws Exception {
        server = TestHost.start(world, "main");
        dungeon = server.m_129880_(TestHost.DUNGEON);
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        TestHost.portal(overworld, PORTAL, ModBlocks.DUNGEON_PORTAL.get(), "test:crypt");
        player = TestHost.player(server, overworld, PORTAL);
        TestHost.tickUntilMoved(server, player, 100);
        return TestHost.feet(player).m_7495_();
    }

    /**
     * Reads the countdown stored for KEY under PortalTimers in the manager's saved tag.
     */
    private long timer() {
        return DungeonInstanceManager.get(dungeon).m_7176_(new CompoundTag()).m_128469_("PortalTimers").m_128454_(KEY);
    }

    @Test
    void anEmptyInstanceIsWipedAfterFiveHoursAndRebuiltOnTheNextEntry() throws Exception {
        BlockPos marker = enter();
        // The player walks into the start room's exit, so after one tick they are back in the
        // overworld and the instance is empty.
        player.moveTo(dungeon, marker.m_123341_() + 1.5, marker.m_123342_() + 1, marker.m_123343_() + 1.5);
        TestHost.tick(server, 1);
        assertSame(server.m_129880_(Level.f_46428_), player.m_9236_());
        // 5 * 60 * 60 * 20 + 20 = 360020 ticks is five hours at 20 ticks a second, plus one
        // second, so the wipe has run and the marker block is now air.
        TestHost.tick(server, 5 * 60 * 60 * 20 + 20);
        assertTrue(dungeon.m_8055_(marker).m_60795_());
        player.moveTo(server.m_129880_(Level.f_46428_), PORTAL.m_123341_() + 0.5, PORTAL.m_123342_(), PORTAL.m_123343_() + 0.5);
        TestHost.tickUntilMoved(server, player, 100);
        assertSame(ModBlocks.DUNGEON_SPAWN.get(), dungeon.m_8055_(TestHost.feet(player).m_7495_()).m_60734_());
    }

    @Test
    void aResetWaitsTwentyMinutesWhileAPlayerIsNear() throws Exception {
        BlockPos marker = enter();
        // The player stays in the dungeon this time. After the same five hours the marker is kept,
        // and the timer is reset to 20 * 60 * 20 = 24000 ticks, twenty minutes, within 40 ticks.
        TestHost.tick(server, 5 * 60 * 60 * 20 + 20);
        assertFalse(dungeon.m_8055_(marker).m_60795_());
        assertEquals(20 * 60 * 20, timer(), 40);
    }

    @Test
    void thePurgeDeletesTheSlotsRegionEntitiesAndPoiFilesAndEntitiesButLeavesPlayers() throws Exception {
        BlockPos marker = enter();
        BlockPos anchor = DungeonInstanceManager.get(dungeon).getPortalAnchor(KEY);
        Entity near = new Entity("Zombie", dungeon, anchor.m_123341_() + 0.5, 100, anchor.m_123343_() + 0.5);
        Entity far = new Entity("Zombie", dungeon, anchor.m_123341_() + 5000, 100, anchor.m_123343_());
        // A region file spans 512 blocks, so x >> 9 is its index. For an anchor at x = 0, the band
        // from -500 to 500 gives regions -1 to 0. The files one past each end, -2 and 1, are made
        // as controls.
        int minRegion = (anchor.m_123341_() - 500) >> 9, maxRegion = (anchor.m_123341_() + 500) >> 9, z = anchor.m_123343_() >> 9;
        List<Path> files = new ArrayList<>();
        for (String folder : List.of("region", "entities", "poi")) {
            Path dir = Files.createDirectories(world.resolve("dimensions/dungeon_conquest_api/dungeon_dim").resolve(folder));
            for (int x = minRegion - 1; x <= maxRegion + 1; x++) files.add(Files.createFile(dir.resolve("r." + x + "." + z + ".mca")));
        }

        DungeonCleaner.purgeInstance(dungeon, KEY);

        assertTrue(dungeon.m_8055_(marker).m_60795_());
        // The cleared block must both get a block update and be rechecked by the light engine.
        assertTrue(dungeon.blockUpdates.contains(marker) && dungeon.m_5518_().checked.contains(marker));
        assertFalse(near.m_6084_());
        // Only the zombie within reach of the anchor dies; the one 5000 blocks east and the player
        // survive, and the player is not moved out of the dungeon.
        assertTrue(far.m_6084_() && player.m_6084_());
        assertSame(dungeon, player.m_9236_());
        for (Path file : files) {
            int x = Integer.parseInt(file.getFileName().toString().split("\\.")[1]);
            // A file must be gone exactly when its region lies inside the band.
            assertEquals(x < minRegion || x > maxRegion, Files.exists(file), file.toString());
        }
    }

    @Test
    void instanceDataIsReadBackByTheNextServerOverTheSameWorld() throws Exception {
        enter();
        CompoundTag saved = DungeonInstanceManager.get(dungeon).m_7176_(new CompoundTag());
        server.stop();
        MinecraftServer next = TestHost.start(world, "main");
        // A nonzero PortalSpawns entry shows that enter stored real data, so the equality below
        // compares something.
        assertNotEquals(0L, saved.m_128469_("PortalSpawns").m_128454_(KEY));
        assertEquals(saved, DungeonInstanceManager.get(next.m_129880_(TestHost.DUNGEON)).m_7176_(new CompoundTag()));
    }
}
