/*
 * Checks the mod's protection of the dungeon level through Forge events: break and place events
 * for a survival and a creative player, in the dungeon and the overworld, and explosion events
 * with their list of affected positions. One server and both players, standing in the block just
 * above STONE in the dungeon, are set up once and shared by all tests.
 */
package com.tallevia.dungeonconquestapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtectionTest {
    private static final BlockPos STONE = new BlockPos(0, 100, 0);
    private static final BlockPos COBBLESTONE = new BlockPos(1, 100, 0);

    @TempDir
    static Path world;

    private static ServerLevel overworld;
    private static ServerLevel dungeon;
    private static ServerPlayer survivor;
    private static ServerPlayer creative;

    @BeforeAll
    static void start() throws Exception {
        MinecraftServer server = TestHost.start(world, "main");
        overworld = server.m_129880_(Level.f_46428_);
        dungeon = server.m_129880_(TestHost.DUNGEON);
        survivor = TestHost.player(server, dungeon, STONE.m_7494_());
        creative = TestHost.player(server, dungeon, STONE.m_7494_());
        // Only this flag tells the two players apart; both are otherwise made the same way.
        creative.creative = true;
    }

    private static boolean breaks(Level level, Block block, Player player) {
        // EVENT_BUS.post returns true when a listener cancelled the event, so the negation is true
        // for an allowed break. The position is always STONE; only the block state varies.
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, STONE, block.m_49966_(), player));
    }

    private static boolean places(Level level, Block block, Player player) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, STONE, block.m_49966_(), player));
    }

    @Test
    void breakingInTheDungeonNeedsCreativeOrABreakableBlock() {
        // A survival player may not break stone in the dungeon but may break cobblestone. A break
        // with no player is refused too, and in the overworld stone breaks freely.
        assertFalse(breaks(dungeon, Blocks.f_50069_, survivor));
        assertTrue(breaks(dungeon, Blocks.f_50652_, survivor));
        assertTrue(breaks(dungeon, Blocks.f_50069_, creative));
        assertFalse(breaks(dungeon, Blocks.f_50069_, null));
        assertTrue(breaks(overworld, Blocks.f_50069_, survivor));
    }

    @Test
    void explosionsInTheDungeonSpareUnlistedBlocksUnlessSetOffByACreativePlayer() {
        dungeon.setBlock(STONE, Blocks.f_50069_.m_49966_());
        dungeon.setBlock(COBBLESTONE, Blocks.f_50652_.m_49966_());
        // A mutable list, because spared positions are removed from it in place; a List.of list
        // would throw on removal.
        List<BlockPos> affected = new ArrayList<>(List.of(STONE, COBBLESTONE));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(dungeon, new Explosion(survivor), affected));
        assertEquals(List.of(COBBLESTONE), affected);
        // A fresh list, since the first detonation already shortened the previous one.
        affected = new ArrayList<>(List.of(STONE, COBBLESTONE));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(dungeon, new Explosion(creative), affected));
        assertEquals(List.of(STONE, COBBLESTONE), affected);
    }

    @Test
    void placingInTheDungeonNeedsCreativeOrAPlaceableBlockAndARefusalResendsTheInventory() {
        assertFalse(places(dungeon, Blocks.f_50069_, survivor));
        // The refused place resends the survival player's inventory once, and the allowed places
        // after it leave the count at 1.
        assertEquals(1, survivor.f_36096_.resent);
        assertTrue(places(dungeon, Blocks.f_50081_, survivor));
        assertTrue(places(dungeon, Blocks.f_50069_, creative));
        assertTrue(places(overworld, Blocks.f_50069_, survivor));
        assertEquals(1, survivor.f_36096_.resent);
    }
}
