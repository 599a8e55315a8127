// Stand-in for Common Network's Network (not served here). A packet sent to a client is encoded to bytes and
// decoded again; only this machine's client (the local player) handles it, the other players' copies are dropped.
package commonnetwork.api;

import commonnetwork.networking.data.PacketContext;
import commonnetwork.networking.data.Side;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class Network {
    private static final Network HANDLER = new Network();
    private static final Map<Class<?>, Registration<?>> packets = new HashMap<>();

    private record Registration<T>(BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                                   Consumer<PacketContext<T>> handler) {
    }

    public static <T> void registerPacket(ResourceLocation id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
                                          Function<FriendlyByteBuf, T> decoder, Consumer<PacketContext<T>> handler) {
        // The id is not kept: packets are keyed by class alone, so registering a class a second
        // time replaces the first.
        packets.put(type, new Registration<>(encoder, decoder, handler));
    }

    public static Network getNetworkHandler() {
        return HANDLER;
    }

    @SuppressWarnings("unchecked")
    public <T> void sendToClient(T packet, ServerPlayer player) {
        Registration<T> registration = (Registration<T>) packets.get(packet.getClass());
        if (registration == null)
            throw new IllegalStateException("Packet not registered: " + packet.getClass().getName());

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.encoder().accept(packet, buf);
        // The handler runs at once on the calling thread, with the packet decoded from the buffer
        // it was just written to.
        if (player.m_20148_().equals(Minecraft.m_91087_().localPlayerId))
            registration.handler().accept(new PacketContext<>(registration.decoder().apply(buf), Side.CLIENT));
    }
}
