// Stand-in for Minecraft's potion type.
package net.minecraft.world.item.alchemy;

public record Potion(String name) {
}
