/*
 * Tests the castle, abbey, tower and grinder stones on a fresh server for each test. The site is
 * the surface column at (200, 200). `use` calls the item's `useOn` directly with a made-up hit on
 * one face. Results are then read back through `StructureBuilder.transform`, which turns local
 * coordinates into world positions from `origin` and a facing. The player's yaw, game mode,
 * sneaking and the measuring tape's pin pick the facing and the pristine or ruined form, and each
 * test reads its structure in that frame. The refusal test also checks that failed uses leave the
 * stone count and the site unchanged.
 */
package com.lorrinex.fluidexpanse;

import static com.lorrinex.fluidexpanse.registry.ModContent.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.InteractionResult.FAIL;
import static net.minecraft.world.InteractionResult.SUCCESS;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrinex.fluidexpanse.block.AbstractPoweredMachineBlock;
import com.lorrinex.fluidexpanse.structure.StructureBuilder;
import com.lorrinex.fluidexpanse.structure.TowerPlacementService;

import java.util.Collection;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.*;

import org.junit.jupiter.api.*;

import standin.StandInHost;

/** J26-J29: the structure stones used on a top face or on the tape's pin, and their refusals. */
class StructureStonesTest {
    /**
     * A new server each test, stopped in `stop`, so structures built by one test can't block
     * another.
     */
    private MinecraftServer server;
    private ServerPlayer player;
    private ServerLevel level;
    /** Every structure goes on the block above this one. */
    private BlockPos ground;
    /**
     * The local origin of every structure. It starts one block above `ground`, and a test may move
     * it to read a second site.
     */
    private BlockPos origin;

    @BeforeEach
    void start() {
        server = StandIn.server();
        player = StandIn.player(server);
        level = server.overworld();
        // Uses the surface at x 200, z 200, away from where the player spawns.
        ground = ground(level, 200, 200);
        origin = ground.above();
    }

    @AfterEach
    void stop() {
        StandInHost.stop(server);
    }

    /**
     * Puts the stack in the main hand and calls its `useOn` directly with a hit at the block
     * centre on `face`. This skips the server's interaction handling, so only the item's own
     * checks decide the result.
     */
    static InteractionResult use(Player player, ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack.getItem().useOn(new UseOnContext(player.level(), player, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false)));
    }

    /**
     * The newest chat message. It throws if none has been received.
     */
    static String last(ServerPlayer player) {
        List<ServerPlayer.ReceivedMessage> messages = player.getReceivedMessages();
        return messages.get(messages.size() - 1).message().getString();
    }

    /**
     * The WORLD_SURFACE heightmap gives the y just above the highest non-air block, so subtracting
     * 1 gives that top block itself.
     */
    static BlockPos ground(ServerLevel level, int x, int z) {
        return new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
    }

    /**
     * Reads the block at local (x, y, z) in the frame facing `forward` from `origin`, so the
     * expectations stay in the structure's own coordinates.
     */
    private BlockState at(Direction forward, int x, int y, int z) {
        return level.getBlockState(StructureBuilder.transform(origin, forward, x, y, z));
    }

    private BlockEntity entity(Direction forward, int x, int y, int z) {
        return level.getBlockEntity(StructureBuilder.transform(origin, forward, x, y, z));
    }

    /** One of each mod item but the creative Cryptidsdex. */
    private static void assertSupplies(BlockEntity entity, String name) {
        ChestBlockEntity chest = (ChestBlockEntity) entity;
        // Collects the item of each non-empty slot. Two slots holding the same item both count, so
        // the size check also catches duplicates.
        List<Item> items = IntStream.range(0, chest.getContainerSize()).mapToObj(chest::getItem)
                .filter(stack -> !stack.isEmpty()).map(ItemStack::getItem).toList();
        // One stack for each registered mod item, minus the creative Cryptidsdex left out below.
        assertEquals(ITEMS.getEntries().size() - 1, items.size());
        assertFalse(items.contains(CREATIVE_CRYPTIDSDEX.get()));
        assertTrue(items.contains(GRINDER_STONE.get()) && items.contains(CRYPTIDSDEX.get()));
        assertEquals(name, chest.getDisplayName().getString());
    }

    /**
     * The full saved block entity data as text, so a spawner's configured mob id can be found with
     * `contains`.
     */
    private static String saved(BlockEntity entity) {
        return entity.saveWithoutMetadata(entity.getLevel().registryAccess()).toString();
    }

    /**
     * Yaw -90 faces east, so the castle is read in the EAST frame. In creative the castle is built
     * pristine and the stone is kept. In survival, at a second site, the same stone builds a ruin
     * whose dungeon stays open.
     */
    @Test
    void castleStoneBuildsAPristineCastleForACreativePlayerAndARuinForASurvivalOne() {
        player.setGameMode(GameType.CREATIVE);
        player.setYRot(-90.0F);
        ItemStack stone = new ItemStack(CASTLE_STONE.get());
        assertEquals(SUCCESS, use(player, stone, ground, UP));
        assertEquals("The castle has been built.", last(player));
        // Pristine: the supply chest on the keep floor, no dungeon.
        assertSupplies(entity(EAST, 11, 1, 46), "Castle Supplies");
        assertFalse(at(EAST, -6, -7, 40).is(Blocks.SPAWNER));
        assertTrue(at(EAST, 0, 30, 2).isAir());
        // The great tower's ladder reaches its top floor; its doorways and the clock tower's pass both keep wall layers.
        assertTrue(at(EAST, -21, 46, 42).is(Blocks.LADDER));
        // At each of the three heights, both blocks of the doorway at local x -13 and -14 must be
        // air.
        for (int y : new int[] {1, 7, 18}) {
            assertTrue(at(EAST, -13, y, 42).isAir() && at(EAST, -14, y, 42).isAir());
        }
        assertTrue(at(EAST, 13, 18, 41).isAir() && at(EAST, 14, 18, 41).isAir());
        // Creative keeps the stone.
        assertEquals(1, stone.getCount());
        // A survival player gets a ruin, whose dungeon the foundation leaves open.
        player.setGameMode(GameType.SURVIVAL);
        // Moves 400 blocks east for a second site far from the first castle, and resets `origin`
        // so `at` reads the new site.
        origin = ground(level, 600, 200).above();
        assertEquals(SUCCESS, use(player, stone, origin.below(), UP));
        // Only the ruin leaves this spot, at local y -5, open. The pristine check above expects no
        // spawner at its dungeon position.
        assertTrue(at(EAST, 0, -5, 45).isAir());
    }

    @Test
    void abbeyStoneOnTheTapePinBuildsARuinWithItsCrypt() {
        player.setYRot(180.0F);
        use(player, new ItemStack(MEASURING_TAPE.get()), ground, UP);
        // The pin decides: any face near it will do, and its facing wins.
        ItemStack stone = new ItemStack(ABBEY_STONE.get());
        player.setYRot(0.0F);
        assertEquals(SUCCESS, use(player, stone, ground.offset(10, 0, 10), EAST));
        assertEquals("The abbey has been built.", last(player));
        Direction north = NORTH;
        // Spawners are told apart by the mob id in their saved data: a zombie in the crypt and a
        // cave spider deeper down.
        assertTrue(saved(entity(north, 5, -7, 38)).contains("minecraft:zombie"));
        assertTrue(saved(entity(north, 12, -23, 68)).contains("minecraft:cave_spider"));
        assertTrue(at(north, 0, -5, 40).isAir());
        ChestBlockEntity loot = (ChestBlockEntity) entity(north, 17, -7, 48);
        // The loot chest is filled from its loot table only when unpacked, so it is unpacked for
        // the player before the emptiness check.
        loot.unpackLootTable(player);
        assertFalse(loot.isEmpty());
        assertSupplies(entity(north, 0, 1, 66), "Abbey Supplies");
        // The player is in survival by default, so the one stone is consumed.
        assertEquals(0, stone.getCount());
        assertTrue(player.getData(PLACEMENT_ANCHOR).spot().isEmpty());
    }

    @Test
    void towerStoneBuildsARuinWithItsCellarForASneakingCreativePlayer() {
        // In creative, sneaking gives a ruin with a witch spawner and a chest in its cellar. Yaw
        // 90 faces west, so the WEST frame is used.
        player.setGameMode(GameType.CREATIVE);
        player.setShiftKeyDown(true);
        player.setYRot(90.0F);
        assertEquals(SUCCESS, use(player, new ItemStack(TOWER_STONE.get()), ground, UP));
        assertEquals("The tower has been built.", last(player));
        // The local y one above `-CELLAR_DEPTH`, where the cellar's spawner and chest are looked
        // up.
        int cellar = -TowerPlacementService.CELLAR_DEPTH + 1;
        assertTrue(saved(entity(WEST, -4, cellar, 12)).contains("minecraft:witch"));
        assertTrue(at(WEST, 3, cellar, 12).is(Blocks.CHEST));
        assertSupplies(entity(WEST, 4, 17, 11), "Tower Supplies");
        // The stair step at y 6 keeps its headroom through the library floor.
        assertTrue(at(WEST, -3, 8, 11).isAir() && at(WEST, -3, 9, 11).isAir());
        // The foundation leaves the cellar open, and its ladder stands.
        assertTrue(at(WEST, 0, -6, 8).isAir() && at(WEST, 4, -6, 4).is(Blocks.LADDER));
    }

    /**
     * With yaw at its default of 0, the player faces south, so the grinder is read in the SOUTH
     * frame. Each of the four spawners records the core's position as a packed long under "Core".
     */
    @Test
    void grinderStoneBuildsTheChamberWithAPoweredCoreAndFourLinkedSpawners() {
        // A redstone block just in front of where the core will stand.
        level.setBlock(StructureBuilder.transform(origin, SOUTH, 0, 1, -1), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack stone = new ItemStack(GRINDER_STONE.get(), 2);
        assertEquals(SUCCESS, use(player, stone, ground, UP));
        assertEquals("The mob grinder has been built.", last(player));
        BlockPos core = StructureBuilder.transform(origin, SOUTH, 0, 1, 0);
        BlockState coreState = level.getBlockState(core);
        // The core faces out and takes the signal beside it.
        assertTrue(coreState.is(GRINDER_CORE.get()) && coreState.getValue(AbstractPoweredMachineBlock.POWERED));
        // The core stands at local (0, 1, 0) and faces NORTH, toward the redstone block at local z
        // -1, and its POWERED state shows it picked up that signal.
        assertEquals(NORTH, coreState.getValue(AbstractPoweredMachineBlock.FACING));
        for (int[] xz : new int[][] {{-5, 5}, {-5, 11}, {5, 5}, {5, 11}}) {
            BlockEntity spawner = entity(SOUTH, xz[0], 1, xz[1]);
            // `core.asLong()` packs the world position the same way the saved "Core" value does,
            // so equal longs mean the same block.
            assertEquals(core.asLong(), spawner.saveWithoutMetadata(level.registryAccess()).getLong("Core").orElseThrow());
        }
        assertTrue(at(SOUTH, -8, 8, 0).is(Blocks.OBSIDIAN));
        assertTrue(at(SOUTH, 1, 3, 0).is(Blocks.TINTED_GLASS));
        // A stack of 2 is left with 1, so building uses up one stone.
        assertEquals(1, stone.getCount());
    }

    /**
     * Each refusal returns FAIL with a message naming its cause and leaves the stone count
     * unchanged. The checks run in this order: a face other than the top, too little height or
     * floor at y 280, a block in the way, another player on the site, adventure mode, and finally
     * a stone that may only go on stone while each site covers one obsidian block.
     */
    @Test
    void stonesRefuseWithTheirReasonAndChangeNothing() {
        for (Item item : List.of(CASTLE_STONE.get(), ABBEY_STONE.get(), TOWER_STONE.get(), GRINDER_STONE.get())) {
            ItemStack stone = new ItemStack(item);
            // A side face (NORTH) is refused by all four stones with the same message, built from
            // the item's name.
            assertEquals(FAIL, use(player, stone, ground, NORTH));
            assertEquals("Use the " + stone.getHoverName().getString() + " on the top face of a block.", last(player));
            assertEquals(1, stone.getCount());
        }
        // Too high; no floor; blocked; occupied; protected.
        BlockPos high = new BlockPos(200, 280, 200);
        level.setBlock(high, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // A lone stone block at y 280 gives the castle too little height and the grinder no floor
        // to stand on.
        assertEquals(FAIL, use(player, new ItemStack(CASTLE_STONE.get()), high, UP));
        assertEquals("Not enough height here for the castle and its dungeon.", last(player));
        assertEquals(FAIL, use(player, new ItemStack(GRINDER_STONE.get()), high, UP));
        assertEquals("The grinder needs solid ground under its whole floor.", last(player));
        // Local (3, 2, 3) from the origin in the SOUTH frame lies inside the grinder's space. It
        // is cleared again right after the check.
        BlockPos inTheWay = StructureBuilder.transform(ground.above(), SOUTH, 3, 2, 3);
        level.setBlock(inTheWay, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(FAIL, use(player, new ItemStack(GRINDER_STONE.get()), ground, UP));
        assertEquals("Something is in the way of the grinder.", last(player));
        level.setBlock(inTheWay, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer other = StandInHost.login(server, "Other");
        // Standing 20 blocks south of the ground block puts the other player inside the abbey
        // site.
        other.setPos(Vec3.atCenterOf(ground.offset(0, 1, 20)));
        assertEquals(FAIL, use(player, new ItemStack(ABBEY_STONE.get()), ground, UP));
        assertEquals("Another player is standing in the abbey site.", last(player));
        StandInHost.logout(server, other);
        // An adventure mode player holding a stone without a place-on rule is refused for
        // protection.
        player.setGameMode(GameType.ADVENTURE);
        assertEquals(FAIL, use(player, new ItemStack(TOWER_STONE.get()), ground, UP));
        assertEquals("The tower site is protected.", last(player));
        // Nothing was built.
        assertTrue(level.getBlockState(ground.above()).isAir());
        // Checks that nothing was built at the origin or 20 blocks up at local z 8.
        assertTrue(level.getBlockState(ground.offset(0, 20, 8)).isAir());
        assertFalse(level.getBlockState(ground).isAir());
        // The stones may go on stone only, and one block inside each site, far from its corners, is obsidian.
        for (int x = -56; x <= 56; x++) {
            for (int z = -24; z <= 104; z++) {
                level.setBlock(StructureBuilder.transform(origin, SOUTH, x, -1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        level.setBlock(StructureBuilder.transform(origin, SOUTH, 3, -1, 10), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_CLIENTS);
        // Yaw 0 faces south, which matches the SOUTH frame used to lay the floor.
        player.setYRot(0.0F);
        for (Item item : List.of(TOWER_STONE.get(), CASTLE_STONE.get(), ABBEY_STONE.get())) {
            ItemStack stone = new ItemStack(item);
            // Allowed only on stone, so in adventure mode the obsidian block inside each site
            // makes the stone refuse.
            stone.set(DataComponents.CAN_PLACE_ON, new AdventureModePredicate(List.of(Blocks.STONE)));
            assertEquals(FAIL, use(player, stone, ground, UP));
            assertTrue(last(player).endsWith(" site is protected."));
        }
        assertTrue(level.getBlockState(ground.above()).isAir());
    }

    @Test
    void transformTurnsTheLocalFrameAndOnlyRuinsWeather() {
        BlockPos origin = new BlockPos(10, 64, 10);
        // From (10, 64, 10), local (2, y, 3) maps as follows: NORTH gives x + 2, z - 3 = (12, 64,
        // 7); SOUTH gives x - 2, z + 3 = (8, 65, 13); EAST gives x + 3, z + 2 = (13, 64, 12).
        // Local y is always added as it is.
        assertEquals(new BlockPos(12, 64, 7), StructureBuilder.transform(origin, NORTH, 2, 0, 3));
        assertEquals(new BlockPos(8, 65, 13), StructureBuilder.transform(origin, SOUTH, 2, 1, 3));
        assertEquals(new BlockPos(13, 64, 12), StructureBuilder.transform(origin, EAST, 2, 0, 3));
        // Weathering noise is in [0, 100) and seed 0 is the unseeded noise.
        for (int x = -50; x <= 50; x += 7) {
            int noise = StructureBuilder.weatherNoise(x, 3, -x);
            // The three-argument form must equal the seeded form with seed 0 at every sampled
            // point, and each value must lie in [0, 100).
            assertTrue(noise >= 0 && noise < 100 && noise == StructureBuilder.weatherNoise(0L, x, 3, -x));
        }
        // A pristine tower has no cobwebs and no cellar spawners; the ruin has both.
        Collection<BlockState> pristine = TowerPlacementService.blueprint(true).blocks().values();
        Collection<BlockState> ruin = TowerPlacementService.blueprint(false).blocks().values();
        assertFalse(pristine.stream().anyMatch(state -> state.is(Blocks.COBWEB) || state.is(Blocks.SPAWNER)));
        assertTrue(ruin.stream().anyMatch(state -> state.is(Blocks.COBWEB)));
        assertEquals(2, ruin.stream().filter(state -> state.is(Blocks.SPAWNER)).count());
    }
}
