/*
 * Carries a block position and a new dungeon ID from client to server and writes the ID into the
 * DungeonPortalBlockEntity at that position. The buffer constructor and toBytes must read and
 * write the same fields in the same order. The handler runs its work through enqueueWork and
 * checks m_46805_, distance, and either m_7500_ or permission level 2. It then sets the ID, marks
 * the block entity changed and sends a block update.
 */
package com.tallevia.dungeonconquestapi.network;

import com.tallevia.dungeonconquestapi.DungeonConquestAPI;
import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

public class PacketUpdateDungeonId {
    private final BlockPos pos;
    private final String dungeonId;

    public PacketUpdateDungeonId(BlockPos pos, String dungeonId) {
        this.pos = pos;
        this.dungeonId = dungeonId;
    }

    public PacketUpdateDungeonId(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        // The 32767-character limit caps the string read from the client.
        this.dungeonId = buf.m_130136_(32767);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130070_(dungeonId);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                Level level = player.m_9236_();

                if (!level.m_46805_(pos)) return;
                if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) return;

                // A player who fails both checks is logged and dropped, while a null sender is
                // ignored without logging.
                if (!player.m_7500_() && !player.m_20310_(2)) {
                    DungeonConquestAPI.LOGGER.warn("Player {} tried to change dungeon ID without permissions at {}", player.m_7755_().getString(), pos);
                    return;
                }

                BlockEntity be = level.m_7702_(pos);
                if (be instanceof DungeonPortalBlockEntity portal) {
                    portal.setDungeonId(dungeonId);

                    portal.m_6596_();
                    BlockState state = level.m_8055_(pos);
                    // Passing the same state as old and new with flag 3 pushes the updated block
                    // entity to clients without changing the block.
                    level.m_7260_(pos, state, state, 3);

                    player.m_213846_(Component.m_237113_("§6[Dungeon Conquest API] §aDungeon ID successfully updated on the server!"));
                }
            }
        });
        // Marked handled right away, before the queued work has run.
        context.setPacketHandled(true);
        return true;
    }
}
