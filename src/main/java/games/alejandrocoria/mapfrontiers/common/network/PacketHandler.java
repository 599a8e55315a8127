/*
 * Registers the mod's two packet types with the common network library and sends packets to
 * clients.
 */
package games.alejandrocoria.mapfrontiers.common.network;

import commonnetwork.api.Network;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

@ParametersAreNonnullByDefault
public class PacketHandler {
    public static void init() {
        // Each type is registered with its channel, encoder, decoder and handler; the mod
        // constructor calls init once.
        Network.registerPacket(PacketWarSync.CHANNEL, PacketWarSync.class, PacketWarSync::encode,
                PacketWarSync::decode, PacketWarSync::handle);
        Network.registerPacket(PacketFrontierUpdated.CHANNEL, PacketFrontierUpdated.class,
                PacketFrontierUpdated::encode, PacketFrontierUpdated::decode, PacketFrontierUpdated::handle);
    }

    public static <T> void sendToAll(T packet, MinecraftServer server) {
        // Sends to the players on the list at call time, one at a time.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendToPlayer(packet, player);
        }
    }

    public static <T> void sendToPlayer(T packet, ServerPlayer player) {
        Network.getNetworkHandler().sendToClient(packet, player);
    }
}
