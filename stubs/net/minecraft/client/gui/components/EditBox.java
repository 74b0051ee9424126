// Stand-in for Minecraft's EditBox (not the game's code): a text field, cut at its maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public String m_94155_() { return value; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
