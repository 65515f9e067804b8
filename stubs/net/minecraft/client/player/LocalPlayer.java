// Stand-in for Minecraft's local player: profile, health and inventory, and respawn(), whose mixin hooks
// standin.Loader runs.
package net.minecraft.client.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import standin.Loader;

public final class LocalPlayer extends Entity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    public float health = 20f;

    public LocalPlayer(int id, GameProfile profile) {
        super(BuiltInRegistries.ENTITY_TYPE.getOrRegister(Identifier.parse("player"), EntityType::new), id);
        this.profile = profile;
        this.y = 64;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public float getHealth() {
        return health;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void respawn() {
        // Only resets health here; the game asks the server to respawn it.
        Loader.run(LocalPlayer.class, "respawn", () -> health = 20f);
    }
}
