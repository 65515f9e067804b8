// Stand-in for Minecraft's potions: the ones the mod names, and any other by name.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class Potions {
    public static final Holder<Potion> WATER = byName("water");
    public static final Holder<Potion> MUNDANE = byName("mundane");
    public static final Holder<Potion> THICK = byName("thick");
    public static final Holder<Potion> AWKWARD = byName("awkward");

    public static Holder<Potion> byName(String name) {
        // Each call makes a new holder; the game registers each potion once.
        return Holder.of(Identifier.parse(name), new Potion(name));
    }
}
