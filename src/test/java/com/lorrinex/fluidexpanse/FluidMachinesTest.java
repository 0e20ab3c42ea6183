/*
 * Tests the fluid tank and pump as placed blocks inside one stone slab rebuilt before each test,
 * with a water pool to the west of the pump and a dry hole to the east. Tanks are filled from a
 * bucket slot, push to a neighbour, keep their contents as an item and fill empty buckets. The
 * pump drains the pool into its buffer or a tank, fills the hole, and keeps working after a target
 * changes. The screens, the renderers, the targeting search with a configured radius and the
 * bounded storage are also checked.
 */
package com.lorrinex.fluidexpanse;

import static com.lorrinex.fluidexpanse.registry.ModContent.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.block.entity.ExpansePumpBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.ExpanseTankBlockEntity;
import com.lorrinex.fluidexpanse.client.PumpGhostMesh;
import com.lorrinex.fluidexpanse.machine.PumpMode;
import com.lorrinex.fluidexpanse.machine.PumpStatus;
import com.lorrinex.fluidexpanse.machine.PumpTargeting;
import com.lorrinex.fluidexpanse.machine.SingleFluidStorage;
import com.lorrinex.fluidexpanse.menu.ExpansePumpMenu;
import com.lorrinex.fluidexpanse.menu.ExpanseTankMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;

/** J10 Expanse Tank, J11 Expanse Pump, their screens and renderers (J48, J49). */
class FluidMachinesTest extends BlockUse {
    /** The pump's spot: on a stone block 41 wide and 10 deep whose top is y 199. */
    private BlockPos pump;

    @BeforeEach
    void start() {
        // The pump sits at y 200 above the player's column, and the player stands one block
        // higher, half a block in and two and a half blocks south, so the pump and the blocks east
        // of it are within reach.
        pump = new BlockPos(player.blockPosition().getX(), 200, player.blockPosition().getZ());
        player.setPos(pump.getX() + 0.5, 201, pump.getZ() + 2.5);
        // The offsets from -20 to 20 and from -10 to -1 give x and z from pump-20 to pump+20 and y
        // from 190 to 199.
        fill(Blocks.STONE.defaultBlockState(), pump.offset(-20, -10, -20), pump.offset(20, -1, 20));
    }

    /**
     * Both corners are inclusive, so each axis gives to minus from plus one positions; any axis
     * with from above to gives an empty list. Positions come out with x outermost and z innermost.
     */
    private List<BlockPos> box(BlockPos from, BlockPos to) {
        List<BlockPos> all = new java.util.ArrayList<>();
        for (int x = from.getX(); x <= to.getX(); x++)
            for (int y = from.getY(); y <= to.getY(); y++)
                for (int z = from.getZ(); z <= to.getZ(); z++) all.add(new BlockPos(x, y, z));
        return all;
    }

    private void fill(BlockState state, BlockPos from, BlockPos to) {
        // UPDATE_CLIENTS does not notify neighbours, so the blocks are set without neighbour
        // updates reaching the blocks around them.
        box(from, to).forEach(pos -> level.setBlock(pos, state, Block.UPDATE_CLIENTS));
    }

    /** A 2x2x2 pool of water west of the pump and a hole of the same size east of it, both in the stone. */
    private void pool() {
        // From -4 to -3 in x, -2 to -1 in y and 0 to 1 in z gives 2x2x2 = 8 water blocks in the
        // top two layers of the stone.
        fill(Blocks.WATER.defaultBlockState(), pump.offset(-4, -2, 0), pump.offset(-3, -1, 1));
    }

    private void hole() {
        fill(Blocks.AIR.defaultBlockState(), pump.offset(3, -2, 0), pump.offset(4, -1, 1));
    }

    /**
     * An empty tank or one holding another fluid gives -1, so an assertion of 0 fails rather than
     * passing on the wrong fluid.
     */
    private static int water(ExpanseTankBlockEntity tank) {
        return tank.storage().resource().getFluid() == Fluids.WATER ? tank.storage().amount() : -1;
    }

    @Test
    void tankBucketSlotAutoOutputAndItem() {
        // The first tank is three blocks east of the pump spot and the second touches its east
        // face, so the first tank's auto output can reach the second.
        BlockPos a = pump.offset(3, 0, 0);
        ExpanseTankBlockEntity tank = place(a, EXPANSE_TANK_ITEM.get());
        ExpanseTankBlockEntity other = place(a.offset(1, 0, 0), EXPANSE_TANK_ITEM.get());
        use(a, new ItemStack(Items.WATER_BUCKET));
        ExpanseTankMenu menu = assertInstanceOf(ExpanseTankMenu.class, player.containerMenu);
        // The bucket goes from the hotbar (menu slot 28) into the bucket slot, as a player clicks it over.
        menu.clicked(28, 0, ClickType.PICKUP, player);
        menu.clicked(0, 0, ClickType.PICKUP, player);
        // One bucket is 1000 mB, which is the whole amount the tank should hold after the slot has
        // been processed.
        StandInHost.tick(server, 5);
        assertEquals(1000, water(tank));
        assertTrue(tank.getItem(0).is(Items.BUCKET), "the emptied bucket stays empty");

        // Auto output moves all 1000 mB into the touching tank within one tick, leaving the first
        // tank at 0.
        menu.clickMenuButton(player, ExpanseTankMenu.BUTTON_AUTO_OUTPUT);
        StandInHost.tick(server, 1);
        assertEquals(0, tank.storage().amount());
        assertEquals(1000, water(other));

        // Only one stack drops, and placing that stack again restores the 1000 mB.
        List<ItemStack> drops = breakWith(a.offset(1, 0, 0), Items.DIAMOND_PICKAXE);
        assertEquals(1, drops.size());
        ExpanseTankBlockEntity again = place(a.offset(1, 0, 0), drops.get(0));
        assertEquals(1000, water(again));
        // An empty bucket put in the slot is filled once and stays full.
        again.setItem(0, new ItemStack(Items.BUCKET));
        // One empty bucket takes exactly 1000 mB, so the re-placed tank is left at 0.
        StandInHost.tick(server, 5);
        assertTrue(again.getItem(0).is(Items.WATER_BUCKET));
        assertEquals(0, again.storage().amount());
        // Auto output travels with the item; the bucket in the slot drops beside it.
        assertTrue(breakWith(a, Items.DIAMOND_PICKAXE).stream().anyMatch(s -> s.is(Items.BUCKET)));
        assertEquals(true, breakWith(a.offset(1, 0, 0), Items.STICK).isEmpty(), "no drop without a pickaxe");
    }

    @Test
    void pumpDrainsIntoATankAndFillsAHole() {
        pool();
        hole();
        // The redstone block touches the pump's north face, which is what makes powered() true
        // once the pump is placed.
        level.setBlock(pump.offset(0, 0, -1), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        ExpansePumpBlockEntity pumpEntity = place(pump, EXPANSE_PUMP_ITEM.get());
        assertTrue(pumpEntity.powered());
        StandInHost.tick(server, 20);
        assertEquals(PumpStatus.DONE, pumpEntity.status());
        // Eight pool blocks at 1000 mB each give 8000 mB in the buffer, and each drained block
        // turns to dirt.
        assertEquals(8000, pumpEntity.storage().amount());
        assertTrue(level.getBlockState(pump.offset(-4, -2, 0)).is(Blocks.DIRT));

        List<ItemStack> drops = breakWith(pump, Items.DIAMOND_PICKAXE);
        // The first drop is the pump item, and it carries the 8000 mB buffer to the new block.
        ExpansePumpBlockEntity placed = place(pump, drops.get(0));
        assertEquals(8000, placed.storage().amount());
        ExpanseTankBlockEntity tank = place(pump.offset(1, 0, 0), EXPANSE_TANK_ITEM.get());
        StandInHost.tick(server, 2);
        assertEquals(8000, water(tank));
        // With the buffer moved into the tank and the pool already drained, the pump reports
        // NO_TARGET.
        assertEquals(PumpStatus.NO_TARGET, placed.status());
        // A second pool is pushed into the tank to its last bucket, the pump done and empty.
        pool();
        StandInHost.tick(server, 20);
        assertEquals(PumpStatus.DONE, placed.status());
        // The first 8000 mB plus 8000 mB from the second pool give 16000 mB in the tank.
        assertEquals(16000, water(tank));

        use(pump, ItemStack.EMPTY);
        ExpansePumpMenu menu = assertInstanceOf(ExpansePumpMenu.class, player.containerMenu);
        // The mode button switches from drain to fill, and the pump then draws from the tank to
        // fill the eight hole blocks east of it.
        menu.clickMenuButton(player, ExpansePumpMenu.BUTTON_MODE);
        assertEquals(PumpMode.FILL, placed.mode());
        StandInHost.tick(server, 20);
        assertEquals(PumpStatus.DONE, placed.status());
        assertEquals(0, tank.storage().amount());
        box(pump.offset(3, -2, 0), pump.offset(4, -1, 1))
                .forEach(pos -> assertTrue(level.getBlockState(pos).is(Blocks.WATER), pos.toString()));
    }

    @Test
    void pumpGoesOnPastABlockEmptiedWhileItWaited() {
        pool();
        hole();
        level.setBlock(pump.offset(0, 0, -1), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        ExpansePumpBlockEntity pumpEntity = place(pump, EXPANSE_PUMP_ITEM.get());
        FluidResource water = FluidResource.of(Fluids.WATER);
        // The buffer starts at CAPACITY, so the first drained block cannot be taken and the pump
        // reports BUFFER_FULL.
        pumpEntity.storage().insertCommitted(water, ExpansePumpBlockEntity.CAPACITY);
        StandInHost.tick(server, 2);
        assertEquals(PumpStatus.BUFFER_FULL, pumpEntity.status());
        // The block it waits on is emptied, then the buffer voided: the other seven are drained.
        level.setBlock(pump.offset(-4, -2, 1), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        pumpEntity.voidContents();
        StandInHost.tick(server, 20);
        assertEquals(PumpStatus.DONE, pumpEntity.status());
        // Eight pool blocks less the one turned to stone leave seven, which is 7000 mB.
        assertEquals(7000, pumpEntity.storage().amount());

        // Filling with one bucket waits for more; the holes next in line are filled meanwhile.
        pumpEntity.toggleMode();
        pumpEntity.voidContents();
        // One bucket fills a single hole block, after which the pump reports BUFFER_EMPTY.
        pumpEntity.storage().insertCommitted(water, 1000);
        StandInHost.tick(server, 2);
        assertEquals(PumpStatus.BUFFER_EMPTY, pumpEntity.status());
        // Turning two of the remaining holes to stone leaves five, so the pump has to skip those
        // positions.
        List.of(pump.offset(4, -2, 0), pump.offset(3, -2, 1)).forEach(pos -> level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL));
        pumpEntity.storage().insertCommitted(water, 7000);
        StandInHost.tick(server, 20);
        assertEquals(PumpStatus.DONE, pumpEntity.status());
        // Worked: 7000 mB inserted less 5 blocks x 1000 mB gives 2000 mB left in the buffer.
        assertEquals(2000, pumpEntity.storage().amount());
        assertTrue(level.getBlockState(pump.offset(4, -1, 1)).is(Blocks.WATER));
    }

    @Test
    void screensAndRenderers() {
        Minecraft minecraft = client();
        BlockPos a = pump.offset(3, 0, 0);
        ExpanseTankBlockEntity tank = place(a, EXPANSE_TANK_ITEM.get());
        // One billion mB shows as 1000000 buckets, at 1000 mB a bucket.
        tank.storage().insertCommitted(FluidResource.of(Fluids.WATER), 1_000_000_000);
        use(a, ItemStack.EMPTY);
        assertTrue(minecraft.getConnection().handleOpenScreen());
        List<String> texts = minecraft.renderFrame(List.of(), 0, 0, 0).gui().texts();
        assertTrue(texts.containsAll(List.of("1000000 buckets", "Auto: Off")), texts.toString());
        // Auto-output button at panel (61, 58), void at (133, 58); the 176x166 panel sits at (125, 37).
        minecraft.screen.mouseClicked(new MouseButtonEvent(125 + 62, 37 + 59, 0), false);
        assertTrue(tank.autoOutput());
        assertTrue(minecraft.renderFrame(List.of(), 0, 0, 0).gui().texts().contains("Auto: On"));
        var frame = minecraft.renderFrame(List.of(tank), 0, 0, 0);
        // Half full: the surface sits at 9/64 + 46/64 * 0.5 = 0.5 of the block.
        assertEquals(20, frame.submits().vertexCount());
        var vertices = frame.submits().customGeometry().get(0).vertices();
        double top = vertices.stream().mapToDouble(v -> v.y).max().orElseThrow();
        // The span from the highest vertex to the lowest equals the surface height less the 9/64
        // base, which puts the lowest vertex at 9/64.
        assertEquals(0.5 - 9 / 64.0, top - vertices.stream().mapToDouble(v -> v.y).min().orElseThrow(), 1e-5);
        minecraft.screen.mouseClicked(new MouseButtonEvent(125 + 134, 37 + 59, 0), false);
        // The void button empties the tank, and an empty tank gives the renderer no vertices at
        // all.
        assertEquals(0, tank.storage().amount());
        assertEquals(0, minecraft.renderFrame(List.of(tank), 0, 0, 0).submits().vertexCount());

        pool();
        ExpansePumpBlockEntity pumpEntity = place(pump, EXPANSE_PUMP_ITEM.get());
        use(pump, ItemStack.EMPTY);
        assertTrue(minecraft.getConnection().handleOpenScreen());
        // The 176x122 panel sits at (125, 59); ghost button at (91, 30), mode at (12, 30).
        minecraft.screen.mouseClicked(new MouseButtonEvent(125 + 92, 59 + 31, 0), false);
        assertTrue(pumpEntity.ghostEnabled());
        StandInHost.tick(server, 1);
        texts = minecraft.renderFrame(List.of(), 0, 0, 0).gui().texts();
        // No redstone is placed in this test, so the pump reports that it needs power.
        assertTrue(texts.containsAll(List.of("Drain", "Ghost: On", "Ready, needs power")), texts.toString());
        // The ghost shows the outer faces of the 2x2x2 pool: 24 quads.
        assertEquals(96, minecraft.renderFrame(List.of(pumpEntity), 0, 0, 0).submits().vertexCount());
        minecraft.screen.mouseClicked(new MouseButtonEvent(125 + 13, 59 + 31, 0), false);
        assertEquals(PumpMode.FILL, pumpEntity.mode());
        minecraft.disconnect();
    }

    @Test
    void pumpTargetingBounds(@TempDir Path dir) throws Exception {
        pool();
        BlockPos seed = PumpTargeting.nearestFluid(level, pump).orElseThrow();
        // The seed is the pool block closest to the pump, at x -3 and one layer down.
        assertEquals(pump.offset(-3, -1, 0), seed);
        PumpTargeting.Selection pool = PumpTargeting.connectedFluid(level, seed, Fluids.WATER);
        assertEquals(8, pool.blocks().size());
        // Drain order starts at (-4, -2, 1), the corner of the pool opposite the seed on all three
        // axes.
        assertEquals(pump.offset(-4, -2, 1), PumpTargeting.drainOrder(pool.blocks(), seed).get(0));
        // The outer faces of the 2x2x2 body: 24 quads of 12 floats.
        assertEquals(24 * 12, PumpGhostMesh.of(pool.blocks(), pump).positions().length);
        hole();
        BlockPos hole = PumpTargeting.nearestHole(level, pump, pump.getY() - 1).orElseThrow();
        // The hole is found at its lower layer, y -2, even though the block at y -1 is nearer.
        assertEquals(pump.offset(3, -2, 0), hole);
        PumpTargeting.Selection closed = PumpTargeting.enclosedHole(level, hole, pump.getY() - 1);
        assertTrue(closed.complete());
        assertEquals(8, closed.blocks().size());
        // From 40 blocks up, with the limit one block under that height, no hole is found.
        assertTrue(PumpTargeting.nearestHole(level, pump.above(40), pump.getY() + 39).isEmpty());

        // With the radius at 16, a channel 17 blocks long: fluid is clipped at the bound, a hole leaks past it.
        Files.writeString(dir.resolve("fluidexpanse-common.toml"), "pumpTargetRadius = 16\n");
        StandIn.mod().container().getConfigs().forEach(config -> config.load(dir));
        try {
            // The water runs from x -20 to -5 in front of the pool at x -4, so it adds 16 blocks.
            fill(Blocks.WATER.defaultBlockState(), pump.offset(-20, -2, 0), pump.offset(-5, -2, 0));
            PumpTargeting.Selection clipped = PumpTargeting.connectedFluid(level, seed, Fluids.WATER);
            assertTrue(clipped.complete());
            // Only 15 are kept: x -19 to -5 lie within 16 of the seed at x -3, while x -20 lies 17
            // away, and the selection still counts as complete.
            assertEquals(8 + 15, clipped.blocks().size());
            fill(Blocks.AIR.defaultBlockState(), pump.offset(5, -2, 0), pump.offset(20, -2, 0));
            // Air from x 5 to 20 joins the hole to open space past the radius, so the hole is no
            // longer complete.
            assertFalse(PumpTargeting.enclosedHole(level, hole, pump.getY() - 1).complete());
        } finally {
            // The configs are loaded again from a fresh empty directory so that later tests do not
            // read the file that sets the radius to 16.
            Path none = Files.createDirectory(dir.resolve("none"));
            StandIn.mod().container().getConfigs().forEach(config -> config.load(none));
        }
    }

    @Test
    void singleFluidStorage() {
        int[] changes = {0};
        // The capacity is 4000, the listener counts changes, and the filter refuses lava.
        SingleFluidStorage storage = new SingleFluidStorage(4000, () -> changes[0]++, r -> r.getFluid() != Fluids.LAVA);
        assertEquals(3000, storage.insertCommitted(FluidResource.of(Fluids.WATER), 3000));
        // Only the 1000 mB that still fits is taken from the 5000 mB offered.
        assertEquals(1000, storage.insertCommitted(FluidResource.of(Fluids.WATER), 5000));
        assertEquals(0, storage.insertCommitted(FluidResource.of(Fluids.LAVA), 1000));
        assertEquals(0, storage.insertCommitted(FluidResource.of(Fluids.WATER), 0));
        // Lava does not match the water that is stored, so nothing is extracted.
        assertEquals(2500, storage.extractCommitted(FluidResource.of(Fluids.WATER), 2500));
        assertEquals(0, storage.extractCommitted(FluidResource.of(Fluids.LAVA), 100));
        storage.replaceWith(new FluidStack(Fluids.WATER, 9000));
        // 9000 mB is cut down to the 4000 capacity.
        assertEquals(4000, storage.amount());
        storage.replaceWith(FluidStack.EMPTY);
        assertTrue(storage.isEmpty());
        // Five changes: the 3000 and 1000 inserts, the 2500 extract, and the two replaceWith
        // calls; the refused lava calls and the zero insert do not count.
        assertEquals(5, changes[0]);
    }
}
