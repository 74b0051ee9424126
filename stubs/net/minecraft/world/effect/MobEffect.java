// Stand-in for Minecraft's MobEffect (not the game's code): a status effect, known by its name.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    public MobEffect(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
