// Stand-in for Minecraft's ServerPlayer (not the game's code): a player on the server, who can be moved between levels.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, double x, double y, double z) {
        super(name, level, x, y, z);
        this.f_8924_ = server;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveTo(level, x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
