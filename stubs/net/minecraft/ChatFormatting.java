// Stand-in for Minecraft's ChatFormatting: the colours the mod names (the stand-in chat prints plain text).
package net.minecraft;

public enum ChatFormatting {
    AQUA, GOLD, GRAY, GREEN, RED, YELLOW
}
