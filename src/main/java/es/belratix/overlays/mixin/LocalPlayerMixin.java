/*
 * Passes each local respawn to DiscoveryDetector. The tests show the status afterwards back at no
 * ribbons and an intact Ironman.
 */
package es.belratix.overlays.mixin;

import es.belratix.overlays.DiscoveryDetector;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A respawn starts a fresh discovery session. */
@Mixin(LocalPlayer.class)
public class LocalPlayerMixin {

    @Inject(method = "respawn", at = @At("TAIL"))
    private void espectral$respawn(CallbackInfo ci) {
        DiscoveryDetector.get().onRespawn(Minecraft.getInstance());
    }
}
