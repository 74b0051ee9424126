/*
 * Stores a dungeon id string on a portal block and carries it through saving, loading and client
 * sync. setDungeonId replaces the id and then calls m_6596_. m_183515_ writes the id under the
 * DungeonID key before the base class adds its data, and m_142466_ reads it back after the base
 * class has read its own. m_5995_ builds its tag through m_183515_, so the synced tag holds the
 * same DungeonID entry as the saved one.
 */
package com.tallevia.dungeonconquestapi.blockentity;

import com.tallevia.dungeonconquestapi.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class DungeonPortalBlockEntity extends BlockEntity {
    private String dungeonId = "dungeon_conquest_api:default_dungeon"; // 初期値

    public DungeonPortalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_PORTAL_BE.get(), pos, state);
    }

    public String getDungeonId() { return dungeonId; }
    public void setDungeonId(String dungeonId) {
        this.dungeonId = dungeonId;
        this.m_6596_();
    }

    // 保存と読み込み
    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128359_("DungeonID", dungeonId);
        super.m_183515_(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without DungeonID leaves the current value, so the default above survives data
        // that was written without the key.
        if (tag.m_128441_("DungeonID")) {
            this.dungeonId = tag.m_128461_("DungeonID");
        }
    }

    // サーバーからクライアント（プレイヤーの手元）にIDを同期するためのVanilla標準パケット（データ）
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        this.m_183515_(tag);
        return tag;
    }
}
