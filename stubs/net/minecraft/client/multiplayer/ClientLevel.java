// Stand-in for Minecraft's client world: a map of blocks, one biome, a dimension and the entities in sight.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ClientLevel extends Level {
    private static final Block AIR = BuiltInRegistries.BLOCK.getOrRegister(Identifier.parse("air"), Block::new);

    public final Map<BlockPos, Block> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public Holder<Biome> biome = Holder.of(Identifier.parse("plains"), null);

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public int getMinY() {
        // Fixed here for every dimension, while in the game the Nether's range starts at 0.
        return -64;
    }

    public int getMaxY() {
        return 320;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(blocks.getOrDefault(pos, AIR));
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }
}
