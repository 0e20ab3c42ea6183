package com.lorrinex.fluidexpanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.block.AbstractFarmBlock;
import com.lorrinex.fluidexpanse.block.AbstractPoweredMachineBlock;
import com.lorrinex.fluidexpanse.block.entity.AbstractFarmBlockEntity;
import com.lorrinex.fluidexpanse.farm.FarmArea;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J12-J15: the tree farm, crop farm, fisher and Ostara's garden as a player sets them up; FarmArea; the farms' insert. */
class FarmsTest {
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

    /** The player, looking the given way, uses the item on the top of floor; the block goes above it. */
    static InteractionResult place(ServerPlayer player, Item item, BlockPos floor, Direction looking) {
        player.snapTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5 - 40, looking.toYRot(), 0);
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(floor.getCenter(), Direction.UP, floor, false));
    }

    static void fill(ServerLevel level, BlockPos from, BlockPos to, BlockState state) {
        for (int x = from.getX(); x <= to.getX(); x++) {
            for (int y = from.getY(); y <= to.getY(); y++) {
                for (int z = from.getZ(); z <= to.getZ(); z++) level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
            }
        }
    }

    static int count(Container container, Item item) {
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).is(item)) total += container.getItem(slot).getCount();
        }
        return total;
    }

    /** Opens the farm's menu by using the block and puts the stacks into its first slots as a player would. */
    private Container open(BlockPos pos, ItemStack... stacks) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
        for (int slot = 0; slot < stacks.length; slot++) {
            player.containerMenu.slots.get(slot).set(stacks[slot]);
        }
        return (Container) level.getBlockEntity(pos);
    }

    @Test
    void treeFarmFellsTreesIntoItsSlotsReplantsAndCollects() {
        start();
        fill(level, new BlockPos(-16, 149, -1), new BlockPos(16, 149, 32), Blocks.DIRT.defaultBlockState());
        assertEquals(InteractionResult.SUCCESS, place(player, ModContent.TREE_FARM_ITEM.get(), new BlockPos(0, 149, 0), Direction.NORTH));
        BlockPos farm = new BlockPos(0, 150, 0);
        assertEquals(Direction.SOUTH, level.getBlockState(farm).getValue(AbstractFarmBlock.FACING));
        // An oak with leaves and a spruce far apart, both in the area in front (south) of the farm.
        fill(level, new BlockPos(1, 150, 7), new BlockPos(1, 153, 7), Blocks.OAK_LOG.defaultBlockState());
        fill(level, new BlockPos(0, 154, 6), new BlockPos(2, 154, 8), Blocks.OAK_LEAVES.defaultBlockState());
        fill(level, new BlockPos(-10, 150, 26), new BlockPos(-10, 155, 26), Blocks.SPRUCE_LOG.defaultBlockState());
        level.addFreshEntity(new ItemEntity(level, 5.5, 151, 12.5, new ItemStack(Items.APPLE, 3)));
        Container slots = open(farm, new ItemStack(Blocks.OAK_SAPLING.asItem(), 5));
        StandInHost.tick(server, 200);

        assertTrue(level.getBlockState(new BlockPos(1, 152, 7)).isAir());
        assertTrue(level.getBlockState(new BlockPos(-10, 155, 26)).isAir());
        assertEquals(4, count(slots, Blocks.OAK_LOG.asItem()));
        assertEquals(6, count(slots, Blocks.SPRUCE_LOG.asItem()));
        assertEquals(3, count(slots, Items.APPLE));
        // The first 2x2 cluster sits at the area's near left corner (across 0..1, depth 0..1); two saplings are left.
        for (BlockPos pos : new BlockPos[] {new BlockPos(14, 150, 1), new BlockPos(15, 150, 1), new BlockPos(14, 150, 2), new BlockPos(15, 150, 2)}) {
            assertTrue(level.getBlockState(pos).is(Blocks.OAK_SAPLING), pos.toString());
        }
        assertEquals(0, count(slots, Blocks.OAK_SAPLING.asItem()));
    }

    @Test
    void cropFarmHarvestsTillsIrrigatesAndPlants() {
        start();
        fill(level, new BlockPos(-8, 148, -16), new BlockPos(8, 148, 1), Blocks.STONE.defaultBlockState());
        fill(level, new BlockPos(-8, 149, -16), new BlockPos(8, 149, 1), Blocks.DIRT.defaultBlockState());
        assertEquals(InteractionResult.SUCCESS, place(player, ModContent.CROP_FARM_ITEM.get(), new BlockPos(0, 149, 0), Direction.SOUTH));
        BlockPos farm = new BlockPos(0, 150, 0);
        // Facing north: depth runs to -z, across 0 is at +x... cells by (across, depth).
        Direction forward = Direction.NORTH;
        BlockPos wheat = FarmArea.position(farm, forward, 15, 0, 0, 0);
        BlockPos carrots = FarmArea.position(farm, forward, 15, 1, 0, 0);
        BlockPos pumpkin = FarmArea.position(farm, forward, 15, 2, 0, 0);
        BlockPos cane = FarmArea.position(farm, forward, 15, 4, 0, 0);
        BlockPos grass = FarmArea.position(farm, forward, 15, 5, 0, 0);
        BlockPos water = FarmArea.position(farm, forward, 15, 3, 3, -1);
        level.setBlock(wheat.below(), Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(carrots.below(), Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(wheat, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7), Block.UPDATE_ALL);
        level.setBlock(carrots, Blocks.CARROTS.defaultBlockState().setValue(CropBlock.AGE, 3), Block.UPDATE_ALL);
        level.setBlock(pumpkin, Blocks.PUMPKIN.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(cane.below(), Blocks.SAND.defaultBlockState(), Block.UPDATE_ALL);
        fill(level, cane, cane.above(2), Blocks.SUGAR_CANE.defaultBlockState());
        level.setBlock(grass, Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack seeds = new ItemStack(Blocks.WHEAT.asItem(), 64);
        Container slots = open(farm, seeds, seeds.copy(), seeds.copy(), seeds.copy());
        StandInHost.tick(server, 30);

        assertEquals(0, level.getBlockState(wheat).getValue(CropBlock.AGE));
        assertEquals(3, level.getBlockState(carrots).getValue(CropBlock.AGE));
        assertTrue(level.getBlockState(pumpkin).is(Blocks.WHEAT), level.getBlockState(pumpkin) + " on " + level.getBlockState(pumpkin.below()));
        assertTrue(level.getBlockState(cane).is(Blocks.SUGAR_CANE));
        assertTrue(level.getBlockState(cane.above()).isAir());
        assertTrue(level.getBlockState(grass).is(Blocks.WHEAT));
        assertEquals(7, level.getBlockState(grass.below()).getValue(FarmlandBlock.MOISTURE));
        assertTrue(level.getBlockState(water).is(Blocks.WATER));
        assertEquals(1, count(slots, Blocks.PUMPKIN.asItem()));
        assertEquals(2, count(slots, Blocks.SUGAR_CANE.asItem()));
    }

    @Test
    void fisherBesideWaterFishesIntoItsSlotsAndWithoutWaterNot() {
        start();
        fill(level, new BlockPos(-4, 149, -4), new BlockPos(12, 149, 4), Blocks.STONE.defaultBlockState());
        place(player, ModContent.AUTOMATIC_FISHER_ITEM.get(), new BlockPos(0, 149, 0), Direction.NORTH);
        place(player, ModContent.AUTOMATIC_FISHER_ITEM.get(), new BlockPos(8, 149, 0), Direction.NORTH);
        level.setBlock(new BlockPos(1, 150, 0), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        Container wet = (Container) level.getBlockEntity(new BlockPos(0, 150, 0));
        Container dry = (Container) level.getBlockEntity(new BlockPos(8, 150, 0));
        StandInHost.tick(server, 200);
        int fish = count(wet, Items.COD) + count(wet, Items.SALMON) + count(wet, Items.PUFFERFISH) + count(wet, Items.TROPICAL_FISH);
        assertEquals(2, fish);
        assertTrue(dry.isEmpty());
    }

    @Test
    void gardenGrowsCopiesWithBoneMealOnlyWhilePowered() {
        start();
        level.setBlock(new BlockPos(0, 149, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        place(player, ModContent.OSTARAS_LIVING_GARDEN_ITEM.get(), new BlockPos(0, 149, 0), Direction.NORTH);
        BlockPos garden = new BlockPos(0, 150, 0);
        Container slots = open(garden, new ItemStack(Blocks.OAK_SAPLING.asItem()), new ItemStack(Blocks.WHEAT.asItem()),
                new ItemStack(Items.BONE_MEAL, 10), new ItemStack(Blocks.STONE.asItem()));
        StandInHost.tick(server, 40);
        assertEquals(10, count(slots, Items.BONE_MEAL));
        level.setBlock(garden.offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(garden).getValue(AbstractPoweredMachineBlock.POWERED));
        StandInHost.tick(server, 20);
        // One cycle: eight copies, alternating between the two growables, one bone meal each; stone is no specimen.
        assertEquals(2, count(slots, Items.BONE_MEAL));
        assertEquals(5, count(slots, Blocks.OAK_SAPLING.asItem()));
        assertEquals(5, count(slots, Blocks.WHEAT.asItem()));
        assertEquals(1, count(slots, Blocks.STONE.asItem()));
        level.setBlock(garden.offset(1, 0, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        StandInHost.tick(server, 40);
        assertEquals(2, count(slots, Items.BONE_MEAL));
    }

    @Test
    void everyAreaLiesInFrontOfItsBlockCentredSideways() {
        BlockPos origin = new BlockPos(10, 64, -20);
        for (Direction forward : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            AABB box = FarmArea.box(origin, forward, 31, 31, 128);
            assertTrue(!box.intersects(origin), forward.toString());
            assertEquals(origin.relative(forward), FarmArea.position(origin, forward, 31, 15, 0, 0));
            assertEquals(origin.relative(forward, 31).relative(forward.getClockWise(), 15).above(127),
                    FarmArea.position(origin, forward, 31, 30, 30, 127));
            assertEquals(origin.relative(forward).relative(forward.getClockWise(), -15), FarmArea.position(origin, forward, 31, 0, 0, 0));
            assertEquals(31 * 31 * 128, (int) ((box.maxX - box.minX) * (box.maxY - box.minY) * (box.maxZ - box.minZ)));
            assertTrue(box.intersects(origin.relative(forward, 31).above(127)) && !box.intersects(origin.relative(forward, 32)));
        }
    }

    /** A Pocket Storage unit as that mod gives it: one slot of cobblestone, up to 100, kept in the item's custom data. */
    private record Pocket(ItemAccess access) implements ResourceHandler<ItemResource> {
        int stored() {
            return access.getResource().toStack().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("count").orElse(0);
        }

        public int size() { return 1; }
        public ItemResource getResource(int index) { return stored() > 0 ? ItemResource.of(Blocks.COBBLESTONE) : ItemResource.EMPTY; }
        public long getAmountAsLong(int index) { return stored(); }
        public long getCapacityAsLong(int index, ItemResource resource) { return 100; }
        public boolean isValid(int index, ItemResource resource) { return resource.is(Blocks.COBBLESTONE.asItem()); }
        public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) { return 0; }

        public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
            int moved = Math.min(amount, 100 - stored());
            if (!isValid(index, resource) || moved <= 0) return 0;
            ItemStack next = access.getResource().toStack();
            int total = stored() + moved;
            CustomData.update(DataComponents.CUSTOM_DATA, next, tag -> tag.putInt("count", total));
            return access.exchange(ItemResource.of(next), 1, transaction) == 1 ? moved : 0;
        }
    }

    @Test
    void farmsTopUpPocketStorageFirstThenSlotsAndKeepWhatDoesNotFitOut() {
        start();
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("pocketstorage", "psu_1"));
        Item psu = Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
        new RegisterCapabilitiesEvent().registerItem(Capabilities.Item.ITEM, (stack, access) -> new Pocket(access), psu);
        fill(level, new BlockPos(-16, 149, -1), new BlockPos(16, 149, 32), Blocks.DIRT.defaultBlockState());
        place(player, ModContent.TREE_FARM_ITEM.get(), new BlockPos(0, 149, 0), Direction.NORTH);
        ItemStack pocket = new ItemStack(psu);
        CustomData.update(DataComponents.CUSTOM_DATA, pocket, tag -> tag.putInt("count", 90));
        ItemStack[] stacks = new ItemStack[54];
        java.util.Arrays.fill(stacks, new ItemStack(Blocks.DIRT.asItem(), 64));
        stacks[0] = new ItemStack(Blocks.COBBLESTONE.asItem(), 60);
        stacks[1] = pocket;
        Container slots = open(new BlockPos(0, 150, 0), stacks);
        level.setBlock(new BlockPos(3, 150, 5), Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);
        ItemEntity loose = new ItemEntity(level, 5.5, 151, 12.5, new ItemStack(Blocks.COBBLESTONE.asItem(), 20));
        level.addFreshEntity(loose);
        StandInHost.tick(server, 100);
        // 10 topped the pocket up to 100, 4 the slot up to 64, 6 stay on the ground; the log finds no room and stands.
        assertEquals(100, new Pocket(ItemAccess.forHandlerIndexStrict(VanillaContainerWrapper.of(slots), 1)).stored());
        assertEquals(64, count(slots, Blocks.COBBLESTONE.asItem()));
        assertEquals(6, loose.getItem().getCount());
        assertTrue(loose.isAlive());
        assertTrue(level.getBlockState(new BlockPos(3, 150, 5)).is(Blocks.OAK_LOG));
        assertEquals(0, count(slots, Blocks.OAK_LOG.asItem()));
    }
}
