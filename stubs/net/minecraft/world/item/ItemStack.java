// Stand-in for Minecraft's item stack: an item, whether it is enchanted, and its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, false);

    private final Item item;
    private final boolean enchanted;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item, boolean enchanted) {
        this.item = item;
        this.enchanted = enchanted;
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    /**
     * A fixed flag here; the game reads it from the stack's enchantments.
     */
    public boolean isEnchanted() {
        return enchanted;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }
}
