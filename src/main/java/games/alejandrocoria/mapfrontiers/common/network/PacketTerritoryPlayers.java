/*
 * Declares an empty packet class with no fields or methods.
 */
package games.alejandrocoria.mapfrontiers.common.network;

public class PacketTerritoryPlayers {
}
