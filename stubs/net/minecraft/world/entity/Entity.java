// Stand-in for Minecraft's entity: a type, an id and a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft, position is set straight through public fields; blockPosition floors each
 * coordinate.
 */
public class Entity {
    private final EntityType type;
    private final int id;
    public double x;
    public double y;
    public double z;

    public Entity(EntityType type, int id) {
        this.type = type;
        this.id = id;
    }

    public EntityType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
