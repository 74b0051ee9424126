/*
 * Tests the portal and exit blocks end to end, on a fresh server for each test. Standing in a
 * DUNGEON_PORTAL for 80 counted calls sends the player into the dungeon level, to an instance
 * whose anchor DungeonInstanceManager records. The instance's pieces then arrive over later ticks,
 * and a DUNGEON_EXIT sends the player back beside their portal. Further tests cover the counting
 * rules, unknown ids, decorative portals, exit fall-backs and how the manager maps an x coordinate
 * to a portal key.
 */
package com.tallevia.dungeonconquestapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;
import com.tallevia.dungeonconquestapi.dungeon.DungeonInstanceManager;
import com.tallevia.dungeonconquestapi.init.ModBlockEntities;
import com.tallevia.dungeonconquestapi.init.ModBlocks;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortalTest {
    private static final BlockPos PORTAL = new BlockPos(-20, 64, -30);

    @TempDir
    Path world;

    private MinecraftServer server;
    private ServerLevel overworld;
    private ServerLevel dungeon;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start(world, "main");
        overworld = server.m_129880_(Level.f_46428_);
        dungeon = server.m_129880_(TestHost.DUNGEON);
    }

    private ServerPlayer playerInPortal(ServerLevel level, String dungeonId) {
        TestHost.portal(level, PORTAL, ModBlocks.DUNGEON_PORTAL.get(), dungeonId);
        return TestHost.player(server, level, PORTAL);
    }

    /** The start position of the instance of PORTAL with test:crypt, at the config offset from its anchor. */
    private BlockPos cryptStart() {
        // The offset (4, 2, -3) is the test:crypt config offset that DataPackTest reads, so the
        // two must stay in step.
        return DungeonInstanceManager.get(dungeon).getPortalAnchor("minecraft:overworld_-20_64_-30_test:crypt").m_7918_(4, 2, -3);
    }

    private void walkInto(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Moves the player without walking, then runs one server tick so the block at pos reacts
        // to them.
        player.moveTo(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        server.tick();
    }

    @Test
    void eightyTicksInAPortalSendThePlayerOntoTheSpawnMarkerOfTheInstance() {
        ServerPlayer player = playerInPortal(overworld, "test:crypt");
        // The count reaches 80 on the 80th tick. The player stands at the marker's centre, one
        // block above it, with no effects left and the f_35934_ flag of m_150110_ cleared.
        assertEquals(80, TestHost.tickUntilMoved(server, player, 100));
        BlockPos marker = cryptStart();
        assertSame(ModBlocks.DUNGEON_SPAWN.get(), dungeon.m_8055_(marker).m_60734_());
        assertSame(dungeon, player.m_9236_());
        assertEquals(List.of(marker.m_123341_() + 0.5, marker.m_123342_() + 1.0, marker.m_123343_() + 0.5), TestHost.position(player));
        assertTrue(player.effects.isEmpty());
        assertFalse(player.m_150110_().f_35934_);
    }

    @Test
    void aPlayerWhoLeavesWhileTheInstanceLoadsGetsTheirInvulnerabilityBack() {
        ServerPlayer player = playerInPortal(overworld, "test:crypt");
        // After 79 ticks and one overworld tick the count hits 80, and the flag is set while the
        // instance is built. Once m_146870_ is called on the player, the next dungeon tick leaves
        // them in the overworld with the flag cleared.
        TestHost.tick(server, 79);
        overworld.tick();
        assertTrue(player.m_150110_().f_35934_);
        player.m_146870_();
        dungeon.tick();
        assertSame(overworld, player.m_9236_());
        assertFalse(player.m_150110_().f_35934_);
    }

    @Test
    void withoutASpawnMarkerThePlayerLandsAtTheAnchorPlusTheOffset() {
        ServerPlayer player = playerInPortal(overworld, "test:plain");
        TestHost.tickUntilMoved(server, player, 100);
        BlockPos anchor = DungeonInstanceManager.get(dungeon).getPortalAnchor("minecraft:overworld_-20_64_-30_test:plain");
        // Without a marker, the landing spot comes from the anchor and the config offset, here
        // ending at +1.5, +6.0, +1.5.
        assertEquals(List.of(anchor.m_123341_() + 1.5, anchor.m_123342_() + 6.0, anchor.m_123343_() + 1.5), TestHost.position(player));
    }

    @Test
    void aGapRestartsTheCountAndSeveralCallsInOneTickEachCount() {
        ServerPlayer player = playerInPortal(overworld, "test:crypt");
        TestHost.tick(server, 40);
        // One tick off the portal drops the 40 calls already counted. The tick back on the portal
        // counts as 1, so 79 more ticks reach 80.
        walkInto(player, overworld, new BlockPos(0, 64, 0));
        walkInto(player, overworld, PORTAL);
        assertEquals(79, TestHost.tickUntilMoved(server, player, 100));

        ServerPlayer other = TestHost.player(server, overworld, new BlockPos(0, 64, 0));
        BlockState portal = overworld.m_8055_(PORTAL);
        // Calling the block's entity-inside handler 79 times in one tick keeps the player in the
        // overworld, and the 80th call moves them, so the count is per call, not per tick.
        for (int i = 0; i < 79; i++) portal.m_60734_().m_7892_(portal, overworld, PORTAL, other);
        assertSame(overworld, other.m_9236_());
        portal.m_60734_().m_7892_(portal, overworld, PORTAL, other);
        assertSame(dungeon, other.m_9236_());
    }

    @Test
    void anUnknownDungeonOnlyTellsThePlayerAndAPortalInTheDungeonDoesNothing() {
        ServerPlayer player = playerInPortal(overworld, "test:missing");
        TestHost.tick(server, 160);
        assertSame(overworld, player.m_9236_());
        String notFound = "§c[Dungeon Conquest API] Dungeon with ID test:missing not found!";
        // 160 ticks make two full counts of 80. Each ends in one not-found message and no
        // teleport, so the count starts over after a failure.
        assertEquals(List.of(notFound, notFound), player.messages);

        ServerPlayer inDungeon = playerInPortal(dungeon, "test:crypt");
        TestHost.tick(server, 100);
        // A portal in the dungeon level does nothing: the player stays at the block centre, and no
        // DungeonPortalTimer entry appears in their persistent data.
        assertEquals(List.of(-19.5, 64.0, -29.5), TestHost.position(inDungeon));
        assertFalse(inDungeon.getPersistentData().m_128441_("DungeonPortalTimer"));
    }

    @Test
    void aDecorativePortalSharesTheBlockEntityTypeButNeverTeleports() {
        DungeonPortalBlockEntity portal = TestHost.portal(overworld, PORTAL, ModBlocks.DECORATIVE_PORTAL.get(), "test:crypt");
        // Both portal blocks share DUNGEON_PORTAL_BE, so the difference in behaviour lies in the
        // block, not the block entity.
        assertSame(ModBlockEntities.DUNGEON_PORTAL_BE.get(), portal.getType());
        ServerPlayer player = TestHost.player(server, overworld, PORTAL);
        TestHost.tick(server, 100);
        assertSame(overworld, player.m_9236_());
    }

    @Test
    void queuedPiecesArePlacedOnePerTickOnceTheirChunksAreLoadedAndTheStartRoomIsRelitAfterTenTicks() {
        ServerPlayer player = playerInPortal(overworld, "test:crypt");
        TestHost.tickUntilMoved(server, player, 100);
        BlockPos start = cryptStart();
        BlockPos east = start.m_7918_(10, 0, 0), south = start.m_7918_(0, 0, 12), far = start.m_7918_(100, 1, 0);
        // At arrival the piece at east is already placed and the one at south is not; the next
        // tick places south, one piece per tick.
        assertSame(Blocks.f_50652_, dungeon.m_8055_(east).m_60734_());
        assertTrue(dungeon.m_8055_(south).m_60795_());
        TestHost.tick(server, 1);
        assertSame(Blocks.f_50652_, dungeon.m_8055_(south).m_60734_());
        TestHost.tick(server, 7);
        // Counting from the arrival tick, after eight more ticks no light has been checked, and
        // the ninth rechecks the start room.
        assertTrue(dungeon.m_5518_().checked.isEmpty());
        TestHost.tick(server, 1);
        assertTrue(dungeon.m_5518_().checked.contains(start));

        assertTrue(dungeon.m_8055_(far).m_60795_());
        // Chunk coordinates are block coordinates shifted right by 4. far stays air until its
        // chunk is fully loaded, then the next tick places it.
        dungeon.m_7726_().m_8431_(far.m_123341_() >> 4, far.m_123343_() >> 4, ChunkStatus.f_62326_, true);
        TestHost.tick(server, 1);
        assertSame(Blocks.f_50081_, dungeon.m_8055_(far).m_60734_());
    }

    @Test
    void theExitSendsThePlayerToAFreeSpotBesideTheirPortal() {
        ServerPlayer player = playerInPortal(overworld, "test:crypt");
        TestHost.tickUntilMoved(server, player, 100);
        overworld.setBlock(new BlockPos(-22, 64, -32), ModBlocks.DECORATIVE_PORTAL.get().m_49966_());
        walkInto(player, dungeon, TestHost.feet(player).m_7918_(1, 0, 1));
        assertSame(overworld, player.m_9236_());
        // Searched from one below and two to the north-west of the portal, the first spot with
        // room for feet and head over a solid floor is (-22, 64, -32), but it holds a portal.
        assertEquals(List.of(-21.5, 64.5, -30.5), TestHost.position(player));
    }

    @Test
    void anExitFallsBackToWorldSpawnRefusesOutsideASlotAndIsInertOutsideTheDungeon() {
        // The key of a portal in test:far_lands starts "test:far_lands_", so its coordinates do not parse.
        ServerPlayer player = playerInPortal(server.m_129880_(TestHost.FAR_LANDS), "test:crypt");
        TestHost.tickUntilMoved(server, player, 100);
        walkInto(player, dungeon, TestHost.feet(player).m_7918_(1, 0, 1));
        assertSame(overworld, player.m_9236_());
        // With no coordinates to read from the key, the exit falls back to (0.5, 64.5, 0.5) in the
        // overworld.
        assertEquals(List.of(0.5, 64.5, 0.5), TestHost.position(player));

        // At an exit where the manager recognises no instance, the player stays in the dungeon and
        // gets the error message.
        dungeon.setBlock(new BlockPos(5, 100, 5), ModBlocks.DUNGEON_EXIT.get().m_49966_());
        walkInto(player, dungeon, new BlockPos(5, 100, 5));
        assertSame(dungeon, player.m_9236_());
        assertEquals(List.of("§c[Dungeon API] Exit error: instance not recognized by manager."), player.messages);

        // In the overworld an exit does nothing: the player keeps their spot and gets no second
        // message.
        overworld.setBlock(new BlockPos(5, 100, 5), ModBlocks.DUNGEON_EXIT.get().m_49966_());
        walkInto(player, overworld, new BlockPos(5, 100, 5));
        assertEquals(List.of(5.5, 100.0, 5.5), TestHost.position(player));
        assertEquals(1, player.messages.size());
    }

    @Test
    void portalKeysAreFoundByTheFlooredCellOfX() {
        CompoundTag cells = new CompoundTag();
        cells.m_128405_("minus", -1);
        cells.m_128405_("zero", 0);
        cells.m_128405_("one", 1);
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("PortalCells", cells);
        DungeonInstanceManager manager = DungeonInstanceManager.load(saved);
        // Cells are 2048 blocks wide, and x falls in cell floor(x / 2048). So -1 and -2048 are in
        // cell -1, -2049 is in cell -2, which has no key, 2047 is in cell 0, and 2048 is in cell
        // 1.
        assertEquals("minus", manager.findPortalKeyByX(-1));
        assertEquals("minus", manager.findPortalKeyByX(-2048));
        assertNull(manager.findPortalKeyByX(-2049));
        assertEquals("zero", manager.findPortalKeyByX(0));
        assertEquals("zero", manager.findPortalKeyByX(2047));
        assertEquals("one", manager.findPortalKeyByX(2048));
    }
}
