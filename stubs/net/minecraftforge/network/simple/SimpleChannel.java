// Stand-in for Forge's SimpleChannel (not Forge's code): keeps each message's codec and handler. sendToServer encodes the
// message, decodes it again and hands it to the handler as sent by the server player the client plays as.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Message<M> codec = (Message<M>) messages.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("No message registered on " + name + " for " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encoder().accept(message, buf);
        NetworkEvent.Context context = new NetworkEvent.Context(Minecraft.m_91087_().playingAs);
        codec.handler().accept(codec.decoder().apply(buf), () -> context);
    }
}
