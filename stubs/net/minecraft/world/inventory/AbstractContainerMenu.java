// Stand-in for Minecraft's AbstractContainerMenu (not the game's code): counts the times the inventory is resent.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public int resent;

    public void m_150429_() { resent++; }
}
