/*
 * Tests the farm machines as a player sets them up: start() gives each test its own server, a
 * floor is laid at y 149, and place() puts machines at y 150 through real item use. open() then
 * uses a machine empty-handed so its menu is the player's, fills the menu's first slots, and
 * returns the block entity as a Container. After the server ticks, count() sums items across those
 * slots. The static helpers are also used by other tests in the package. The last two tests check
 * FarmArea geometry without a server and, with a registered pocket-storage item, where a farm puts
 * what it collects.
 */
package com.lorrinex.fluidexpanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.block.AbstractFarmBlock;
import com.lorrinex.fluidexpanse.block.AbstractPoweredMachineBlock;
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

    /**
     * Started per test rather than before each, since the FarmArea test needs no server.
     */
    private void start() {
        server = StandIn.server();
        level = server.overworld();
        player = StandIn.player(server);
    }

    private boolean at(int x, int y, int z, Block block) {
        return level.getBlockState(new BlockPos(x, y, z)).is(block);
    }

    @AfterEach
    void stop() {
        // The null check covers the test that never starts a server.
        if (server != null) StandInHost.stop(server);
    }

    /** The player, looking the given way (standing off to the side), uses the stack on the block's top face. */
    static InteractionResult use(ServerPlayer player, ItemStack stack, BlockPos pos, Direction looking) {
        // The player is moved 40 blocks north of the block, one up, with the yaw of looking and
        // level pitch; a placed machine faces against the look, so looking north gives a farm
        // facing south.
        player.snapTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() - 40, looking.toYRot(), 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    /** Places the block item from its floor at (x, 149, z) looking north, unless said otherwise. */
    static InteractionResult place(ServerPlayer player, Item item, int x, int z) {
        // The floor is at y 149, so the placed block stands at y 150.
        return use(player, new ItemStack(item), new BlockPos(x, 149, z), Direction.NORTH);
    }

    /**
     * All three bounds are inclusive, and each block is set with UPDATE_ALL so neighbours react as
     * to a normal change.
     */
    static void fill(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    static void set(ServerLevel level, int x, int y, int z, Block block) {
        fill(level, x, y, z, x, y, z, block);
    }

    /**
     * Sums the counts of every slot holding the item; 0 when none does.
     */
    static int count(Container container, Item item) {
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).is(item)) total += container.getItem(slot).getCount();
        }
        return total;
    }

    /** Opens the machine's menu by using it empty-handed and puts the stacks into its first slots. */
    private Container open(BlockPos pos, ItemStack... stacks) {
        // The empty-handed use must come first so player.containerMenu is the machine's menu; menu
        // slot i then takes stacks[i].
        use(player, ItemStack.EMPTY, pos, Direction.NORTH);
        for (int slot = 0; slot < stacks.length; slot++) player.containerMenu.slots.get(slot).set(stacks[slot]);
        return (Container) level.getBlockEntity(pos);
    }

    @Test
    void treeFarmFellsTreesIntoItsSlotsReplantsAndCollects() {
        start();
        // Dirt covers x -16 to 16 and z -1 to 32 at y 149: the farm's floor and its area south of
        // it.
        fill(level, -16, 149, -1, 16, 149, 32, Blocks.DIRT);
        assertEquals(InteractionResult.SUCCESS, place(player, ModContent.TREE_FARM_ITEM.get(), 0, 0));
        BlockPos farm = new BlockPos(0, 150, 0);
        // Placed while looking north, the farm faces south, towards its area.
        assertEquals(Direction.SOUTH, level.getBlockState(farm).getValue(AbstractFarmBlock.FACING));
        // An oak with leaves and a spruce far apart, both in the area in front (south) of the farm.
        fill(level, 1, 150, 7, 1, 153, 7, Blocks.OAK_LOG);
        fill(level, 0, 154, 6, 2, 154, 8, Blocks.OAK_LEAVES);
        fill(level, -10, 150, 26, -10, 155, 26, Blocks.SPRUCE_LOG);
        level.addFreshEntity(new ItemEntity(level, 5.5, 151, 12.5, new ItemStack(Items.APPLE, 3)));
        // Five oak saplings go in the first slot, and 200 ticks give the farm time to fell both
        // trees and collect.
        Container slots = open(farm, new ItemStack(Blocks.OAK_SAPLING.asItem(), 5));
        StandInHost.tick(server, 200);

        assertTrue(at(1, 152, 7, Blocks.AIR));
        assertTrue(at(-10, 155, 26, Blocks.AIR));
        // The slots receive exactly the felled logs, 4 oak and 6 spruce, plus the 3 loose apples.
        assertEquals(4, count(slots, Blocks.OAK_LOG.asItem()));
        assertEquals(6, count(slots, Blocks.SPRUCE_LOG.asItem()));
        assertEquals(3, count(slots, Items.APPLE));
        // The first 2x2 cluster is planted at the near left corner (across 0..1, depth 0..1), the last sapling in the next.
        for (int i = 0; i < 4; i++) assertTrue(level.getBlockState(new BlockPos(14 + i % 2, 150, 1 + i / 2)).is(Blocks.OAK_SAPLING));
        assertEquals(0, count(slots, Blocks.OAK_SAPLING.asItem()));
    }

    @Test
    void cropFarmHarvestsTillsIrrigatesAndPlants() {
        start();
        // Stone at y 148 under dirt at y 149 covers x -8 to 8 and z -16 to 1.
        fill(level, -8, 148, -16, 8, 148, 1, Blocks.STONE);
        fill(level, -8, 149, -16, 8, 149, 1, Blocks.DIRT);
        // Placed while looking south, the crop farm faces north.
        assertEquals(InteractionResult.SUCCESS, use(player, new ItemStack(ModContent.CROP_FARM_ITEM.get()), new BlockPos(0, 149, 0), Direction.SOUTH));
        // Facing north, its front row is z -1, across 0 at x 7: mature wheat, young carrots, a pumpkin, sugar cane, grass.
        BlockPos wheat = new BlockPos(7, 150, -1), carrots = new BlockPos(6, 150, -1), pumpkin = new BlockPos(5, 150, -1);
        BlockPos cane = new BlockPos(3, 150, -1), grass = new BlockPos(2, 150, -1);
        // Only the wheat and carrot columns start as farmland; the rest is plain dirt.
        fill(level, 6, 149, -1, 7, 149, -1, Blocks.FARMLAND);
        level.setBlock(wheat, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7), Block.UPDATE_ALL);
        level.setBlock(carrots, Blocks.CARROTS.defaultBlockState().setValue(CropBlock.AGE, 3), Block.UPDATE_ALL);
        level.setBlock(pumpkin, Blocks.PUMPKIN.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(cane.below(), Blocks.SAND.defaultBlockState(), Block.UPDATE_ALL);
        for (int up = 0; up < 3; up++) level.setBlock(cane.above(up), Blocks.SUGAR_CANE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(grass, Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack seeds = new ItemStack(Blocks.WHEAT.asItem(), 64);
        // Each slot gets its own copy of 64 wheat seeds (the wheat block's item) rather than the
        // same stack.
        Container slots = open(new BlockPos(0, 150, 0), seeds, seeds.copy(), seeds.copy(), seeds.copy());
        StandInHost.tick(server, 30);

        // Mature wheat is harvested and replanted at age 0; the young carrots at age 3 are left
        // alone.
        assertEquals(0, level.getBlockState(wheat).getValue(CropBlock.AGE));
        assertEquals(3, level.getBlockState(carrots).getValue(CropBlock.AGE));
        // The pumpkin is taken and wheat planted in its place, as on the grass, whose soil ends up
        // fully moist at 7.
        assertTrue(level.getBlockState(pumpkin).is(Blocks.WHEAT));
        // Sugar cane is cut above its bottom block, which stays; the two cut blocks go into the
        // slots.
        assertTrue(level.getBlockState(cane).is(Blocks.SUGAR_CANE));
        assertTrue(level.getBlockState(cane.above()).isAir());
        assertTrue(level.getBlockState(grass).is(Blocks.WHEAT));
        assertEquals(7, level.getBlockState(grass.below()).getValue(FarmlandBlock.MOISTURE));
        // The irrigation cell (3, 3) holds water at soil level.
        assertTrue(at(4, 149, -4, Blocks.WATER));
        assertEquals(1, count(slots, Blocks.PUMPKIN.asItem()));
        assertEquals(2, count(slots, Blocks.SUGAR_CANE.asItem()));
    }

    @Test
    void fisherBesideWaterFishesIntoItsSlotsAndWithoutWaterNot() {
        start();
        fill(level, -4, 149, -4, 12, 149, 4, Blocks.STONE);
        // Two fishers on stone at x 0 and x 8; only the first gets water beside it, at x 1.
        place(player, ModContent.AUTOMATIC_FISHER_ITEM.get(), 0, 0);
        place(player, ModContent.AUTOMATIC_FISHER_ITEM.get(), 8, 0);
        set(level, 1, 150, 0, Blocks.WATER);
        Container wet = (Container) level.getBlockEntity(new BlockPos(0, 150, 0));
        Container dry = (Container) level.getBlockEntity(new BlockPos(8, 150, 0));
        StandInHost.tick(server, 200);
        int fish = count(wet, Items.COD) + count(wet, Items.SALMON) + count(wet, Items.PUFFERFISH) + count(wet, Items.TROPICAL_FISH);
        // In 200 ticks the wet fisher yields exactly two fish of the four kinds, and the dry one
        // nothing.
        assertEquals(2, fish);
        assertTrue(dry.isEmpty());
        // Broken with a pickaxe, the fisher drops itself.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        player.gameMode.destroyBlock(new BlockPos(8, 150, 0));
        // The pickaxe break leaves exactly one fisher item within one block of where it stood.
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(8, 150, 0)).inflate(1),
                e -> e.getItem().is(ModContent.AUTOMATIC_FISHER_ITEM.get())).size());
    }

    @Test
    void gardenGrowsCopiesWithBoneMealOnlyWhilePowered() {
        start();
        set(level, 0, 149, 0, Blocks.STONE);
        place(player, ModContent.OSTARAS_LIVING_GARDEN_ITEM.get(), 0, 0);
        BlockPos garden = new BlockPos(0, 150, 0);
        // The slots get a sapling, wheat seeds, ten bone meal and a stone, which is no specimen.
        Container slots = open(garden, new ItemStack(Blocks.OAK_SAPLING.asItem()), new ItemStack(Blocks.WHEAT.asItem()),
                new ItemStack(Items.BONE_MEAL, 10), new ItemStack(Blocks.STONE.asItem()));
        StandInHost.tick(server, 40);
        // Unpowered for 40 ticks, the garden uses no bone meal.
        assertEquals(10, count(slots, Items.BONE_MEAL));
        // A redstone block east of the garden powers it, as the POWERED state shows.
        level.setBlock(garden.offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(garden).getValue(AbstractPoweredMachineBlock.POWERED));
        StandInHost.tick(server, 20);
        // One cycle: eight copies, alternating between the two growables, one bone meal each; stone is no specimen.
        assertEquals(2, count(slots, Items.BONE_MEAL));
        // Ten bone meal minus eight leaves 2, and each growable goes from 1 to 5 with four copies.
        assertEquals(5, count(slots, Blocks.OAK_SAPLING.asItem()));
        assertEquals(5, count(slots, Blocks.WHEAT.asItem()));
        assertEquals(1, count(slots, Blocks.STONE.asItem()));
        level.setBlock(garden.offset(1, 0, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // With the power removed, 40 more ticks use no bone meal.
        StandInHost.tick(server, 40);
        assertEquals(2, count(slots, Items.BONE_MEAL));
    }

    @Test
    void everyAreaLiesInFrontOfItsBlockCentredSideways() {
        BlockPos origin = new BlockPos(10, 64, -20);
        // Each horizontal direction is checked with an area 31 wide, 31 deep and 128 high.
        for (Direction forward : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            AABB box = FarmArea.box(origin, forward, 31, 31, 128);
            assertTrue(!box.intersects(origin));
            // Sideways index 15 is the middle of 31, directly one block ahead; index 0 lies 15
            // blocks counter-clockwise of that.
            assertEquals(origin.relative(forward), FarmArea.position(origin, forward, 31, 15, 0, 0));
            assertEquals(origin.relative(forward).relative(forward.getClockWise(), -15), FarmArea.position(origin, forward, 31, 0, 0, 0));
            // The box volume equals 31 × 31 × 128 = 123008 cells.
            assertEquals(31 * 31 * 128, (int) ((box.maxX - box.minX) * (box.maxY - box.minY) * (box.maxZ - box.minZ)));
            // Depth index 30 is 31 blocks ahead because depth 0 is already one ahead; the corner
            // also sits 15 clockwise and 127 up, and the box ends there.
            BlockPos farCorner = origin.relative(forward, 31).relative(forward.getClockWise(), 15).above(127);
            assertEquals(farCorner, FarmArea.position(origin, forward, 31, 30, 30, 127));
            assertTrue(box.intersects(farCorner) && !box.intersects(farCorner.relative(forward)));
        }
    }

    /** A Pocket Storage unit as that mod gives it: one slot of cobblestone, up to 100, kept in the item's custom data. */
    private record Pocket(ItemAccess access) implements ResourceHandler<ItemResource> {
        int stored() {
            // A missing tag or count reads as 0.
            return access.getResource().toStack().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("count").orElse(0);
        }

        public int size() { return 1; }
        /**
         * Reports cobblestone only while the count is above 0; an empty unit shows an empty
         * resource.
         */
        public ItemResource getResource(int index) { return stored() > 0 ? ItemResource.of(Blocks.COBBLESTONE) : ItemResource.EMPTY; }
        public long getAmountAsLong(int index) { return stored(); }
        public long getCapacityAsLong(int index, ItemResource resource) { return 100; }
        public boolean isValid(int index, ItemResource resource) { return resource.is(Blocks.COBBLESTONE.asItem()); }
        /**
         * Nothing can be taken out.
         */
        public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) { return 0; }

        public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
            // With 90 stored and 20 offered, moved is 10 and the new total 100; at 100 stored
            // moved is 0 and nothing changes.
            int moved = Math.min(amount, 100 - stored());
            if (!isValid(index, resource) || moved <= 0) return 0;
            ItemStack next = access.getResource().toStack();
            int total = stored() + moved;
            CustomData.update(DataComponents.CUSTOM_DATA, next, tag -> tag.putInt("count", total));
            // The updated stack replaces one item through the access; the moved amount counts only
            // if exactly one was exchanged, otherwise 0 is reported.
            return access.exchange(ItemResource.of(next), 1, transaction) == 1 ? moved : 0;
        }
    }

    @Test
    void farmsTopUpPocketStorageFirstThenSlotsAndKeepWhatDoesNotFitOut() {
        start();
        // A psu_1 item is registered at runtime under the pocketstorage namespace, and its item
        // capability answers with a Pocket for each stack.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("pocketstorage", "psu_1"));
        Item psu = Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
        new RegisterCapabilitiesEvent().registerItem(Capabilities.Item.ITEM, (stack, access) -> new Pocket(access), psu);
        fill(level, -16, 149, -1, 16, 149, 32, Blocks.DIRT);
        place(player, ModContent.TREE_FARM_ITEM.get(), 0, 0);
        ItemStack pocket = new ItemStack(psu);
        // The unit starts at 90, leaving room for 10.
        CustomData.update(DataComponents.CUSTOM_DATA, pocket, tag -> tag.putInt("count", 90));
        // All 54 slots hold full dirt except slot 0 (60 cobblestone, room for 4) and slot 1 (the
        // unit), so no other slot accepts anything.
        ItemStack[] stacks = new ItemStack[54];
        java.util.Arrays.fill(stacks, new ItemStack(Blocks.DIRT.asItem(), 64));
        stacks[0] = new ItemStack(Blocks.COBBLESTONE.asItem(), 60);
        stacks[1] = pocket;
        Container slots = open(new BlockPos(0, 150, 0), stacks);
        set(level, 3, 150, 5, Blocks.OAK_LOG);
        // Twenty cobblestone lie loose in the area for the farm to collect.
        ItemEntity loose = new ItemEntity(level, 5.5, 151, 12.5, new ItemStack(Blocks.COBBLESTONE.asItem(), 20));
        level.addFreshEntity(loose);
        StandInHost.tick(server, 100);
        // 10 topped the pocket up to 100, 4 the slot up to 64, 6 stay on the ground; the log finds no room and stands.
        assertEquals(100, new Pocket(ItemAccess.forHandlerIndexStrict(VanillaContainerWrapper.of(slots), 1)).stored());
        assertEquals(64, count(slots, Blocks.COBBLESTONE.asItem()));
        assertTrue(loose.isAlive() && loose.getItem().getCount() == 6);
        assertTrue(at(3, 150, 5, Blocks.OAK_LOG));
    }
}
