// Stand-in for Minecraft's team colour.
package net.minecraft.world.scores;

public record TeamColor(int rgb) {
}
