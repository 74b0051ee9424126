// Stand-in for Minecraft's MobEffects (not the game's code): the effect the mod applies.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19610_ = new MobEffect("blindness");
}
