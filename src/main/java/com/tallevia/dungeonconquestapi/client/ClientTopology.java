/*
 * A screen that edits the dungeon id of one portal block entity. m_7856_ builds a centred text
 * box, capped at 128 characters and prefilled with the entity's current id, and a Save button
 * below it. Save copies the text into the client-side entity, sends the entity's position and the
 * text to the server in a PacketUpdateDungeonId through ModMessages, and then closes the screen.
 * The render method draws the background, title and text box, and then lets the base class draw
 * the rest.
 */
package com.tallevia.dungeonconquestapi.client;

import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;
import com.tallevia.dungeonconquestapi.network.ModMessages;
import com.tallevia.dungeonconquestapi.network.PacketUpdateDungeonId;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClientTopology extends Screen {
    private final DungeonPortalBlockEntity blockEntity;
    private EditBox idInput;

    // 編集対象のブロックエンティティを受け取る
    public ClientTopology(DungeonPortalBlockEntity blockEntity) {
        super(Component.m_237113_("Dungeon ID"));
        this.blockEntity = blockEntity;
    }

    // GUI初期化
    @Override
    protected void m_7856_() {
        // テキストボックスを画面中央に生成
        this.idInput = new EditBox(this.f_96547_, this.f_96543_ / 2 - 150, this.f_96544_ / 2 - 10, 300, 20, Component.m_237113_("Dungeon ID"));
        this.idInput.m_94199_(128); // 最大128文字
        this.idInput.m_94144_(blockEntity.getDungeonId()); // 現在のIDをあらかじめ表示
        this.m_7787_(this.idInput);

        // 保存ボタンを生成
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), button -> {
            String enteredId = this.idInput.m_94155_(); // テキストボックスから入力内容を取得

            // クライアント側のBEを即座に更新し、サーバーへパケットを送信する
            this.blockEntity.setDungeonId(enteredId);
            // The block position is sent with the text so the receiving side can tell which portal
            // the new id belongs to.
            ModMessages.sendToServer(new PacketUpdateDungeonId(this.blockEntity.m_58899_(), enteredId));

            this.m_7379_(); // GUIを閉じる
        }).m_252987_(this.f_96543_ / 2 - 75, this.f_96544_ / 2 + 20, 150, 20).m_253136_());
    }

    // GUI描画
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 背景
        this.m_280273_(guiGraphics);
        // テキスト描画
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 40, 0xFFFFFF);
        // テキストボックス
        this.idInput.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // This runs last, so the Save button added in m_7856_ is drawn over the background and the
        // title.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; } // ゲームが一時停止しないようにする

    // GUIを開くメソッド
    public static void openDungeonCommandScreen(DungeonPortalBlockEntity blockEntity) {
        // Each call builds a fresh screen for the given entity and hands it to the Minecraft
        // client instance, so this must run on the client.
        Minecraft.m_91087_().m_91152_(new ClientTopology(blockEntity));
    }
}
