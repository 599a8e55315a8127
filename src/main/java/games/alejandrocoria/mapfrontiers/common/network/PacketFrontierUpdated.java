/*
 * Carries one full frontier from server to client in FrontierData's byte format; PacketHandler
 * registers it with the network library.
 */
package games.alejandrocoria.mapfrontiers.common.network;

import commonnetwork.networking.data.PacketContext;
import commonnetwork.networking.data.Side;

import games.alejandrocoria.mapfrontiers.client.FrontierOverlay;
import games.alejandrocoria.mapfrontiers.common.FrontierData;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A frontier as the server has it now; the client replaces its copy of that frontier.
 */
@ParametersAreNonnullByDefault
public class PacketFrontierUpdated {
    public static final ResourceLocation CHANNEL = new ResourceLocation("mapfrontiers", "packet_frontier_updated");

    private final FrontierData frontier;

    public PacketFrontierUpdated(FrontierData frontier) {
        this.frontier = frontier;
    }

    /**
     * Builds a fresh FrontierData, so the packet never shares an object with the client's previous
     * copy.
     */
    public static PacketFrontierUpdated decode(FriendlyByteBuf buf) {
        FrontierData frontier = new FrontierData();
        frontier.fromBytes(buf);
        return new PacketFrontierUpdated(frontier);
    }

    public void encode(FriendlyByteBuf buf) {
        frontier.toBytes(buf);
    }

    public static void handle(PacketContext<PacketFrontierUpdated> ctx) {
        // Acts only on the client side: the copy stored under the frontier's id is replaced, and
        // the overlay gets no map view.
        if (Side.CLIENT.equals(ctx.side()))
            FrontierOverlay.clientFrontiers.put(ctx.message().frontier.getId(), new FrontierOverlay(ctx.message().frontier, null));
    }
}
