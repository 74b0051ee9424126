// Stand-in for Minecraft's Player (not the game's code): abilities, effects, game mode, sneaking, permission level and the system messages received.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Abilities abilities = new Abilities();
    public final AbstractContainerMenu f_36096_ = new AbstractContainerMenu();
    public final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    public final List<String> messages = new ArrayList<>();
    public boolean creative;
    public boolean sneaking;
    public int permissionLevel;

    public Player(String name, Level level, double x, double y, double z) { super(name, level, x, y, z); }

    public Abilities m_150110_() { return abilities; }

    /** Would send the abilities to the client; the stand-in has no connection. */
    public void m_6885_() {
    }

    public boolean m_7500_() { return creative; }
    public boolean m_6144_() { return sneaking; }
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    /**
     * This always accepts the effect and replaces any effect of the same kind. Minecraft may
     * refuse it or merge it with the current one.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.effect, effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public void m_213846_(Component message) {
        messages.add(message.getString());
        System.out.println("[to " + m_7755_().getString() + "] " + message.getString());
    }
}
