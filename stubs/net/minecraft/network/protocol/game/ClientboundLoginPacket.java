// Stand-in for Minecraft's login packet: the local player's entity id and name.
package net.minecraft.network.protocol.game;

public record ClientboundLoginPacket(int playerId, String playerName) {
}
