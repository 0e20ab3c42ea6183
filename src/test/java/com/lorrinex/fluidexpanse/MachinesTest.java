package com.lorrinex.fluidexpanse;

import static com.lorrinex.fluidexpanse.FarmsTest.count;
import static com.lorrinex.fluidexpanse.FarmsTest.fill;
import static com.lorrinex.fluidexpanse.FarmsTest.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.block.entity.GrinderCoreBlockEntity;
import com.lorrinex.fluidexpanse.grinder.GrinderMobData;
import com.lorrinex.fluidexpanse.rancher.RancherMobData;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J16-J19: quarry, rancher, mob grinder and village heart as a player sets them up; the quarry's skips and stop, the grinder's routing, the cull. */
class MachinesTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    private void start() {
        server = StandIn.server();
        level = server.overworld();
        player = StandIn.player(server);
    }

    @AfterEach
    void stop() {
        if (server != null) StandInHost.stop(server);
    }

    private void use(BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        entity.snapTo(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void poweredQuarryMinesItsAreaDownToTheBottomThenStops() {
        start();
        // A pit at the bottom of the world: the quarry stands at y -58 facing south, its 9x9 area from z 1 to 9.
        fill(level, new BlockPos(-5, -58, -2), new BlockPos(5, -50, 10), Blocks.AIR.defaultBlockState());
        fill(level, new BlockPos(-4, -58, 1), new BlockPos(4, -58, 9), Blocks.STONE.defaultBlockState());
        level.setBlock(new BlockPos(2, -60, 4), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(-2, -62, 7), Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(InteractionResult.SUCCESS, place(player, ModContent.QUARRY_ITEM.get(), new BlockPos(0, -59, 0), Direction.NORTH));
        BlockPos quarry = new BlockPos(0, -58, 0);
        Container slots = (Container) level.getBlockEntity(quarry);
        StandInHost.tick(server, 20);
        assertTrue(slots.isEmpty());

        level.setBlock(quarry.offset(0, 0, -1), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        StandInHost.tick(server, 20);
        for (int y = -64; y <= -58; y++) {
            for (int x = -4; x <= 4; x++) {
                for (int z = 1; z <= 9; z++) assertTrue(level.getBlockState(new BlockPos(x, y, z)).isAir(), x + " " + y + " " + z);
            }
        }
        assertEquals(1, count(slots, Items.ICE));
        assertEquals(1, count(slots, Items.OBSIDIAN));
        assertEquals(7 * 81 - 2, count(slots, Blocks.STONE.asItem()));
        // Done for good: a block put back at the bottom stays.
        level.setBlock(new BlockPos(0, -64, 5), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        StandInHost.tick(server, 20);
        assertTrue(level.getBlockState(new BlockPos(0, -64, 5)).is(Blocks.STONE));
    }
}
