/*
 * Draws the controller's current ribbon, death card and elimination banner over the HUD each
 * frame, reading their tick ages and adding the partial tick so motion stays smooth between ticks.
 * It reads controller state but never changes it, and all drawing goes through McBridge with
 * texture paths in the espectral namespace. Nothing is drawn when the player or level is missing,
 * the HUD is hidden, or no animation is active.
 */
package es.belratix.overlays;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

public final class OverlayRenderer {

    private static final String TEX_SWORD_LEFT = "textures/font/sword_left.png";
    private static final String TEX_SWORD_RIGHT = "textures/font/sword_right.png";
    private static final String TEX_SHIELD = "textures/font/shield.png";
    private static final String TEX_SPARK = "textures/font/spark.png";
    private static final String TEX_NAME_BANNER = "textures/font/name_banner.png";
    private static final String TEX_HEAD_UNKNOWN = "textures/font/head_unknown.png";
    private static final String TEX_ELIM = "textures/font/elim.png";
    private static final String TEX_ELIM_FLASH = "textures/font/elim_flash.png";

    private OverlayRenderer() {
    }

    public static void render(Minecraft mc, Object gfx, DeltaTracker deltaTracker) {
        if (mc == null || gfx == null || mc.player == null || mc.level == null) {
            return;
        }
        if (McBridge.isHudHidden(mc)) {
            return;
        }

        OverlayController controller = OverlayController.get();
        if (!controller.hasAnythingToDraw()) {
            return;
        }

        // Without a delta tracker the partial tick is 0, so motion steps in whole ticks.
        float partial = deltaTracker == null ? 0f : deltaTracker.getGameTimeDeltaPartialTick(true);

        int guiW = McBridge.guiWidth(gfx);
        int guiH = McBridge.guiHeight(gfx);

        OverlayController.ActiveRibbon ribbon = controller.activeRibbon();
        if (ribbon != null) {
            drawRibbon(gfx, ribbon, partial, guiW, guiH);
        }

        OverlayController.DeathCard card = controller.activeCard();
        if (card != null) {
            drawDeathCard(mc, gfx, card, partial, guiW);
        }

        OverlayController.EliminationBanner elim = controller.activeElimination();
        if (elim != null) {
            drawElimination(mc, gfx, elim, partial, guiW, guiH);
        }
    }

    private static void drawRibbon(Object gfx, OverlayController.ActiveRibbon ribbon, float partial, int guiW, int guiH) {
        RibbonKind kind = ribbon.kind;
        // Texture units are doubled into GUI pixels.
        int tipW = kind.tipWidth() * 2;
        int tailW = kind.tailWidth() * 2;
        int totalW = tipW + tailW;
        int height = RibbonKind.HEIGHT_UNITS * 2;

        // The ribbon rests 8 px from the right edge, or at x=8 when it is wider than the screen
        // allows, and it enters and leaves from 16 px past the right edge.
        int restX = Math.max(8, guiW - totalW - 8);
        int offX = guiW + 16;
        float tAge = ribbon.age + partial;

        float slideX;
        if (tAge < OverlayController.RIBBON_IN_TICKS) {
            float p = clamp01(tAge / OverlayController.RIBBON_IN_TICKS);
            // Ease-out cubic: the ribbon moves fast at first, then slows into place. Halfway,
            // p=0.5 gives ease=0.875.
            float ease = 1f - (1f - p) * (1f - p) * (1f - p);
            slideX = offX + (restX - offX) * ease;
        } else if (tAge < ribbon.holdUntil()) {
            slideX = restX;
        } else {
            float p = clamp01((tAge - ribbon.holdUntil()) / OverlayController.RIBBON_OUT_TICKS);
            // Ease-in quadratic, so the ribbon speeds up as it leaves.
            slideX = restX + (offX - restX) * (p * p);
        }

        int x = Math.round(slideX);
        // Sits 52 px below the screen centre, but at least 18 px above the bottom edge.
        int y = Math.min(guiH - height - 18, guiH / 2 + 52);

        McBridge.blitFull(gfx, kind.tipPath(), x, y, tipW, height);
        McBridge.blitFull(gfx, kind.tailPath(), x + tipW, y, tailW, height);
    }

    /**
     * Parts are drawn in this order: swords, shield, head, sparks, name banner, name. Each timed
     * part appears once the card's age reaches its start tick.
     */
    private static void drawDeathCard(Minecraft mc, Object gfx, OverlayController.DeathCard card, float partial, int guiW) {
        int cx = guiW / 2;
        int topY = 3;
        int age = card.age;

        int swordFrames = OverlayController.SWORD_DROPS.length;
        int bannerFrames = OverlayController.BANNER_DROPS.length;

        int leftAge = age - OverlayController.LEFT_SWORD_START;
        if (leftAge >= 0) {
            int drop = sampleDrop(OverlayController.SWORD_DROPS, leftAge, partial);
            // A larger drop moves the left sword up and left, so it drops in diagonally from the
            // top-left; the right sword mirrors this from the top-right.
            McBridge.blitFull(gfx, TEX_SWORD_LEFT, cx - 54 - drop, topY + 2 - drop, 64, 64);
        }

        int rightAge = age - OverlayController.RIGHT_SWORD_START;
        if (rightAge >= 0) {
            int drop = sampleDrop(OverlayController.SWORD_DROPS, rightAge, partial);
            McBridge.blitFull(gfx, TEX_SWORD_RIGHT, cx - 10 + drop, topY + 2 - drop, 64, 64);
        }

        McBridge.blitFull(gfx, TEX_SHIELD, cx - 20, topY + 12, 40, 46);

        // Without a skin, the unknown-head texture fills the same 24x24 slot.
        if (card.skin != null) {
            McBridge.drawPlayerFace(gfx, card.skin, cx - 12, topY + 19, 24);
        } else {
            McBridge.blitFull(gfx, TEX_HEAD_UNKNOWN, cx - 12, topY + 19, 24, 24);
        }

        // Each spark shows for SPARK_TICKS from the frame its sword lands: card ages 11 and 12 for
        // the left sword, 17 and 18 for the right.
        if (leftAge >= swordFrames - 1 && leftAge < swordFrames - 1 + OverlayController.SPARK_TICKS) {
            McBridge.blitFull(gfx, TEX_SPARK, cx - 40, topY + 16, 16, 16);
        }
        if (rightAge >= swordFrames - 1 && rightAge < swordFrames - 1 + OverlayController.SPARK_TICKS) {
            McBridge.blitFull(gfx, TEX_SPARK, cx + 24, topY + 16, 16, 16);
        }

        int bannerAge = age - OverlayController.BANNER_START;
        if (bannerAge >= 0) {
            int drop = sampleDrop(OverlayController.BANNER_DROPS, bannerAge, partial);
            McBridge.blitFull(gfx, TEX_NAME_BANNER, cx - 60, topY + 52 - drop, 120, 18);

            // The name appears only once the banner lands at bannerAge 3 (card age 24). It is
            // centred on cx at full alpha.
            if (bannerAge >= bannerFrames - 1 && mc.font != null) {
                Font font = mc.font;
                int nameW = font.width(card.victimName);
                int argb = 0xFF000000 | (card.nameRgb & 0xFFFFFF);
                McBridge.drawText(gfx, font, card.victimName, cx - nameW / 2, topY + 57, argb, true);
            }
        }
    }

    private static void drawElimination(Minecraft mc, Object gfx, OverlayController.EliminationBanner elim, float partial, int guiW, int guiH) {
        int cx = guiW / 2;
        int cy = guiH / 2;
        int age = elim.age;

        // Shake applies only at ages 0 to 4, moving the sprite by 0, 12, -8, 4 and 0 px. The flash
        // sprite is used only at age 0.
        int shake = age < OverlayController.ELIM_SHAKE.length ? OverlayController.ELIM_SHAKE[age] * 4 : 0;
        String sprite = age == 0 ? TEX_ELIM_FLASH : TEX_ELIM;

        int w = 204;
        int h = 40;
        int y = cy - 42;

        float fade = 1f;
        int fadeStart = OverlayController.ELIM_TICKS;
        if (age >= fadeStart) {
            // The fade runs from age 90 to 100 and uses the partial tick. At age 95 with partial
            // 0, fade is 0.5 and alpha is 128.
            fade = 1f - clamp01((age + partial - fadeStart) / OverlayController.ELIM_FADE_TICKS);
        }
        int alpha = Math.max(0, Math.min(255, Math.round(fade * 255f)));
        // Below alpha 5 nothing is drawn.
        if (alpha <= 4) {
            return;
        }

        // blitFull takes no alpha, so the sprite disappears once fade falls to 0.15 while the text
        // keeps fading.
        if (fade > 0.15f) {
            McBridge.blitFull(gfx, sprite, cx - w / 2 + shake, y, w, h);
        }

        if (elim.cause != null && mc.font != null) {
            Font font = mc.font;
            String plain = elim.cause.getString();
            if (!plain.isBlank()) {
                int lineW = font.width(plain);
                // A fixed light text colour, with the fade alpha in the top byte.
                int argb = (alpha << 24) | 0x00E8E6E1;
                McBridge.drawText(gfx, font, plain, cx - lineW / 2, y + h + 10, argb, true);
            }
        }
    }

    // Interpolates between the current and next drop offset; settles at 0 after the last frame.
    private static int sampleDrop(int[] drops, int frameAge, float partial) {
        if (frameAge >= drops.length - 1) {
            return 0;
        }
        int a = drops[frameAge];
        int b = drops[frameAge + 1];
        // For SWORD_DROPS at frameAge 1 with partial 0.5: 30 + (16 - 30) * 0.5 = 23.
        return Math.round(a + (b - a) * clamp01(partial));
    }

    private static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
