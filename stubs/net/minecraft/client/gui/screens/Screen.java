// Stand-in for Minecraft's Screen (not the game's code): a screen with a title, a size and its widgets; drawing does nothing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component f_96539_;
    protected Font f_96547_;
    protected int f_96543_;
    protected int f_96544_;
    public final List<Object> widgets = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Sizes the screen and builds its widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T> T m_7787_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected <T> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    public boolean m_7043_() { return true; }
}
