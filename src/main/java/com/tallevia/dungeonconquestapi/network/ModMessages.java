/*
 * Sets up the mod's one network channel, dungeon_conquest_api:main, and registers
 * PacketUpdateDungeonId on it; clients send it through sendToServer to change a portal's dungeon
 * id.
 */
package com.tallevia.dungeonconquestapi.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both accept predicates compare with PROTOCOL_VERSION by equals, so a peer that reports
     * anything but "1" is refused.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dungeon_conquest_api", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * Message ids come from this counter in the order of registerMessage calls.
     */
    private static int packetId = 0;

    public static void register() {
        INSTANCE.registerMessage(packetId++, PacketUpdateDungeonId.class,
                PacketUpdateDungeonId::toBytes, PacketUpdateDungeonId::new, PacketUpdateDungeonId::handle);
    }

    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }
}
