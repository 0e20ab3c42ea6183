/*
 * Builds a small cobblestone room with a mob spawner and a loot chest, set partly into the surface
 * in the feature origin's column. place first checks the dimension, surface height and fluid, and
 * returns false without placing when a check fails. It then carves a 7x5x7 shell with a hollow
 * interior, opens a doorway, and places the spawner and chest and sets up their block entities.
 */
package com.lorrinex.fluidexpanse.worldgen;

import com.lorrinex.fluidexpanse.teleport.TeleportService;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

public final class SurfaceDungeonFeature extends Feature<NoneFeatureConfiguration> {
    public SurfaceDungeonFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        // Places only in dimensions that TeleportService.isLorrinexWorld accepts.
        if (!TeleportService.isLorrinexWorld(level.getLevel().dimension())) {
            return false;
        }
        BlockPos origin = context.origin();
        // The surface heightmap is read, and the block at surfaceY - 1 is taken as the top surface
        // block.
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, origin.getX(), origin.getZ());
        // Rejects low columns and fluid-topped ones; for example, with sea level 63, surfaceY must
        // be at least 65.
        if (surfaceY <= level.getSeaLevel() + 1 || !level.getFluidState(new BlockPos(origin.getX(), surfaceY - 1, origin.getZ())).isEmpty()) {
            return false;
        }

        // The floor sits at surfaceY - 2, so layers 0 to 4 span surfaceY - 2 to surfaceY + 2, and
        // the room is about half buried.
        BlockPos center = new BlockPos(origin.getX(), surfaceY - 2, origin.getZ());
        RandomSource random = context.random();
        for (int x = -3; x <= 3; x++) {
            for (int y = 0; y <= 4; y++) {
                for (int z = -3; z <= 3; z++) {
                    // Walls at |x| or |z| equal to 3 plus the floor and roof form the shell,
                    // leaving a 5x3x5 air interior; each shell block has a 1 in 4 chance of being
                    // mossy.
                    boolean shell = Math.abs(x) == 3 || Math.abs(z) == 3 || y == 0 || y == 4;
                    BlockPos pos = center.offset(x, y, z);
                    setBlock(level, pos, shell
                        ? (random.nextInt(4) == 0 ? Blocks.MOSSY_COBBLESTONE : Blocks.COBBLESTONE).defaultBlockState()
                        : Blocks.AIR.defaultBlockState());
                }
            }
        }
        // Clears a one-wide, two-high opening in the z = -3 wall, just above the floor.
        setBlock(level, center.offset(0, 1, -3), Blocks.AIR.defaultBlockState());
        setBlock(level, center.offset(0, 2, -3), Blocks.AIR.defaultBlockState());
        BlockPos spawnerPos = center.offset(0, 1, 0);
        setBlock(level, spawnerPos, Blocks.SPAWNER.defaultBlockState());
        // The spawner is configured only when the placed block actually holds a
        // SpawnerBlockEntity.
        if (level.getBlockEntity(spawnerPos) instanceof SpawnerBlockEntity spawner) {
            // 0 gives zombie, 1 skeleton and 2 cave spider, each with equal chance.
            EntityType<?> type = switch (random.nextInt(3)) {
                case 0 -> EntityType.ZOMBIE;
                case 1 -> EntityType.SKELETON;
                default -> EntityType.CAVE_SPIDER;
            };
            spawner.setEntityId(type, random);
        }
        BlockPos chestPos = center.offset(2, 1, 2);
        setBlock(level, chestPos, Blocks.CHEST.defaultBlockState());
        if (level.getBlockEntity(chestPos) instanceof RandomizableContainerBlockEntity chest) {
            chest.setLootTable(BuiltInLootTables.SIMPLE_DUNGEON);
            // The loot seed is drawn from the feature's random, so the chest contents follow the
            // same random stream as the layout.
            chest.setLootTableSeed(random.nextLong());
        }
        return true;
    }
}
