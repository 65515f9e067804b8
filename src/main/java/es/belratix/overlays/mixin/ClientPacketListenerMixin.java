/*
 * Hooks the client's connection so the mod hears of world joins, title and subtitle text,
 * advancement updates and the local player's death. Outgoing slash commands are also checked here.
 * Each hook only forwards: McBridge pulls the fields out of each packet, and OverlayController,
 * DiscoveryDetector and ClientCommands act on them. The command hook is the only one that changes
 * what the game does, because it can keep a command from being sent.
 */
package es.belratix.overlays.mixin;

import es.belratix.overlays.ClientCommands;
import es.belratix.overlays.DiscoveryDetector;
import es.belratix.overlays.McBridge;
import es.belratix.overlays.OverlayController;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joins, outgoing commands and the server packets the overlays react to. Packet handlers hook at TAIL: the
 * game runs them first on the network thread and again on the client thread.
 */
@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {

    /**
     * At TAIL the login has already set up the level and the local player, so onJoinWorld can read
     * them.
     */
    @Inject(method = "handleLogin", at = @At("TAIL"))
    private void espectral$login(ClientboundLoginPacket packet, CallbackInfo ci) {
        OverlayController.get().onJoinWorld(Minecraft.getInstance());
    }

    /**
     * HEAD with cancellable: when handleOutgoingCommand returns true, the command is dropped
     * before it goes out. The string has no leading slash, as the "[server] /gamemode creative"
     * echo in the tests shows.
     */
    @Inject(method = "sendCommand", at = @At("HEAD"), cancellable = true)
    private void espectral$command(String command, CallbackInfo ci) {
        if (ClientCommands.handleOutgoingCommand(command)) {
            ci.cancel();
        }
    }

    @Inject(method = "setTitleText", at = @At("TAIL"))
    private void espectral$title(ClientboundSetTitleTextPacket packet, CallbackInfo ci) {
        // Titles and subtitles both reach inspectServerComponent. The tests show that text in the
        // espectral:overlay font switches the status to PAUSADO, whichever of the two carries it.
        OverlayController.get().inspectServerComponent(McBridge.titleText(packet));
    }

    @Inject(method = "setSubtitleText", at = @At("TAIL"))
    private void espectral$subtitle(ClientboundSetSubtitleTextPacket packet, CallbackInfo ci) {
        OverlayController.get().inspectServerComponent(McBridge.subtitleText(packet));
    }

    @Inject(method = "handleUpdateAdvancementsPacket", at = @At("TAIL"))
    private void espectral$advancements(ClientboundUpdateAdvancementsPacket packet, CallbackInfo ci) {
        DiscoveryDetector.get().onAdvancementsPacket(packet);
    }

    @Inject(method = "handlePlayerCombatKill", at = @At("TAIL"))
    private void espectral$combatKill(ClientboundPlayerCombatKillPacket packet, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Only the local player's own death counts. The packet's player id is compared with
        // mc.player's entity id, and with no player yet the check stops at null.
        if (mc.player != null && McBridge.combatKillPlayerId(packet) == mc.player.getId()) {
            OverlayController.get().showElimination(McBridge.combatKillMessage(packet));
        }
    }
}
