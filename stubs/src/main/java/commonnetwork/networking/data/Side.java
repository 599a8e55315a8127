// Stand-in for Common Network's Side (not served here).
package commonnetwork.networking.data;

public enum Side {
    CLIENT,
    SERVER
}
