// Stand-in for Minecraft's connection to a server: the tab list, and the packet handlers and sendCommand(),
// whose mixin hooks standin.Loader runs. Joining creates the level and the local player.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.Level;
import standin.Loader;

public final class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return players.values();
    }

    public void addPlayer(PlayerInfo info) {
        players.put(info.getProfile().id(), info);
    }

    public void handleLogin(ClientboundLoginPacket packet) {
        Loader.run(ClientPacketListener.class, "handleLogin", () -> {
            Minecraft mc = Minecraft.getInstance();
            GameProfile profile = PlayerInfo.profile(packet.playerName());
            mc.level = new ClientLevel(Level.OVERWORLD);
            mc.player = new LocalPlayer(packet.playerId(), profile);
            mc.gameMode = new MultiPlayerGameMode();
            addPlayer(new PlayerInfo(profile, new PlayerSkin("skins/" + profile.name()), null));
        }, packet);
    }

    public void sendCommand(String command) {
        // Printed with a "[server]" mark here instead of being sent to the server in a packet.
        Loader.run(ClientPacketListener.class, "sendCommand", () -> System.out.println("[server] /" + command), command);
    }

    public void setTitleText(ClientboundSetTitleTextPacket packet) {
        Loader.run(ClientPacketListener.class, "setTitleText",
                () -> System.out.println("[title] " + packet.text().getString()), packet);
    }

    public void setSubtitleText(ClientboundSetSubtitleTextPacket packet) {
        Loader.run(ClientPacketListener.class, "setSubtitleText",
                () -> System.out.println("[subtitle] " + packet.text().getString()), packet);
    }

    public void handleUpdateAdvancementsPacket(ClientboundUpdateAdvancementsPacket packet) {
        // Empty here; the game updates its advancement tree.
        Loader.run(ClientPacketListener.class, "handleUpdateAdvancementsPacket", () -> { }, packet);
    }

    public void handlePlayerCombatKill(ClientboundPlayerCombatKillPacket packet) {
        // Empty here; the game opens the death screen for the local player.
        Loader.run(ClientPacketListener.class, "handlePlayerCombatKill", () -> { }, packet);
    }
}
