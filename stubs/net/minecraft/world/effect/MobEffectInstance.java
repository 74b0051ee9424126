// Stand-in for Minecraft's MobEffectInstance (not the game's code): an effect with its duration and amplifier; it does not tick down.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public final MobEffect effect;
    public final int duration;
    public final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }
}
