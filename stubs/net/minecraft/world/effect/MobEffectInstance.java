// Stand-in for Minecraft's MobEffectInstance (not the game's code): an effect; the stand-in keeps no duration, effects do not tick down.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public final MobEffect effect;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
    }
}
