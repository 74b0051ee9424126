// Stand-in for Minecraft's Explosion (not the game's code): an explosion and the entity that set it off.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Entity source;

    public Explosion(Entity source) { this.source = source; }

    public Entity m_252906_() { return source; }
}
