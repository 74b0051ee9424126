// Stand-in for Minecraft's client (not the game's code): the open screen and the server player this client plays as.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Screen screen;
    public ServerPlayer playingAs;

    public static Minecraft m_91087_() { return INSTANCE; }

    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 854, 480);
    }
}
