/*
 * Runs OverlayController once at the end of every client tick to step its timers and detection.
 * The tick counts in the tests, such as "tick 90", are counts of these calls.
 */
package es.belratix.overlays.mixin;

import es.belratix.overlays.OverlayController;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Advances the overlays and their detection once per client tick. */
@Mixin(Minecraft.class)
public class MinecraftMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void espectral$tick(CallbackInfo ci) {
        OverlayController.get().onClientTick(Minecraft.getInstance());
    }
}
