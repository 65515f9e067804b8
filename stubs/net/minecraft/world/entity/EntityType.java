// Stand-in for Minecraft's entity type, named in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

public final class EntityType {
}
