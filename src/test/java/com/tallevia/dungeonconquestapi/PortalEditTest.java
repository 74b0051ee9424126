/*
 * Tests editing a portal's dungeon id: using the block on each side, the ClientTopology edit
 * screen, the PacketUpdateDungeonId path through ModMessages with its server checks, and the block
 * entity's saved and synced tag. All tests share one server and overworld through the static
 * fields set in start. Before each test, placePortal puts a fresh test:crypt portal at POS and a
 * new player beside it.
 */
package com.tallevia.dungeonconquestapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;
import com.tallevia.dungeonconquestapi.client.ClientTopology;
import com.tallevia.dungeonconquestapi.init.ModBlocks;
import com.tallevia.dungeonconquestapi.network.ModMessages;
import com.tallevia.dungeonconquestapi.network.PacketUpdateDungeonId;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortalEditTest {
    private static final BlockPos POS = new BlockPos(3, 64, 3);

    /**
     * Static because the server started once in start keeps using this folder for the whole class.
     */
    @TempDir
    static Path world;

    private static MinecraftServer server;
    private static ServerLevel overworld;
    private DungeonPortalBlockEntity portal;
    private ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        server = TestHost.start(world, "main");
        overworld = server.m_129880_(Level.f_46428_);
    }

    @BeforeEach
    void placePortal() {
        portal = TestHost.portal(overworld, POS, ModBlocks.DUNGEON_PORTAL.get(), "test:crypt");
        player = TestHost.player(server, overworld, POS.m_7918_(1, 0, 0));
        // Edits sent through ModMessages.sendToServer are taken as coming from this player, so its
        // permission, mode and position decide what the server accepts.
        Minecraft.m_91087_().playingAs = player;
    }

    /** The same portal in a client level. */
    private static DungeonPortalBlockEntity clientPortal() {
        // A block entity made here has never been given an id, so it holds the default that the
        // edit screen shows.
        Level client = new Level(Level.f_46428_, true);
        client.setBlock(POS, ModBlocks.DUNGEON_PORTAL.get().m_49966_());
        return (DungeonPortalBlockEntity) client.m_7702_(POS);
    }

    private static <T> T widget(Class<T> type) {
        return Minecraft.m_91087_().screen.widgets.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private static void send(String dungeonId) {
        ModMessages.sendToServer(new PacketUpdateDungeonId(POS, dungeonId));
    }

    @Test
    void usingAPortalShowsItsIdOnTheServerAndOpensTheEditScreenOnlyForASneakingCreativePlayerOnTheClient() {
        BlockState state = overworld.m_8055_(POS);
        // On the server, using the portal returns CONSUME and tells the player the current id. A
        // sneaking creative player gets CONSUME again, with no second message and no screen.
        assertEquals(InteractionResult.CONSUME, state.m_60734_().m_6227_(state, overworld, POS, player, InteractionHand.MAIN_HAND, null));
        assertEquals(List.of("§6[Dungeon API] Dungeon ID: §atest:crypt"), player.messages);
        player.creative = true;
        player.sneaking = true;
        assertEquals(InteractionResult.CONSUME, state.m_60734_().m_6227_(state, overworld, POS, player, InteractionHand.MAIN_HAND, null));
        assertEquals(1, player.messages.size());
        assertNull(Minecraft.m_91087_().screen);

        DungeonPortalBlockEntity client = clientPortal();
        Player clientPlayer = new Player("Alex", client.level(), 4.5, 64, 3.5);
        clientPlayer.creative = true;
        clientPlayer.sneaking = true;
        // In a client level the same sneaking creative use returns SUCCESS and opens the
        // ClientTopology screen.
        assertEquals(InteractionResult.SUCCESS, state.m_60734_().m_6227_(state, client.level(), POS, clientPlayer, InteractionHand.MAIN_HAND, null));
        assertTrue(Minecraft.m_91087_().screen instanceof ClientTopology);
    }

    @Test
    void savingTheEditScreenUpdatesTheClientPortalSendsTheIdAndCloses() {
        // A creative sender gets the edit accepted without raising permissionLevel.
        player.creative = true;
        DungeonPortalBlockEntity client = clientPortal();
        ClientTopology.openDungeonCommandScreen(client);
        // The edit box starts with the client portal's default id,
        // dungeon_conquest_api:default_dungeon.
        assertEquals("dungeon_conquest_api:default_dungeon", widget(EditBox.class).m_94155_());
        widget(EditBox.class).m_94144_("test:plain");
        widget(Button.class).press();
        assertEquals("test:plain", client.getDungeonId());
        assertEquals("test:plain", portal.getDungeonId());
        assertNull(Minecraft.m_91087_().screen);
    }

    @Test
    void theServerTakesAnEditOnlyFromAPermittedSenderInRangeOfALoadedPortal() {
        // Each of the first three sends breaks one rule and is dropped without a message. First
        // the sender lacks permission. Next it has permissionLevel 2 but stands 9 blocks from the
        // portal. Last it stands 1 block away, but the portal's chunk is unloaded.
        send("test:survivor");
        assertEquals("test:crypt", portal.getDungeonId());
        player.permissionLevel = 2;
        player.moveTo(overworld, POS.m_123341_() + 9.5, POS.m_123342_(), POS.m_123343_() + 0.5);
        send("test:far");
        player.moveTo(overworld, POS.m_123341_() + 1.5, POS.m_123342_(), POS.m_123343_() + 0.5);
        overworld.unload(new ChunkPos(POS));
        send("test:unloaded");
        assertEquals("test:crypt", portal.getDungeonId());
        assertTrue(player.messages.isEmpty());

        // POS at x = 3, z = 3 lies in chunk (0, 0), since a chunk spans 16 blocks. Loading that
        // chunk fully and ticking the level puts the portal back in reach.
        overworld.m_7726_().m_8431_(0, 0, ChunkStatus.f_62326_, true);
        overworld.tick();
        send("test:plain");
        assertEquals("test:plain", portal.getDungeonId());
        // An accepted edit changes the id, marks POS for a block update and replies with one
        // success message.
        assertTrue(overworld.blockUpdates.contains(POS));
        assertEquals(List.of("§6[Dungeon Conquest API] §aDungeon ID successfully updated on the server!"), player.messages);
    }

    @Test
    void thePortalIdIsSavedLoadedAndSynced() {
        // The saved tag holds the id under DungeonID, and the update packet carries the same tag.
        CompoundTag tag = portal.m_5995_();
        assertEquals("test:crypt", tag.m_128461_("DungeonID"));
        assertEquals(tag, ((ClientboundBlockEntityDataPacket) portal.m_58483_()).tag);
        DungeonPortalBlockEntity copy = clientPortal();
        copy.m_142466_(tag);
        assertEquals("test:crypt", copy.getDungeonId());
        // Loading a tag without DungeonID keeps the id already held instead of clearing it.
        copy.m_142466_(new CompoundTag());
        assertEquals("test:crypt", copy.getDungeonId());
    }
}
