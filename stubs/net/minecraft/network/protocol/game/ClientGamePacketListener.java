// Stand-in for Minecraft's ClientGamePacketListener (not the game's code): a type only.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
