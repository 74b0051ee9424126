// Stand-in for Forge's NetworkEvent (not Forge's code): the context a message handler gets.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        /** Runs the work on the sender's server. */
        public void enqueueWork(Runnable work) { sender.f_8924_.execute(work); }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }
    }
}
