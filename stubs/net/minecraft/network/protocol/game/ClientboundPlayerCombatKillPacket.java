// Stand-in for Minecraft's combat-kill packet: the player who died and the death message.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundPlayerCombatKillPacket(int playerId, Component message) {
}
