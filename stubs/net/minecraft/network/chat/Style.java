// Stand-in for Minecraft's text style: the font (the stand-in draws no colours).
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public record Style(Identifier font) {
    public static final Style EMPTY = new Style(null);

    public Identifier getFont() {
        return font;
    }
}
