// Stand-in for Common Network's PacketContext (not served here): a received packet and the side it arrived on.
package commonnetwork.networking.data;

public record PacketContext<T>(T message, Side side) {
}
