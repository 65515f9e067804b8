// Stand-in for Minecraft's player skin: the skin texture's name.
package net.minecraft.world.entity.player;

public record PlayerSkin(String texture) {
}
