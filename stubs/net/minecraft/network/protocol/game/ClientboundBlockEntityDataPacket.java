// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (not the game's code): a block entity's position and update tag.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    public final BlockPos pos;
    public final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        // Keeps an empty update tag, where Minecraft stores null instead.
        return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), blockEntity.m_5995_());
    }
}
