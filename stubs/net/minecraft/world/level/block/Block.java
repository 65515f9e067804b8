// Stand-in for Minecraft's block, named in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

public final class Block {
}
