// Stand-in for Minecraft's player face drawing: the face drawn becomes a line on standard output.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        System.out.println("[face] " + skin.texture() + " at " + x + "," + y + " size " + size);
    }
}
