// Stand-in for Forge's TickEvent (not Forge's code): posted at the start and the end of each server tick.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public enum Phase { START, END }

    public final Phase phase;

    public TickEvent(Phase phase) { this.phase = phase; }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase, MinecraftServer server) { super(phase); }
    }
}
