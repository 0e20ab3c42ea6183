package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.block.AbstractFarmBlock;
import com.lorrinex.fluidexpanse.block.AutomaticRancherBlock;
import com.lorrinex.fluidexpanse.farm.FarmArea;
import com.lorrinex.fluidexpanse.rancher.RancherMobData;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Keeps the animals of its pen. Every RANCH_INTERVAL ticks it stores loose items in the pen (eggs,
 * wool, and the drops of culled animals) and culls the youngest adults of each kind beyond
 * MAX_PER_KIND. Culled animals are marked, so they drop no experience.
 */
public final class AutomaticRancherBlockEntity extends AbstractFarmBlockEntity {
    public static final int RANCH_INTERVAL = 40;
    public static final int MAX_PER_KIND = 8;

    public AutomaticRancherBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.AUTOMATIC_RANCHER_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.automatic_rancher");
    }

    @Override
    protected void tickFarm(ServerLevel level) {
        // Offset by position so ranchers don't all work on the same tick.
        if (level.getGameTime() % RANCH_INTERVAL != Math.floorMod(worldPosition.asLong(), RANCH_INTERVAL)) {
            return;
        }
        AABB pen = penBox();
        collectLooseItems(level, pen);

        Map<EntityType<?>, List<Animal>> byKind = new LinkedHashMap<>();
        for (Animal animal : level.getEntitiesOfClass(Animal.class, pen, animal -> animal.isAlive() && !animal.isBaby())) {
            byKind.computeIfAbsent(animal.getType(), kind -> new ArrayList<>()).add(animal);
        }
        for (List<Animal> animals : byKind.values()) {
            // The oldest stay: the highest tick counts come first, the newest beyond the limit go.
            animals.sort((a, b) -> Integer.compare(b.tickCount, a.tickCount));
            for (Animal surplus : animals.subList(Math.min(MAX_PER_KIND, animals.size()), animals.size())) {
                RancherMobData.markCull(surplus);
                surplus.kill(level);
            }
        }
    }

    /** The pen's inside and two blocks above it. */
    private AABB penBox() {
        Direction forward = getBlockState().getValue(AbstractFarmBlock.FACING);
        return FarmArea.box(worldPosition, forward, AutomaticRancherBlock.PEN_SIZE, AutomaticRancherBlock.PEN_SIZE, 3);
    }
}
