/*
 * Calls OverlayRenderer once per HUD render with the frame's graphics and its DeltaTracker, which
 * gives how far the frame is between ticks.
 */
package es.belratix.overlays.mixin;

import es.belratix.overlays.OverlayRenderer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the overlays over the rest of the HUD. */
@Mixin(Gui.class)
public class GuiMixin {

    /**
     * TAIL puts the overlays after the game's own HUD, so they land on top. A hidden HUD is left
     * to OverlayRenderer, which the tests show drawing nothing after "hud hide".
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void espectral$render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        OverlayRenderer.render(Minecraft.getInstance(), graphics, deltaTracker);
    }
}
