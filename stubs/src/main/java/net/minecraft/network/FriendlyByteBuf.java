// Stand-in for Minecraft's FriendlyByteBuf (the game is not served here): Netty's bytes with UUIDs and strings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps a Netty ByteBuf rather than extending it, and strings carry a four-byte int length prefix,
 * where Minecraft's FriendlyByteBuf writes a VarInt.
 */
public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public void writeInt(int value) {
        buf.writeInt(value);
    }

    public int readInt() {
        return buf.readInt();
    }

    public void writeLong(long value) {
        buf.writeLong(value);
    }

    public long readLong() {
        return buf.readLong();
    }

    public void writeBoolean(boolean value) {
        buf.writeBoolean(value);
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public void m_130077_(UUID uuid) {
        buf.writeLong(uuid.getMostSignificantBits());
        buf.writeLong(uuid.getLeastSignificantBits());
    }

    public UUID m_130259_() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    public void m_130072_(String text, int maxLength) {
        if (text.length() > maxLength)
            throw new IllegalArgumentException("String too long (" + text.length() + " > " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public String m_130136_(int maxLength) {
        String text = buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength)
            throw new IllegalArgumentException("String too long (" + text.length() + " > " + maxLength + ")");
        return text;
    }
}
