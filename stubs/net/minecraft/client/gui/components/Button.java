// Stand-in for Minecraft's Button (not the game's code): keeps its action, which press() runs.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    private final OnPress onPress;

    private Button(OnPress onPress) { this.onPress = onPress; }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(onPress); }

    public void press() { onPress.onPress(this); }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final OnPress onPress;

        private Builder(OnPress onPress) { this.onPress = onPress; }

        /**
         * Ignores position and size, which Minecraft's builder sets on the button.
         */
        public Builder m_252987_(int x, int y, int width, int height) { return this; }

        public Button m_253136_() { return new Button(onPress); }
    }
}
