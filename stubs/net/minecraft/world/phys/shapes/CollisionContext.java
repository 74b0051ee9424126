// Stand-in for Minecraft's CollisionContext (not the game's code): a type only.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
