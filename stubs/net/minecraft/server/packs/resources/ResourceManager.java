// Stand-in for Minecraft's ResourceManager (not the game's code): a type only; the stand-in hands the JSON itself.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
