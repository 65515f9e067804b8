// Stand-in for Minecraft's registries: ids map to values and back.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    /**
     * Creates values on first request; the game's registries are frozen after startup.
     */
    public T getOrRegister(Identifier id, Supplier<T> factory) {
        return byId.computeIfAbsent(id, key -> {
            T value = factory.get();
            byValue.put(value, key);
            return value;
        });
    }
}
