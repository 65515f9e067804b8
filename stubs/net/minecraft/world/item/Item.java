// Stand-in for Minecraft's item, named in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public final class Item {
}
