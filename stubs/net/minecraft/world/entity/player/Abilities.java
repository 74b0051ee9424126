// Stand-in for Minecraft's Abilities (not the game's code): the player ability flag the mod sets.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
}
