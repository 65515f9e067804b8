/*
 * Passes every system message to DeathDetector once the game has handled it, so the detector can
 * pick out deaths and raise cards.
 */
package es.belratix.overlays.mixin;

import es.belratix.overlays.DeathDetector;

import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands system messages to the death-card detector. */
@Mixin(ChatListener.class)
public class ChatListenerMixin {

    /**
     * The overlay flag is not looked at, so messages meant for the action bar are handed on just
     * like chat lines.
     */
    @Inject(method = "handleSystemMessage", at = @At("TAIL"))
    private void espectral$systemMessage(Component message, boolean overlay, CallbackInfo ci) {
        DeathDetector.get().onSystemMessage(message);
    }
}
