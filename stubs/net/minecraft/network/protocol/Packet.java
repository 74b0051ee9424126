// Stand-in for Minecraft's Packet (not the game's code): a type only; the stand-in sends nothing over a network.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
