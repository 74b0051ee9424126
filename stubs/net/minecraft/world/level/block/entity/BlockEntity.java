// Stand-in for Minecraft's BlockEntity (not the game's code): data attached to a block in a level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    protected Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos.m_7949_();
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos m_58899_() { return pos; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /** Would mark the chunk for saving; the stand-in saves no chunks. */
    public void m_6596_() {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public void m_142466_(CompoundTag tag) {
    }

    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    public CompoundTag m_5995_() { return new CompoundTag(); }
}
