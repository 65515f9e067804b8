// Stand-in for Minecraft's GUI drawing: each blit (texture, box) and text (string, position, colour) becomes
// a line on standard output; a texture that the resources don't hold is reported as missing.
package net.minecraft.client.gui;

import net.minecraft.resources.Identifier;

public final class GuiGraphicsExtractor {
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        boolean present = getClass().getResource("/assets/" + texture.namespace() + "/" + texture.getPath()) != null;
        System.out.println("[blit] " + texture + " at " + x0 + "," + y0 + " size " + (x1 - x0) + "x" + (y1 - y0)
                + (present ? "" : " MISSING TEXTURE"));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        System.out.printf("[text] \"%s\" at %d,%d colour #%08X%n", text, x, y, argb);
    }
}
