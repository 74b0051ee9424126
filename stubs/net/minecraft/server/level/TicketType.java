// Stand-in for Minecraft's TicketType (not the game's code): the kinds of chunk ticket the mod adds.
package net.minecraft.server.level;

import net.minecraft.util.Unit;

public class TicketType<T> {
    public static final TicketType<Unit> f_9442_ = new TicketType<>("start");
    public static final TicketType<Integer> f_9448_ = new TicketType<>("post_teleport");

    private final String name;

    private TicketType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
