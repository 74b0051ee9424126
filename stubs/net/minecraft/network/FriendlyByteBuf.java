// Stand-in for Minecraft's FriendlyByteBuf (not the game's code): a byte buffer with the game's position and string codecs.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuffer data = ByteBuffer.allocate(1 << 16);
    private int readerIndex;

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        data.putLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        BlockPos pos = BlockPos.m_122022_(data.getLong(readerIndex));
        readerIndex += 8;
        return pos;
    }

    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length goes as a 4-byte int, where Minecraft writes a VarInt.
        data.putInt(bytes.length).put(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        byte[] bytes = new byte[data.getInt(readerIndex)];
        data.get(readerIndex + 4, bytes);
        readerIndex += 4 + bytes.length;
        String text = new String(bytes, StandardCharsets.UTF_8);
        // Minecraft throws a DecoderException here instead.
        if (text.length() > maxLength) throw new IllegalStateException("The received string is longer than " + maxLength);
        return text;
    }
}
