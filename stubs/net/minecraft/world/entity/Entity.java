// Stand-in for Minecraft's Entity (not the game's code): a position in a level, persistent data and a name; no motion is simulated.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private final CompoundTag persistentData = new CompoundTag();
    private final String name;
    private Level level;
    private double x, y, z;
    protected float yRot, xRot;
    private boolean removed;
    public int portalCooldown;

    public Entity(String name, Level level, double x, double y, double z) {
        this.name = name;
        moveTo(level, x, y, z);
    }

    /** Puts the entity at a position, in another level if it is not the current one. */
    public void moveTo(Level to, double x, double y, double z) {
        if (level != to) {
            if (level != null) level.entities.remove(this);
            to.entities.add(this);
            level = to;
        }
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_19879_() { return id; }
    public Level m_9236_() { return level; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public Component m_7755_() { return Component.m_237113_(name); }
    public CompoundTag getPersistentData() { return persistentData; }
    public int m_287157_() { return portalCooldown; }
    public boolean m_6084_() { return !removed; }

    /** Would stop the entity's motion; the stand-in has none. */
    public void m_20091_() {
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void m_146870_() {
        removed = true;
        level.entities.remove(this);
    }
}
