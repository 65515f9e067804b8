// Stand-in for Minecraft's biome; the level's biome holder carries its key.
package net.minecraft.world.level.biome;

public final class Biome {
}
