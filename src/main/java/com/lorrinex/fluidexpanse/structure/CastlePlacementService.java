/*
 * Builds a walled castle with a moat, gatehouse, corner towers, courtyard outbuildings and a
 * many-storey keep, and for ruins a three-level dungeon beneath it, either into a live server
 * level for a player or into a Blueprint capture. place first runs Builder.validate on the clicked
 * site and only then Builder.build, which calls the part builders in a fixed order so that later
 * parts overwrite earlier ones, with site clearing first and foundations and terrain blending
 * last. All coordinates are local: x across, y up from the clicked block, z forward, turned into
 * world positions through the StructureBuilder base. Block choice depends on the pristine flag and
 * on noise, and the stone palettes are seeded from the placement origin.
 */
package com.lorrinex.fluidexpanse.structure;

import com.lorrinex.fluidexpanse.FluidExpanse;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;

/**
 * Places a ruined castle: moat, curtain walls, gatehouse, corner towers,
 * courtyard outbuildings, a multi-storey keep with towers and turrets, and
 * (unless pristine) a dungeon below it.
 */
public final class CastlePlacementService {

    /**
     * Translation key handed to placeSupplyChest; the same key names the vault chest in a ruin and
     * the ground-floor chest in a pristine build.
     */
    private static final String SUPPLY_CHEST_KEY = "container.fluidexpanse.castle_supplies";

    /** Max ±X half-width of the site footprint. */
    public static final int HALF_WIDTH = 30;
    /** Ground-plan depth (local +Z). */
    public static final int DEPTH = 64;
    /** Building height above the surface. */
    public static final int HEIGHT = 64;
    /** Dungeon depth below the surface. */
    public static final int DUNGEON_DEPTH = 24;

    // --- site layout ---

    /** Western curtain wall plane; the eastern wall mirrors at X = +WALL_X. */
    static final int WALL_X = 24;
    /**
     * The pristine wall height in curtainColumn is this value.
     * The 13-step wall stair also reaches it.
     */
    static final int WALL_WALK = 13;          // wall top = walkway floor
    /**
     * Front curtain line; the gatehouse's front wall stands on it and the moat's front arm is
     * derived from it as z 3 to 6 (WALL_FRONT_Z - 5 to WALL_FRONT_Z - 2).
     */
    static final int WALL_FRONT_Z = 8;
    /**
     * Back curtain line; the back wall is three deep at z 54 to 56, and the moat's back arm lies
     * at z 58 to 61 (WALL_BACK_Z + 2 to WALL_BACK_Z + 5).
     */
    static final int WALL_BACK_Z = 56;

    /**
     * The moat is dug from y -5 up to ground level and its bed laid at this height; revetment
     * banks and the foundations of moat columns also reach down to it.
     */
    static final int MOAT_FLOOR = -6;
    /**
     * Ground level equals the origin's own y; grounds, courtyard surfaces, the keep's base floor
     * and tower bases are laid at this height.
     */
    static final int GROUND_FLOOR = 0;

    /**
     * Keep floor heights: the throne hall runs from 6 to 17 with ten clear rows, and the solar,
     * garrison and top hall get five clear rows each between floors six apart. Each string course
     * from decorateKeepExterior sits one block below one of these floors (5, 16, 22, 28, 34).
     */
    static final int THRONE_FLOOR = 6;
    static final int SOLAR_FLOOR = 17;
    static final int GARRISON_FLOOR = 23;
    static final int TOP_HALL_FLOOR = 29;
    static final int ROOF_FLOOR = 35;
    /**
     * The keep's wall pillars rise from y 1 to this height, and the chiseled course and quoins
     * stop here too, one block under the eave line at 39 where the hall roof starts.
     */
    static final int WALL_TOP = 38;           // keep shell top
    /**
     * Resolves to 39. RIDGE - EAVE is 14, equal to KEEP_MAX_X, so a roof that drops one block per
     * block from the ridge at x 0 reaches the eave exactly over the side walls at x ±14.
     */
    static final int EAVE = ROOF_FLOOR + 4;   // hall gutter line
    static final int RIDGE = 53;              // the hall's highest course

    /**
     * Each of these towers adds battlements one above its top and a spire or pyramid from two
     * above, so the great tower's pyramid starts at y 54 and the clock tower's spire at 52.
     */
    static final int MAIN_TOWER_TOP = 50;
    static final int GREAT_TOWER_TOP = 52;
    static final int CLOCK_TOWER_TOP = 50;
    /**
     * The stair turret shaft and the intact corner turret both stop here; buildMainTowerCap then
     * continues the stair turret from this height up to MAIN_TOWER_TOP.
     */
    static final int TURRET_TOP = 44;
    /**
     * The keep footprint is 29 by 19 columns with walls two blocks thick, so every room inside
     * spans x -12 to 12 and z 38 to 52.
     */
    static final int KEEP_MIN_X = -14;
    static final int KEEP_MAX_X = 14;
    static final int KEEP_MIN_Z = 36;
    static final int KEEP_MAX_Z = 54;

    private CastlePlacementService() {}

    /** Places the castle at {@code clicked} facing {@code forward}, after validating the site. */
    public static boolean place(ServerPlayer player, BlockPos clicked, Direction forward) {
        ServerLevel level = player.level();
        // The builder writes through a LevelSink over the live level. The last argument makes
        // creative players build the pristine castle unless they are sneaking, while survival
        // players always get the ruin.
        Builder castle = new Builder(
            new LevelSink(level, clicked, forward, "Castle"), level, clicked, forward,
            // seeded off the clicked position: the same site always weathers the same way
            clicked.asLong(),
            player.isCreative() && !player.isShiftKeyDown());
        // validate only reads the level and messages the player, so a refused site returns false
        // with no block placed.
        if (!castle.validate(player)) {
            return false;
        }
        castle.build();

        // The chat message and log line are sent only after build has returned.
        player.sendSystemMessage(Component.translatable("message.fluidexpanse.castle_placed"));
        FluidExpanse.LOGGER.info("{} placed the ruined castle at {} facing {}",
            player.getGameProfile().name(), clicked, forward);
        return true;
    }

    /**
     * Maps a local offset to a world position by the same rule the builder uses, so callers
     * outside this class can locate castle features; it delegates to StructureBuilder.transform.
     */
    public static BlockPos transform(BlockPos origin, Direction forward, int localX, int y, int localZ) {
        return StructureBuilder.transform(origin, forward, localX, y, localZ);
    }

    /** The ruined build, captured over a throwaway origin. */
    public static Blueprint blueprint() {
        return blueprint(false);
    }

    /** The build captured over a throwaway origin with a fixed seed. */
    public static Blueprint blueprint(boolean pristine) {
        // No level is passed, so validate must not be called on this builder (it reads level
        // directly) and buildFoundation returns at once; the capture therefore holds only the
        // castle's own blocks over origin ZERO facing south.
        Blueprint blueprint = new Blueprint();
        new Builder(blueprint, null, BlockPos.ZERO, Direction.SOUTH, 0L, pristine).build();
        return blueprint;
    }

    /** Weathered-castle masonry: the base stone with patchy weathering blooms. */
    static BlockState castleStone(int localX, int y, int localZ) {
        // Seed 0 is the seed blueprint captures use, so this returns the masonry a blueprint holds
        // at that local spot.
        return castleStone(0L, localX, y, localZ);
    }

    static BlockState castleStone(long seed, int localX, int y, int localZ) {
        // fine varies block by block and picks within a pair; cluster is sampled on a grid of 4 by
        // 3 by 4 cells and picks which pair. Math.floorDiv keeps negative coordinates in their own
        // cells, so x -1 falls in cell -1 rather than sharing cell 0 with x 1.
        int fine = StructureBuilder.weatherNoise(seed, localX, y, localZ);
        // coarse 4x3x4 bloom cells: local neighborhoods decay together
        int cluster = StructureBuilder.weatherNoise(seed,
            Math.floorDiv(localX, 4), Math.floorDiv(y, 3), Math.floorDiv(localZ, 4));
        // The bands are tested top-down, so their order decides the result: y up to 2 always takes
        // the foundation branch, y 3 to 8 may go mossy, and higher courses only ever see tuff,
        // cobble, cracked and plain brick.
        if (y <= 2) {
            // foundation courses
            if (cluster < 25) {
                // Within the foundation, about a quarter of cluster values (under 25) turn to moss
                // and cobbled deepslate; the rest mix cobbled deepslate with deepslate bricks.
                return fine < 55 ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                                 : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            }
            return fine < 45 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                             : Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        }
        // Example: cluster 10 at y 5 gives mossy bricks or mossy cobble; the same cluster at y 9
        // skips this branch and lands in the tuff pair below because 10 is under 30.
        if (cluster < 12 && y <= 8) {
            return fine < 60 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                             : Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
        if (cluster < 30) {
            return fine < 55 ? Blocks.TUFF_BRICKS.defaultBlockState() : Blocks.TUFF.defaultBlockState();
        }
        // cluster 30 to 41 gives the cobble and cracked-brick pair; the order of the tests makes
        // each branch cover only the range the earlier ones left.
        if (cluster < 42) {
            return fine < 50 ? Blocks.COBBLESTONE.defaultBlockState()
                             : Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        }
        // Every cluster of 42 or more is plain stone brick, with chiseled bricks only where fine
        // is under 8.
        return fine < 8 ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                        : Blocks.STONE_BRICKS.defaultBlockState();
    }

    /** Underground stone by depth band: deepslate near the surface, obsidian and sculk deeper down. */
    static BlockState riftStone(int localX, int y, int localZ) {
        // Seed-0 form, matching what blueprint captures use, as with castleStone.
        return riftStone(0L, localX, y, localZ);
    }

    static BlockState riftStone(long seed, int localX, int y, int localZ) {
        int noise = StructureBuilder.weatherNoise(seed, localX, y, localZ);
        // The ring picks a palette and the noise a block within it; deeper rings move the cut
        // points so obsidian and crying obsidian take a larger share. With noise 50, ring 0 gives
        // cobbled deepslate, ring 1 sculk and ring 2 obsidian.
        return switch (riftRing(y)) {
            // default stands for ring 0, the only value riftRing returns besides 1 and 2.
            default -> noise < 35 ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                     : noise < 70 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                     : noise < 90 ? Blocks.SCULK.defaultBlockState()
                     : Blocks.OBSIDIAN.defaultBlockState();
            case 1  -> noise < 30 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                     : noise < 70 ? Blocks.SCULK.defaultBlockState()
                     : noise < 90 ? Blocks.OBSIDIAN.defaultBlockState()
                     : Blocks.CRYING_OBSIDIAN.defaultBlockState();
            case 2  -> noise < 5 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                     : noise < 25 ? Blocks.SCULK.defaultBlockState()
                     : noise < 70 ? Blocks.OBSIDIAN.defaultBlockState()
                     : Blocks.CRYING_OBSIDIAN.defaultBlockState();
        };
    }

    /** Depth band: 0 down to y -9, 1 down to y -17, 2 below that. */
    static int riftRing(int y) {
        // The bands line up with the dungeon rooms: the cell block (y -8 to -2) lies in ring 0,
        // the interrogation floor (-16 to -10) in ring 1 and the rift (-24 to -18) in ring 2. At
        // the edges, -9 gives 0, -10 gives 1, -17 gives 1 and -18 gives 2.
        if (y >= -9) {
            return 0;
        }
        return y >= -17 ? 1 : 2;
    }

    /** Builds the castle into a block sink; {@code level} is null for blueprint captures. */
    static final class Builder extends StructureBuilder {

        /**
         * Null for blueprint captures; validate reads it without a check, while buildFoundation
         * tests for null first.
         */
        private final ServerLevel level;

        /**
         * pristine selects the intact castle over the ruin; seed feeds the stone palettes through
         * wallStone and undergroundStone.
         */
        Builder(BlockSink sink, ServerLevel level, BlockPos origin, Direction forward, long seed, boolean pristine) {
            super(sink, origin, forward, seed, pristine);
            this.level = level;
        }

        /** Castle masonry, seeded off the placement origin. */
        @Override
        protected BlockState wallStone(int x, int y, int z) {
            // Every wallStone call in this builder resolves here, so walls, floors, banks and
            // piers share one seeded palette.
            return CastlePlacementService.castleStone(seed, x, y, z);
        }

        /** Underground stone, seeded the same way. */
        @Override
        protected BlockState undergroundStone(int x, int y, int z) {
            // Dungeon piers and rift floor blocks come through here, so they follow riftRing's
            // depth bands with the same seed as the walls.
            return CastlePlacementService.riftStone(seed, x, y, z);
        }

        /** Preflight: height room, protection and other players across the whole footprint. */
        boolean validate(ServerPlayer player) {
            // Needs the dungeon depth plus two more rows below the origin and the full build
            // height above it, strictly inside the level's limits. Example: with a minimum y of
            // -64 the origin must be at -37 or higher, since -37 - 26 = -63 is above -64 while -38
            // - 26 = -64 fails.
            if (origin.getY() - DUNGEON_DEPTH - 2 <= level.getMinY() || origin.getY() + HEIGHT >= level.getMaxY()) {
                return fail(player, "message.fluidexpanse.castle_height");
            }

            // The held item goes to mayUseItemAt, so the protection check asks whether this player
            // could use that item at each column.
            ItemStack main = player.getMainHandItem();
            // Protection is checked at every column of the footprint widened by 24 blocks (local x
            // ±54, z -24..88), at ground level.
            for (int localX = -(HALF_WIDTH + APRON); localX <= HALF_WIDTH + APRON; localX++) {
                for (int localZ = -APRON; localZ <= DEPTH + APRON; localZ++) {
                    BlockPos point = world(localX, 0, localZ);
                    if (!player.mayUseItemAt(point, Direction.UP, main)) {
                        return fail(player, "message.fluidexpanse.castle_protected");
                    }
                }
            }

            // new AABB(BlockPos) spans one block and minmax widens the box to enclose both, so the
            // result covers the whole apron from the dungeon floor to the build height in world
            // space for any facing.
            AABB footprint = new AABB(world(-(HALF_WIDTH + APRON), -DUNGEON_DEPTH, -APRON))
                .minmax(new AABB(world(HALF_WIDTH + APRON, HEIGHT, DEPTH + APRON)))
                // cover the dig volume too, not just two opposite corners
                .minmax(new AABB(world(HALF_WIDTH + APRON, -DUNGEON_DEPTH, -APRON)))
                .minmax(new AABB(world(-(HALF_WIDTH + APRON), HEIGHT, DEPTH + APRON)));
            // Any other player standing anywhere in that box blocks placement; the placing player
            // is left out by identity comparison.
            if (level.players().stream().anyMatch(other -> other != player && footprint.contains(other.position()))) {
                return fail(player, "message.fluidexpanse.castle_occupied");
            }
            return true;
        }

        /**
         * Order matters because later steps overwrite earlier blocks: clearSite empties y 0 to 64,
         * the grounds and moat come before the walls, each keep storey clears its own room after
         * the shell is raised, the towers are cut through the finished keep, and foundations with
         * terrain blending come last.
         */
        void build() {
            clearSite();
            buildGrounds();
            buildMoatRing();
            buildCurtainWall();
            buildGatehouse();
            buildCornerTowers();
            buildCourtyard();
            buildStableRuin();
            buildChapelRuin();
            buildKeepShell();
            buildGroundFloor();
            buildThroneHall();
            buildSolar();
            buildGarrison();
            buildTopHallAndRoof();
            buildStairTurret();
            decorateKeepExterior();
            buildHallRoof();
            buildGothicWindows();
            buildTimberGallery();
            buildGreatTower();
            buildClockTower();
            buildKeepTurrets();
            // A ruin gets the dungeon, whose vault holds the supply chest; a pristine castle gets
            // no dungeon and instead a supply chest at (11, 1, 46) inside the keep's ground floor.
            if (!pristine) {
                buildDungeon();
            } else {
                placeSupplyChest(11, 1, 46, SUPPLY_CHEST_KEY);
            }
            // Furnishing and ruin details run after every structural step, so their lanterns,
            // seats, rubble and cobwebs go into the finished rooms.
            furnishAndLight();
            addRuinDetails();
            buildFoundation();
        }

        // --- dungeon: cells, interrogation floor, rift, vault & contents -----

        private void buildDungeon() {
            // buildTreasureVault must follow buildRift because its shell and air overwrite part of
            // the rift floor and the z 51 walkway, and placeDungeonContents runs last because its
            // vault chests sit in space the vault step clears to air.
            buildCellBlock();
            buildInterrogationFloor();
            buildRift();
            buildTreasureVault();
            buildDungeonStairs();
            placeDungeonContents();
        }

        /** Three eight-step flights linking the ground floor down through each dungeon level. */
        private void buildDungeonStairs() {
            // Step i of each flight is one block lower and one block further toward +z. The
            // flights end at y -7, -15 and -23, one above the lowest y given to the cell block,
            // interrogation floor and rift rooms, and the first starts at (10, 0, 39), inside the
            // sealed stairwell on the keep's ground floor.
            for (int i = 0; i < 8; i++) {
                cryptStep(10, -i, 39 + i, forward.getOpposite());
                cryptStep(-6, -8 - i, 42 + i, forward.getOpposite());
                cryptStep(6, -16 - i, 41 + i, forward.getOpposite());
            }
        }

        /** Upper dungeon level: two rows of barred cells, chains, arches and wall niches. */
        private void buildCellBlock() {
            cryptRoom(-8, 11, 38, 52, -8, -2);
            // Cells start at z 39, 43 and 47 and each spans three z, so the partition pillars at z
            // 42, 46 and 50 close each cell on its far side. The west row (x -7 to -5) is barred
            // at x -4 and the east row (x -2 to 0) at x 1.
            for (int minZ : new int[] {39, 43, 47}) {
                cell(-7, -5, minZ, -4);
                cell(-2, 0, minZ, 1);
            }

            // partition pillars between the cells
            for (int x = -7; x <= 0; x++) {
                for (int z : new int[] {42, 46, 50}) {
                    pillar(x, -7, z, -3);
                }
            }
            placeLantern(9, -7, 48, true);
            set(8, -7, 44, Blocks.CAULDRON.defaultBlockState());
            // Both chains run from y -6 up to -4, hanging into the room below its top row at -2.
            for (int y = -6; y >= -4; y--) {
                set(6, y, 40, Blocks.IRON_CHAIN.defaultBlockState());
                set(3, y, 50, Blocks.IRON_CHAIN.defaultBlockState());
            }
            cobweb(6, -7, 51);
            cobweb(-3, -6, 45);
            set(7, -7, 39, Blocks.BONE_BLOCK.defaultBlockState());
            // The arches and vaulted ceiling only cover x 2 to 10, the open stretch east of the
            // two cell rows.
            for (int z : new int[] {40, 44, 48}) {
                dungeonArch(2, 10, z, -7, -3, Blocks.DEEPSLATE_BRICK_STAIRS);
            }
            vaultCeiling(2, 10, 39, 51, -3, Blocks.DEEPSLATE_BRICK_STAIRS);

            // chained niches in the eastern wall
            for (int z : new int[] {41, 45, 49}) {
                // Each niche is cut into the east wall at x 11 and then filled with a chain; only
                // the middle niche at z 45 also gets a lantern one above.
                wallNiche(11, -6, z, -1);
                set(11, -6, z, Blocks.IRON_CHAIN.defaultBlockState());
                if (z == 45) {
                    placeLantern(11, -5, z, true);
                }
            }
            // These positions lie in the room's x -8 and x 11 walls, so the infested blocks are
            // mixed into ordinary wall stone.
            for (int[] infested : new int[][] {{-8, -5, 44}, {-8, -6, 48}, {11, -5, 42}}) {
                set(infested[0], infested[1], infested[2], Blocks.INFESTED_DEEPSLATE.defaultBlockState());
            }
        }

        /** A three-wide cell with a barred front and a gap for a door. */
        private void cell(int minX, int maxX, int minZ, int barsX) {
            // The bars fill the whole barsX face, three z wide by five high (y -7 to -3), before
            // the door gap is cut out of it.
            for (int z = minZ; z <= minZ + 2; z++) {
                for (int y = -7; y <= -3; y++) {
                    set(barsX, y, z, Blocks.IRON_BARS.defaultBlockState());
                }
            }
            // The gap is the middle of the three z and two blocks tall from the floor row at -7,
            // which is enough to walk through.
            clear(barsX, -7, minZ + 1, barsX, -6, minZ + 1); // the door gap
            // One noise sample per cell drives both extras: a skull when it divides by 3 and a
            // cobweb when it divides by 4, so a value of 12 gives both and 5 gives neither.
            int noise = noise(minX, -7, minZ);
            set(minX, -7, minZ, Blocks.HAY_BLOCK.defaultBlockState());
            if (noise % 3 == 0) {
                placeSkull(maxX, -7, minZ + 2, right);
            }
            if (noise % 4 == 0) {
                cobweb(minX, -6, minZ + 2);
            }
            set(maxX, -5, minZ, Blocks.IRON_CHAIN.defaultBlockState());
            set(maxX, -4, minZ, Blocks.IRON_CHAIN.defaultBlockState());
        }

        /** Middle dungeon level: water channel, brewing corner, barred cages, piers and vaulting. */
        private void buildInterrogationFloor() {
            // This level lies entirely in riftRing band 1, so its piers and stone come from the
            // sculk-and-obsidian palette.
            cryptRoom(-10, 8, 40, 54, -16, -10);

            // water channel along the west side
            for (int z = 42; z <= 52; z++) {
                set(-8, -16, z, Blocks.WATER.defaultBlockState());
                set(-7, -16, z, Blocks.WATER.defaultBlockState());
                set(-6, -15, z, Blocks.COBBLED_DEEPSLATE_SLAB.defaultBlockState());
            }
            for (int z = 44; z <= 50; z += 3) {
                placeLantern(-9, -14, z, true);
            }

            // brewing corner
            set(5, -15, 43, Blocks.BREWING_STAND.defaultBlockState());
            set(6, -15, 43, Blocks.CAULDRON.defaultBlockState());
            set(4, -15, 43, Blocks.CAULDRON.defaultBlockState());
            set(5, -16, 45, Blocks.SOUL_SOIL.defaultBlockState());
            set(5, -15, 45, Blocks.SOUL_FIRE.defaultBlockState());
            set(7, -15, 41, Blocks.BONE_BLOCK.defaultBlockState());

            // hanging barred cages with a skull beneath each
            for (int z : new int[] {46, 51}) {
                // Each cage is a three-wide band of bars at y -12 and -11 hung from a chain at
                // -10, with a skull on the floor row at -15 beneath it.
                for (int x = 0; x <= 2; x++) {
                    set(x, -11, z, Blocks.IRON_BARS.defaultBlockState());
                    set(x, -12, z, Blocks.IRON_BARS.defaultBlockState());
                }
                set(1, -10, z, Blocks.IRON_CHAIN.defaultBlockState());
                placeSkull(1, -15, z, forward.getOpposite());
            }
            for (int[] web : new int[][] {{-2, -12, 47}, {3, -13, 52}, {6, -15, 50}}) {
                cobweb(web[0], web[1], web[2]);
            }

            // sculk creeping over the back of the floor
            for (int x = -4; x <= 4; x++) {
                for (int z = 48; z <= 53; z++) {
                    // Only floor blocks whose noise is under 35 turn to sculk, so the growth over
                    // x -4 to 4, z 48 to 53 is patchy rather than solid.
                    if (noise(x, -16, z) < 35) {
                        set(x, -16, z, Blocks.SCULK.defaultBlockState());
                    }
                }
            }
            set(0, -15, 52, Blocks.SCULK_CATALYST.defaultBlockState());

            // slab-capped stone piers
            for (int[] pier : new int[][] {{-4, 45}, {2, 45}, {-4, 50}, {2, 50}}) {
                // Piers rise from y -15 to -12 in underground stone, and the slab at -11 reaches
                // the height of the vaulted ceiling laid below.
                for (int y = -15; y <= -12; y++) {
                    set(pier[0], y, pier[1], undergroundStone(pier[0], y, pier[1]));
                }
                set(pier[0], -11, pier[1], Blocks.DEEPSLATE_BRICK_SLAB.defaultBlockState());
            }

            for (int z : new int[] {44, 49}) {
                dungeonArch(-9, 7, z, -15, -11, Blocks.DEEPSLATE_BRICK_STAIRS);
            }
            vaultCeiling(-9, 7, 41, 53, -11, Blocks.DEEPSLATE_BRICK_STAIRS);

            // chained niches in the eastern wall
            for (int z : new int[] {43, 47, 51}) {
                // Mirrors the cell block's niches at x 8 and y -14, with a lantern only in the
                // middle niche at z 47.
                wallNiche(8, -14, z, -1);
                set(8, -14, z, Blocks.IRON_CHAIN.defaultBlockState());
                if (z == 47) {
                    placeLantern(8, -13, z, true);
                }
            }
        }

        /** Lowest level: an open sculk-floored cavern with obsidian columns and broken walkways. */
        private void buildRift() {
            // cryptRoom lays the room and the clear right after empties everything one block in
            // from its bounds, so only the outer layer of the rift is left before the floor is
            // redone.
            cryptRoom(-12, 12, 38, 54, -24, -18);
            clear(-11, -23, 39, 11, -19, 53);

            // sculk floor with scattered sensors and shriekers
            for (int x = -11; x <= 11; x++) {
                for (int z = 39; z <= 53; z++) {
                    // One noise value picks both floor and ornament: under 45 gives sculk, and
                    // since a sensor needs over 92 and a shrieker 89 to 92, both always stand on
                    // underground stone. Example: noise 90 gives a stone floor block with a
                    // shrieker above it.
                    int noise = noise(x, -24, z);
                    set(x, -24, z, noise < 45 ? Blocks.SCULK.defaultBlockState()
                                              : undergroundStone(x, -24, z));
                    if (noise > 92) {
                        set(x, -23, z, Blocks.SCULK_SENSOR.defaultBlockState());
                    } else if (noise > 88) {
                        set(x, -23, z, Blocks.SCULK_SHRIEKER.defaultBlockState());
                    }
                }
            }
            set(-6, -23, 44, Blocks.SCULK_CATALYST.defaultBlockState());
            set(7, -23, 48, Blocks.SCULK_CATALYST.defaultBlockState());
            // obsidian columns
            for (int z : new int[] {42, 47, 52}) {
                // Six columns at x ±8 and z 42, 47 and 52 fill y -23 to -19, from just above the
                // floor to walkway height.
                for (int x : new int[] {-8, 8}) {
                    for (int y = -23; y <= -19; y++) {
                        set(x, y, z, noise(x, y, z) < 55 ? Blocks.OBSIDIAN.defaultBlockState()
                                                         : Blocks.CRYING_OBSIDIAN.defaultBlockState());
                    }
                }
            }
            // broken ceiling walkways with stair brackets at the walls
            for (int z : new int[] {41, 46, 51}) {
                for (int x = -11; x <= 11; x++) {
                    // Walkway blocks stay only where noise is 40 or more, so each walkway has
                    // gaps; beyond |x| 8, outside the obsidian columns, they are deepslate brick.
                    if (noise(x, -19, z) >= 40) {
                        set(x, -19, z, Math.abs(x) > 8 ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                                                       : Blocks.OBSIDIAN.defaultBlockState());
                    }
                }
                set(-10, -20, z, Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.FACING, right.getOpposite()).setValue(StairBlock.HALF, Half.TOP));
                set(10, -20, z, Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.FACING, right).setValue(StairBlock.HALF, Half.TOP));
            }
            // soul fires on the floor
            for (int[] fire : new int[][] {{-9, 41}, {9, 45}, {-4, 53}, {5, 40}}) {
                set(fire[0], -24, fire[1], Blocks.SOUL_SOIL.defaultBlockState());
                set(fire[0], -23, fire[1], Blocks.SOUL_FIRE.defaultBlockState());
            }
            for (int[] web : new int[][] {{-10, -20, 46}, {10, -21, 50}, {2, -19, 41}}) {
                cobweb(web[0], web[1], web[2]);
            }
            // Two crying-obsidian stacks at y -23 and -22 stand in opposite inner corners, (-11,
            // 39) and (11, 53).
            for (int y = -22; y >= -23; y--) {
                set(-11, y, 39, Blocks.CRYING_OBSIDIAN.defaultBlockState());
                set(11, y, 53, Blocks.CRYING_OBSIDIAN.defaultBlockState());
            }
        }

        /** A gilded vault at the back of the rift, behind a cracked-brick wall. */
        private void buildTreasureVault() {
            // polished deepslate shell
            for (int x = -5; x <= 5; x++) {
                for (int z = 49; z <= 54; z++) {
                    for (int y = -24; y <= -18; y++) {
                        // The shell is the boundary of x -5 to 5, z 49 to 54, y -24 to -18 and
                        // everything inside becomes air, which also removes the rift's z 51
                        // walkway and any floor ornaments within that box.
                        boolean shell = x == -5 || x == 5 || z == 49 || z == 54
                            || y == -24 || y == -18;
                        set(x, y, z, shell ? Blocks.POLISHED_DEEPSLATE.defaultBlockState()
                                           : Blocks.AIR.defaultBlockState());
                    }
                }
            }
            // checkered floor
            for (int x = -4; x <= 4; x++) {
                // floorMod keeps the checker regular for negative x: (0, 50) is gilded and (1, 50)
                // polished.
                for (int z = 50; z <= 53; z++) {
                    set(x, -24, z, Math.floorMod(x + z, 2) == 0
                        ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                        : Blocks.POLISHED_DEEPSLATE.defaultBlockState());
                }
            }
            // gilded band and vaulted ceiling
            for (int x = -4; x <= 4; x++) {
                set(x, -20, 50, Blocks.GILDED_BLACKSTONE.defaultBlockState());
                set(x, -20, 53, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            }
            // Together with the row loop above, this draws a gilded ring at y -20 around the inner
            // faces of the shell.
            for (int z = 50; z <= 53; z++) {
                set(-4, -20, z, Blocks.GILDED_BLACKSTONE.defaultBlockState());
                set(4, -20, z, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            }
            vaultCeiling(-4, 4, 50, 53, -19, Blocks.DEEPSLATE_BRICK_STAIRS);
            // Four chain-and-lantern pairs at x ±3 and z 51 and 53, hung just below the ceiling
            // row at -19.
            for (int x : new int[] {-3, 3}) {
                for (int z : new int[] {51, 53}) {
                    set(x, -19, z, Blocks.IRON_CHAIN.defaultBlockState());
                    placeLantern(x, -20, z, true);
                }
            }
            // raised platform with a stair step at its front
            for (int x = -2; x <= 2; x++) {
                // The platform top is y -23 over x -2 to 2, z 51 to 53, gilded along its two side
                // edges and its front row; the chests at y -22 and the chiseled block at (0, -22,
                // 53) stand on it.
                for (int z = 51; z <= 53; z++) {
                    set(x, -23, z, Math.abs(x) == 2 || z == 51
                        ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                        : Blocks.POLISHED_DEEPSLATE.defaultBlockState());
                }
                set(x, -23, 50, Blocks.POLISHED_DEEPSLATE_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, forward));
            }
            set(-3, -23, 52, Blocks.LODESTONE.defaultBlockState());
            set(3, -23, 52, Blocks.LODESTONE.defaultBlockState());
            placeSupported(-4, -23, 53, Blocks.CANDLE.defaultBlockState());
            placeSupported(4, -23, 53, Blocks.CANDLE.defaultBlockState());
            set(0, -22, 53, Blocks.CHISELED_DEEPSLATE.defaultBlockState());
            set(0, -21, 53, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            // cracked wall sealing the entrance, framed in gilded blackstone
            for (int x = -2; x <= 2; x++) {
                // The seal is laid after the shell, so it replaces the shell's z 49 face over x -2
                // to 2 and y -23 to -20; the crying obsidian placed after it then replaces two of
                // its middle blocks.
                for (int y = -23; y <= -20; y++) {
                    set(x, y, 49, Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState());
                }
            }
            // The frame stands at x ±3 from y -23 to -19, with a lintel row at -19 one above the
            // cracked wall.
            for (int y = -23; y <= -19; y++) {
                set(-3, y, 49, Blocks.GILDED_BLACKSTONE.defaultBlockState());
                set(3, y, 49, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            }
            for (int x = -2; x <= 2; x++) {
                set(x, -19, 49, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            }
            set(0, -21, 49, Blocks.CRYING_OBSIDIAN.defaultBlockState());
            set(0, -22, 49, Blocks.CRYING_OBSIDIAN.defaultBlockState());
            // These lanterns at z 48 are outside the vault, in the rift, flanking the sealed face.
            placeLantern(-3, -20, 48, true);
            placeLantern(3, -20, 48, true);
        }

        /** Spawners and loot chests across the dungeon levels. */
        private void placeDungeonContents() {
            // Spawners sit one above each room's lowest row: y -7 in the cell block, -15 on the
            // interrogation floor and -23 in the rift.
            placeSpawner(-6, -7, 40, EntityType.ZOMBIE_VILLAGER);
            placeSpawner(-1, -7, 48, EntityType.SKELETON);
            placeSpawner(9, -7, 51, EntityType.SILVERFISH);
            placeSpawner(5, -15, 47, EntityType.WITCH);
            placeSpawner(-8, -15, 44, EntityType.CAVE_SPIDER);
            placeSpawner(3, -15, 41, EntityType.HUSK);
            placeSpawner(-9, -23, 43, EntityType.ENDERMAN);
            placeSpawner(10, -23, 47, EntityType.ENDERMAN);
            placeSpawner(0, -23, 40, EntityType.BOGGED);
            // One loot chest stands on each upper level, and two more on the vault platform at y
            // -22 flank the supply chest at (0, -22, 52).
            placeLootChest(8, -7, 42, BuiltInLootTables.SIMPLE_DUNGEON);
            placeLootChest(-9, -15, 52, BuiltInLootTables.ABANDONED_MINESHAFT);
            placeLootChest(-2, -22, 52, BuiltInLootTables.STRONGHOLD_CORRIDOR);
            placeLootChest(2, -22, 52, BuiltInLootTables.END_CITY_TREASURE);
            placeSupplyChest(0, -22, 52, SUPPLY_CHEST_KEY);
        }

        private void clearSite() {
            // Clears 61 by 65 by 65 = 257,725 positions (x -30 to 30, z 0 to 64, y 0 to 64),
            // including the ground row that buildGrounds lays again right after.
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    for (int y = GROUND_FLOOR; y <= HEIGHT; y++) {
                        set(x, y, z, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        // --- grounds: moat ring, revetment, causeway ---------------

        private void buildGrounds() {
            // stone bed, two layers of dirt and a grass surface, with a path at the front
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    set(x, -3, z, wallStone(x, -3, z));
                    set(x, -2, z, Blocks.DIRT.defaultBlockState());
                    set(x, -1, z, Blocks.DIRT.defaultBlockState());
                    set(x, GROUND_FLOOR, z, Blocks.GRASS_BLOCK.defaultBlockState());
                }
            }
            // The path covers x -4 to 4 from z 0 to 8; the moat step later digs out its z 3 to 6
            // stretch, leaving path at z 0 to 2 and 7 to 8 with the causeway between.
            for (int z = 0; z <= 8; z++) {
                for (int x = -4; x <= 4; x++) {
                    set(x, GROUND_FLOOR, z, approachPath(x, z));
                }
            }
        }

        private void buildMoatRing() {
            // dig out the moat and scatter its bed
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    if (!inMoat(x, z)) {
                        continue;
                    }
                    // Digs from y -5 up to ground level, leaving each moat column six blocks deep
                    // above the bed.
                    clear(x, MOAT_FLOOR + 1, z, x, GROUND_FLOOR, z);
                    // One noise value sets both the bed and what sits on it: under 16 gives a
                    // gravel bed with water above, over 93 a coarse-dirt bed with a mossy block
                    // above.
                    int noise = noise(x, MOAT_FLOOR, z);
                    set(x, MOAT_FLOOR, z, noise < 40 ? Blocks.GRAVEL.defaultBlockState()
                                        : noise < 70 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                                        : Blocks.COARSE_DIRT.defaultBlockState());
                    if (noise < 16) {
                        set(x, MOAT_FLOOR + 1, z, Blocks.WATER.defaultBlockState());
                    } else if (noise > 93) {
                        set(x, MOAT_FLOOR + 1, z, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
                    }
                }
            }
            // Both run after the dig, so the banks and piers are laid into the open trench that
            // inMoat describes.
            buildMoatRevetment();
            buildCauseway();
        }

        private boolean inMoat(int x, int z) {
            // Worked: (0, 5) is in the front arm; (0, 30) is courtyard and gives false; (27, 30)
            // is in a side arm; (30, 5) is outside because |x| exceeds 29.
            if (Math.abs(x) > HALF_WIDTH - 1 || z < WALL_FRONT_Z - 5 || z > WALL_BACK_Z + 5) {
                return false;
            }
            // The moat is therefore a four-wide ring, |x| 26 to 29 on the sides, z 3 to 6 in front
            // and z 58 to 61 behind, with one berm column (|x| 25, z 7, z 57) between it and the
            // curtain walls.
            return Math.abs(x) >= WALL_X + 2 || z <= WALL_FRONT_Z - 2 || z >= WALL_BACK_Z + 2;
        }

        /** Stone banks lining every column next to the moat, with occasional dirt slips. */
        private void buildMoatRevetment() {
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    // Bank columns lie outside the ring with a moat neighbour in one of four
                    // straight directions; a diagonal alone doesn't count, so the ring's outer
                    // corners get no bank.
                    if (inMoat(x, z) || !touchesMoat(x, z)) {
                        continue;
                    }
                    // Example: (25, 30) gives floorMod(325 + 210, 17) = 8, a plain stone column; 0
                    // gives a dirt slip and 1 to 3 a stone column with a mossy top.
                    int pattern = Math.floorMod(x * 13 + z * 7, 17);
                    if (pattern == 0) {
                        // a coarse-dirt slip in the bank
                        for (int y = GROUND_FLOOR - 1; y >= MOAT_FLOOR; y--) {
                            set(x, y, z, noise(x, y, z) < 45
                                ? Blocks.COARSE_DIRT.defaultBlockState()
                                : Blocks.COBBLED_DEEPSLATE.defaultBlockState());
                        }
                    } else {
                        // Stone columns start at ground level, while slips start one row below it
                        // and keep the existing ground block on top.
                        for (int y = GROUND_FLOOR; y >= MOAT_FLOOR; y--) {
                            set(x, y, z, wallStone(x, y, z));
                        }
                        if (pattern < 4) {
                            set(x, GROUND_FLOOR, z, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
                        }
                    }
                }
            }
        }

        private boolean touchesMoat(int x, int z) {
            return inMoat(x - 1, z) || inMoat(x + 1, z)
                || inMoat(x, z - 1) || inMoat(x, z + 1);
        }

        private void buildCauseway() {
            // the causeway deck across the front arm; its middle has fallen in unless pristine
            for (int x = -3; x <= 3; x++) {
                for (int z = 3; z <= 6; z++) {
                    // The deck spans exactly the front moat arm, z 3 to 6; a ruin keeps only the
                    // end rows at z 3 and 6.
                    boolean collapsed = !pristine && (z == 4 || z == 5);
                    if (collapsed) {
                        continue;
                    }
                    set(x, GROUND_FLOOR, z, Math.abs(x) == 3
                        ? Blocks.STONE_BRICK_WALL.defaultBlockState()
                        : wallStone(x, GROUND_FLOOR, z));
                }
            }
            // piers at both ends
            for (int x : new int[] {-2, 2}) {
                for (int z : new int[] {3, 6}) {
                    // Piers at x ±2 fill from y -1 down to -5 at both deck ends, standing on the
                    // moat bed at -6.
                    for (int y = GROUND_FLOOR - 1; y >= MOAT_FLOOR + 1; y--) {
                        set(x, y, z, wallStone(x, y, z));
                    }
                }
            }
            // stair corbels under the deck ends
            for (int x = -2; x <= 2; x++) {
                set(x, GROUND_FLOOR - 1, 3, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, forward));
                set(x, GROUND_FLOOR - 1, 6, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, forward.getOpposite()));
            }
            // fallen deck rubble in the moat
            for (int x = -3; x <= 3; x++) {
                set(x, MOAT_FLOOR + 1, 4, noise(x, 1, 4) < 50
                    ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState());
                // The rubble row at z 4 is always laid, while the slab at z 5 appears only where
                // noise is under 60.
                if (noise(x, 2, 5) < 60) {
                    set(x, MOAT_FLOOR + 1, 5, Blocks.COBBLESTONE_SLAB.defaultBlockState());
                }
                set(x, MOAT_FLOOR + 2, 4, Blocks.COBBLESTONE_SLAB.defaultBlockState());
            }
            // a rough ramp climbing out of the moat beside the causeway
            for (int i = 0; i < 5; i++) {
                set(4, MOAT_FLOOR + 1 + i, 6 - i, Blocks.COBBLED_DEEPSLATE.defaultBlockState());
                set(5, MOAT_FLOOR + 1 + i, 6 - i, Blocks.COBBLED_DEEPSLATE_SLAB.defaultBlockState());
            }
        }

        // --- curtain walls + gatehouse ----------------------------

        private void buildCurtainWall() {
            // side walls, three deep
            for (int z = WALL_FRONT_Z; z <= WALL_BACK_Z; z++) {
                // Offsets 0 to 2 build the side walls at x -24 to -22 and 22 to 24; curtainColumn
                // treats only the x ±24 columns as outer faces for merlons.
                for (int offset = 0; offset <= 2; offset++) {
                    curtainColumn(-WALL_X + offset, z);
                    curtainColumn(WALL_X - offset, z);
                }
            }
            // back wall, leaving a gap behind the keep
            for (int x = -WALL_X; x <= WALL_X; x++) {
                // Back-wall columns are skipped for x -15 to 15, one column past each side of the
                // keep.
                if (x < KEEP_MIN_X - 1 || x > KEEP_MAX_X + 1) {
                    for (int offset = 0; offset <= 2; offset++) {
                        curtainColumn(x, WALL_BACK_Z - offset);
                    }
                }
            }

            // stair up to the wall walk
            for (int i = 0; i < 13; i++) {
                set(-WALL_X + 3 + i, GROUND_FLOOR + 1 + i, WALL_FRONT_Z + 9,
                    Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, right));
                // Step i sits at x -21 + i, y 1 + i, z 17, rising eastward, so the last step (i =
                // 12) is at (-9, 13, 17); the pillar call is given i as its top, one below the
                // step.
                pillar(-WALL_X + 3 + i, GROUND_FLOOR + 1, WALL_FRONT_Z + 9, i);
            }
        }

        /** One wall column: ruined columns stop short; full-height outer columns get merlons. */
        private void curtainColumn(int x, int z) {
            // Worked: (24, 8) gives floorMod(312 + 56, 23) = 0, so in a ruin that corner column is
            // razed; (24, 9) gives 7 and stands full height.
            int pattern = Math.floorMod(x * 13 + z * 7, 23);
            // Ruin heights: pattern 0 leaves nothing above ground, 1 to 2 a stub to y 4, 3 to 5 a
            // stub to y 9, and the rest the full 13; pristine builds ignore the pattern.
            int top = pristine ? WALL_WALK
                : pattern == 0 ? 0
                : pattern < 3 ? WALL_WALK - 9
                : pattern < 6 ? WALL_WALK - 4
                : WALL_WALK;
            pillar(x, GROUND_FLOOR + 1, z, top);
            if (top < WALL_WALK) {
                // A razed column gets no slab and leaves the ground bare; every stub is capped
                // with a cobblestone slab one above its top.
                if (top > 0) {
                    set(x, top + 1, z, Blocks.COBBLESTONE_SLAB.defaultBlockState());
                }
                return;
            }
            boolean outer = Math.abs(x) == WALL_X || z == WALL_BACK_Z;
            if (!outer) {
                return;
            }
            // On outer full-height columns, even x + z gets a two-block merlon at y 14 and 15, and
            // odd ones get a slab at 14 only when floorMod(5x + 3z, 9) is 0. (24, 9) is odd and
            // gives 147 mod 9 = 3, so it stays open.
            if (Math.floorMod(x + z, 2) == 0) {
                set(x, WALL_WALK + 1, z, wallStone(x, WALL_WALK + 1, z));
                set(x, WALL_WALK + 2, z, wallStone(x, WALL_WALK + 2, z));
            } else if (Math.floorMod(x * 5 + z * 3, 9) == 0) {
                set(x, WALL_WALK + 1, z, Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
        }

        private void buildGatehouse() {
            floor(-11, 11, 8, 15, false);
            wallX(8, -11, 11, GROUND_FLOOR + 1, 12);
            wallX(15, -11, 11, GROUND_FLOOR + 1, 12);
            wallZ(-11, 8, 15, GROUND_FLOOR + 1, 12);
            wallZ(11, 8, 15, GROUND_FLOOR + 1, 12);

            // Openings are cut in both the z 8 and z 15 walls, the two ends of the gate passage
            // below.
            pointedOpeningX(8, GROUND_FLOOR, GROUND_FLOOR + 1, 6);
            pointedOpeningX(15, GROUND_FLOOR, GROUND_FLOOR + 1, 6);

            // the gate passage with a stone floor and ceiling
            clear(-2, 1, 9, 2, 5, 14);
            // The passage spans x -2 to 2 between the two gatehouse walls, z 9 to 14, with its
            // floor at y 0 and ceiling at 6.
            for (int x = -2; x <= 2; x++) {
                for (int z = 9; z <= 14; z++) {
                    set(x, GROUND_FLOOR, z, wallStone(x, GROUND_FLOOR, z));
                    set(x, 6, z, wallStone(x, 6, z));
                }
            }
            // portcullis across the passage mouth
            for (int x = -2; x <= 2; x++) {
                // Bars fill y 3 to 5 across z 9 and the chain then replaces the top row, leaving
                // bars at 3 and 4 over a two-high gap.
                for (int y = GROUND_FLOOR + 3; y <= GROUND_FLOOR + 5; y++) {
                    set(x, y, 9, Blocks.IRON_BARS.defaultBlockState());
                }
                set(x, GROUND_FLOOR + 5, 9, Blocks.IRON_CHAIN.defaultBlockState());
            }
            // holes in the passage ceiling
            for (int x : new int[] {-1, 1}) {
                set(x, 6, 11, Blocks.AIR.defaultBlockState());
                set(x, 6, 13, Blocks.AIR.defaultBlockState());
            }

            // east gate tower: three storeys with doorways on both sides
            towerShell(5, 11, 8, 15, 18);
            // East tower: floors at y 6 and 12 divide three storeys, which the clears below hollow
            // out as y 1 to 5, 7 to 11 and 13 to 17.
            for (int y : new int[] {6, 12}) {
                for (int x = 6; x <= 10; x++) {
                    for (int z = 9; z <= 14; z++) {
                        set(x, y, z, wallStone(x, y, z));
                    }
                }
            }
            clear(6, 1, 9, 10, 5, 14);
            clear(6, 7, 9, 10, 11, 14);
            clear(6, 13, 9, 10, 17, 14);
            // Two-high doorways are cut in both the x 11 and the x 5 walls at z 11 and 12 on every
            // storey.
            for (int y : new int[] {4, 10, 16}) {
                clear(11, y, 11, 11, y + 1, 12);
                clear(5, y, 11, 5, y + 1, 12);
            }
            // Battlements go one above the shell's cap of 18.
            battlements(5, 11, 8, 15, 19);

            // west gate tower, broken off low
            towerShell(-11, -5, 8, 15, 10);
            // West tower: cap 10, a single floor at y 6, and storeys at y 1 to 5 and 7 to 9.
            for (int x = -10; x <= -6; x++) {
                for (int z = 9; z <= 14; z++) {
                    set(x, 6, z, wallStone(x, 6, z));
                }
            }
            clear(-10, 1, 9, -6, 5, 14);
            clear(-10, 7, 9, -6, 9, 14);

            // the broken top of the west tower
            for (int x = -11; x <= -5; x++) {
                for (int z = 8; z <= 15; z++) {
                    boolean edge = x == -11 || x == -5 || z == 8 || z == 15;
                    // Edge blocks where floorMod(5x + 3z, 4) is not 0 lose their top course: y 10
                    // becomes air and y 9 rubble. (-11, 8) gives -31, whose floorMod by 4 is 1, so
                    // it is broken.
                    if (edge && Math.floorMod(x * 5 + z * 3, 4) != 0) {
                        set(x, 10, z, Blocks.AIR.defaultBlockState());
                        set(x, 9, z, noise(x, 9, z) < 50
                            ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.COBBLESTONE_SLAB.defaultBlockState());
                    }
                }
            }
            rubblePile(-13, 17, 3);
        }

        // --- corner towers ------------------------------------------------------

        private void buildCornerTowers() {
            // west back tower: five storeys with battlements
            towerShell(-24, -18, 50, 56, 26);
            // West back tower (x -24 to -18, z 50 to 56) sits on the curtain wall corner and
            // replaces it there, since this runs after buildCurtainWall; floors every six blocks
            // from y 6 to 24 divide five storeys.
            for (int y : new int[] {6, 12, 18, 24}) {
                for (int x = -23; x <= -19; x++) {
                    for (int z = 51; z <= 55; z++) {
                        set(x, y, z, wallStone(x, y, z));
                    }
                }
            }
            for (int y : new int[] {1, 7, 13, 19, 25}) {
                clear(-23, y, 51, -19, y + 4, 55);
            }
            // Three-wide, two-high doorways in the east face at x -18, on the second, third and
            // fourth storeys.
            for (int y : new int[] {8, 14, 20}) {
                clear(-18, y, 52, -18, y + 1, 54);
            }
            battlements(-24, -18, 50, 56, 27);
            // A gap in the front battlement: x -22 to -20 at z 50 lose their y 27 block and drop
            // to a slab at 26.
            for (int x = -22; x <= -20; x++) {
                set(x, 27, 50, Blocks.AIR.defaultBlockState());
                set(x, 26, 50, Blocks.COBBLESTONE_SLAB.defaultBlockState());
            }

            // east back tower, broken off at wall height
            towerShell(18, 24, 50, 56, 14);
            // East back tower: cap 14, floors at 6 and 12, and a ragged top cut below.
            for (int y : new int[] {6, 12}) {
                for (int x = 19; x <= 23; x++) {
                    for (int z = 51; z <= 55; z++) {
                        set(x, y, z, wallStone(x, y, z));
                    }
                }
            }
            clear(19, 1, 51, 23, 5, 55);
            clear(19, 7, 51, 23, 11, 55);
            clear(19, 13, 51, 23, 14, 55);
            for (int x = 18; x <= 24; x++) {
                for (int z = 50; z <= 56; z++) {
                    boolean edge = x == 18 || x == 24 || z == 50 || z == 56;
                    // Edge blocks where floorMod(7x + 5z, 3) is not 0 lose y 14 and get a slab at
                    // 13. Example: (19, 50) gives 383 mod 3 = 2, so it is broken.
                    if (edge && Math.floorMod(x * 7 + z * 5, 3) != 0) {
                        set(x, 14, z, Blocks.AIR.defaultBlockState());
                        set(x, 13, z, Blocks.COBBLESTONE_SLAB.defaultBlockState());
                    }
                }
            }
            rubblePile(20, 47, 4);
        }

        // --- courtyard, well, ruined outbuildings -------------------------------

        private void buildCourtyard() {
            // Resurfaces x -22 to 22 and z 16 to 35, inside the side walls and from eight past the
            // front wall up to the row before the keep's front face.
            for (int x = -(WALL_X - 2); x <= WALL_X - 2; x++) {
                for (int z = WALL_FRONT_Z + 8; z <= KEEP_MIN_Z - 1; z++) {
                    set(x, GROUND_FLOOR, z, courtyardGround(x, z));
                }
            }
            // the approach path continues to the keep
            for (int z = WALL_FRONT_Z + 8; z <= KEEP_MIN_Z - 1; z++) {
                for (int x = -3; x <= 3; x++) {
                    set(x, GROUND_FLOOR, z, approachPath(x, z));
                }
            }

            buildWell(-8, WALL_FRONT_Z + 18);
            overgrowth(-14, 22, 5);
            overgrowth(12, 30, 5);
            overgrowth(6, WALL_FRONT_Z + 12, 4);
            overgrowth(-18, 33, 4);
        }

        private void buildWell(int centerX, int centerZ) {
            // The 5 by 5 block has a rim at distance 2 and a 3 by 3 pool of water at y 0 over a
            // deepslate bed at -1.
            for (int x = centerX - 2; x <= centerX + 2; x++) {
                for (int z = centerZ - 2; z <= centerZ + 2; z++) {
                    boolean edge = Math.abs(x - centerX) == 2 || Math.abs(z - centerZ) == 2;
                    if (edge) {
                        set(x, GROUND_FLOOR, z, wallStone(x, GROUND_FLOOR, z));
                        set(x, GROUND_FLOOR + 1, z, noise(x, GROUND_FLOOR + 1, z) < 55
                            ? Blocks.MOSSY_STONE_BRICK_SLAB.defaultBlockState()
                            : Blocks.STONE_BRICK_SLAB.defaultBlockState());
                    } else {
                        set(x, GROUND_FLOOR, z, Blocks.WATER.defaultBlockState());
                        set(x, GROUND_FLOOR - 1, z, Blocks.COBBLED_DEEPSLATE.defaultBlockState());
                    }
                }
            }
            // fence uprights and a slab crossbeam holding a chain and bucket
            for (int y = GROUND_FLOOR + 1; y <= GROUND_FLOOR + 4; y++) {
                set(centerX - 2, y, centerZ, Blocks.DARK_OAK_FENCE.defaultBlockState());
                set(centerX + 2, y, centerZ, Blocks.DARK_OAK_FENCE.defaultBlockState());
            }
            // The fence uprights already replaced the rim slabs at (centerX ± 2, centerZ) up to y
            // 4; the crossbeam at y 5 carries two chain links and a cauldron at y 2, one above the
            // water's surface row.
            for (int x = centerX - 2; x <= centerX + 2; x++) {
                set(x, GROUND_FLOOR + 5, centerZ, Blocks.DARK_OAK_SLAB.defaultBlockState());
            }
            set(centerX, GROUND_FLOOR + 4, centerZ, Blocks.IRON_CHAIN.defaultBlockState());
            set(centerX, GROUND_FLOOR + 3, centerZ, Blocks.IRON_CHAIN.defaultBlockState());
            set(centerX, GROUND_FLOOR + 2, centerZ, Blocks.CAULDRON.defaultBlockState());
        }

        private void buildStableRuin() {
            // Walls are built on three sides only; the stable's west edge, x -22, is the inner
            // course of the west curtain wall.
            floor(-22, -16, 18, 30, false);
            wallZ(-16, 18, 30, GROUND_FLOOR + 1, 4);
            wallX(18, -22, -16, GROUND_FLOOR + 1, 4);
            wallX(30, -22, -16, GROUND_FLOOR + 1, 4);
            // the courtyard-side wall is partly broken down
            for (int z = 19; z <= 29; z++) {
                // floorMod(11z, 7) = 0 removes a whole column (z 21 and 28) and 1 removes only its
                // top two rows (z 23, which the doorway then opens fully).
                if (Math.floorMod(z * 11, 7) == 0) {
                    clear(-16, GROUND_FLOOR + 1, z, -16, GROUND_FLOOR + 4, z);
                } else if (Math.floorMod(z * 11, 7) == 1) {
                    clear(-16, GROUND_FLOOR + 3, z, -16, GROUND_FLOOR + 4, z);
                }
            }
            // doorway and smithy corner
            clear(-16, GROUND_FLOOR + 1, 23, -16, GROUND_FLOOR + 3, 25);
            placeFacing(-21, GROUND_FLOOR + 1, 19, Blocks.FURNACE, forward);
            placeFacing(-20, GROUND_FLOOR + 1, 19, Blocks.BLAST_FURNACE, forward);
            placeFacing(-18, GROUND_FLOOR + 1, 19, Blocks.DAMAGED_ANVIL, right);
            set(-21, GROUND_FLOOR + 1, 21, Blocks.SMITHING_TABLE.defaultBlockState());
            placeFacing(-19, GROUND_FLOOR + 1, 22, Blocks.CAMPFIRE, forward);
            placeGrindstone(-17, GROUND_FLOOR + 1, 20, right);

            // hay, a fence rail and a water trough
            for (int z = 26; z <= 29; z++) {
                set(-21, GROUND_FLOOR + 1, z, Blocks.HAY_BLOCK.defaultBlockState());
                set(-19, GROUND_FLOOR + 1, z, Blocks.OAK_FENCE.defaultBlockState());
            }
            set(-20, GROUND_FLOOR + 1, 25, Blocks.CAULDRON.defaultBlockState());
            placeLantern(-22, GROUND_FLOOR + 2, 27, false);

            // remaining roof beams
            for (int z = 18; z <= 30; z += 4) {
                set(-22, GROUND_FLOOR + 5, z, Blocks.DARK_OAK_LOG.defaultBlockState()
                    .setValue(RotatedPillarBlock.AXIS, right.getAxis()));
                set(-21, GROUND_FLOOR + 5, z, Blocks.DARK_OAK_LOG.defaultBlockState()
                    .setValue(RotatedPillarBlock.AXIS, right.getAxis()));
            }
            rubblePile(-18, 32, 3);
        }

        private void buildChapelRuin() {
            // The chapel spans x 16 to 22 and z 18 to 32; its east edge x 22 is the inner course
            // of the east curtain wall, so only three walls are built, eleven high.
            floor(WALL_X - 8, WALL_X - 2, WALL_BACK_Z - 38, WALL_BACK_Z - 24, true);
            wallZ(WALL_X - 8, WALL_BACK_Z - 38, WALL_BACK_Z - 24, GROUND_FLOOR + 1, 11);
            wallX(WALL_BACK_Z - 38, WALL_X - 8, WALL_X - 2, GROUND_FLOOR + 1, 11);
            wallX(WALL_BACK_Z - 24, WALL_X - 8, WALL_X - 2, GROUND_FLOOR + 1, 11);

            // stained-glass windows in the west wall, some without glass
            for (int z : new int[] {WALL_BACK_Z - 35, WALL_BACK_Z - 31, WALL_BACK_Z - 27}) {
                windowZ(WALL_X - 8, z, GROUND_FLOOR + 4, GROUND_FLOOR + 8,
                    Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState());
                // floorMod(z, 8) is 5 for z 21 and 29, so those two windows are cleared to empty
                // openings and only z 25 keeps its panes.
                if (Math.floorMod(z, 8) == 5) {
                    clear(WALL_X - 8, GROUND_FLOOR + 4, z, WALL_X - 8, GROUND_FLOOR + 8, z);
                }
            }
            // front door and a collapsed stretch of the west wall
            pointedOpeningX(WALL_BACK_Z - 38, WALL_X - 5, GROUND_FLOOR + 1, 6);
            // The collapsed stretch is z 23 to 28 of the x 16 wall: every block from y 5 to 11
            // goes, and a slab caps the stub at y 4.
            for (int z = WALL_BACK_Z - 33; z <= WALL_BACK_Z - 28; z++) {
                for (int y = GROUND_FLOOR + 5; y <= GROUND_FLOOR + 11; y++) {
                    set(WALL_X - 8, y, z, Blocks.AIR.defaultBlockState());
                }
                set(WALL_X - 8, GROUND_FLOOR + 4, z, Blocks.COBBLESTONE_SLAB.defaultBlockState());
            }

            // crumbling gable tops
            for (int x = WALL_X - 7; x <= WALL_X - 3; x++) {
                for (int y = GROUND_FLOOR + 8; y <= GROUND_FLOOR + 11; y++) {
                    // Across x 17 to 21 and y 8 to 11, blocks where floorMod(3x + 5y, 4) is not 0
                    // are removed from both end walls.
                    if (Math.floorMod(x * 3 + y * 5, 4) != 0) {
                        set(x, y, WALL_BACK_Z - 38, Blocks.AIR.defaultBlockState());
                        set(x, y, WALL_BACK_Z - 24, Blocks.AIR.defaultBlockState());
                    }
                }
            }
            // altar with candles, and a lectern by the door
            for (int x = WALL_X - 7; x <= WALL_X - 3; x++) {
                set(x, GROUND_FLOOR + 1, WALL_BACK_Z - 25, Blocks.POLISHED_ANDESITE.defaultBlockState());
            }
            set(WALL_X - 5, GROUND_FLOOR + 2, WALL_BACK_Z - 25, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            placeSupported(WALL_X - 6, GROUND_FLOOR + 2, WALL_BACK_Z - 25, Blocks.CANDLE.defaultBlockState());
            placeSupported(WALL_X - 4, GROUND_FLOOR + 2, WALL_BACK_Z - 25, Blocks.CANDLE.defaultBlockState());
            placeFacing(WALL_X - 7, GROUND_FLOOR + 1, WALL_BACK_Z - 34, Blocks.LECTERN, forward);

            rubblePile(WALL_X - 5, WALL_BACK_Z - 30, 3);
            rubblePile(WALL_X - 3, WALL_BACK_Z - 26, 2);
        }

        // --- the keep: shell and floors --------------------------------

        private void buildKeepShell() {
            for (int x = KEEP_MIN_X; x <= KEEP_MAX_X; x++) {
                for (int z = KEEP_MIN_Z; z <= KEEP_MAX_Z; z++) {
                    // The two outer rings are wall, so interior columns are x -12 to 12 and z 38
                    // to 52; wall columns get stone at y 0 and pillars up to WALL_TOP, interior
                    // ones the keepFloor pattern.
                    boolean wall = x <= KEEP_MIN_X + 1 || x >= KEEP_MAX_X - 1
                        || z <= KEEP_MIN_Z + 1 || z >= KEEP_MAX_Z - 1;
                    set(x, GROUND_FLOOR, z, wall ? wallStone(x, GROUND_FLOOR, z) : keepFloor(x, z));
                    if (wall) {
                        pillar(x, GROUND_FLOOR + 1, z, WALL_TOP);
                    }
                }
            }
            // chiseled course around the top of the shell
            for (int x = KEEP_MIN_X; x <= KEEP_MAX_X; x++) {
                set(x, WALL_TOP, KEEP_MIN_Z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                set(x, WALL_TOP, KEEP_MAX_Z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            }
            for (int z = KEEP_MIN_Z; z <= KEEP_MAX_Z; z++) {
                set(KEEP_MIN_X, WALL_TOP, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                set(KEEP_MAX_X, WALL_TOP, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            }

            // front entrance through both wall layers
            pointedOpeningX(KEEP_MIN_Z, GROUND_FLOOR, GROUND_FLOOR + 1, 5);
            // Opening the inner layer at z 37 as well carries the entrance through the two-block
            // wall into the hall.
            pointedOpeningX(KEEP_MIN_Z + 1, GROUND_FLOOR, GROUND_FLOOR + 1, 5);
            // a breach in the east wall
            for (int z = 42; z <= 47 && !pristine; z++) {
                // The breach only runs for ruins: it removes both east wall layers (x 14 and 13)
                // over z 42 to 47 and y 7 to 16 wherever floorMod(7z + 3y, 5) is not 0, leaving
                // scattered blocks standing.
                for (int y = GROUND_FLOOR + 7; y <= GROUND_FLOOR + 16; y++) {
                    if (Math.floorMod(z * 7 + y * 3, 5) != 0) {
                        set(KEEP_MAX_X, y, z, Blocks.AIR.defaultBlockState());
                        set(KEEP_MAX_X - 1, y, z, Blocks.AIR.defaultBlockState());
                    }
                }
            }

            rubblePile(KEEP_MAX_X + 3, KEEP_MIN_Z + 8, 4);
        }

        private void buildGroundFloor() {
            // A full ceiling at y 6 under the throne hall, then the room y 1 to 5 is cleared so
            // nothing from the shell or earlier steps stays inside.
            keepCeiling(GROUND_FLOOR + 6, 100);
            clear(KEEP_MIN_X + 2, GROUND_FLOOR + 1, KEEP_MIN_Z + 2, KEEP_MAX_X - 2, GROUND_FLOOR + 5, KEEP_MAX_Z - 2);
            // hearth against the back wall
            for (int x = -4; x <= 4; x++) {
                set(x, GROUND_FLOOR + 1, KEEP_MAX_Z - 2, wallStone(x, GROUND_FLOOR + 1, KEEP_MAX_Z - 2));
            }
            placeFacing(0, GROUND_FLOOR + 1, KEEP_MAX_Z - 3, Blocks.CAMPFIRE, forward.getOpposite());
            set(-1, GROUND_FLOOR + 1, KEEP_MAX_Z - 3, Blocks.BRICKS.defaultBlockState());
            set(1, GROUND_FLOOR + 1, KEEP_MAX_Z - 3, Blocks.BRICKS.defaultBlockState());
            set(0, GROUND_FLOOR + 2, KEEP_MAX_Z - 2, Blocks.BRICKS.defaultBlockState());

            // long table with stair seating on both sides
            for (int i = 0; i < 5; i++) {
                // Five seats on each side of the fence-and-plate table at x -7, z 41 to 45, facing
                // opposite directions.
                placeSeat(-9, 1, 41 + i, Blocks.SPRUCE_STAIRS, right);
                set(-7, 1, 41 + i, Blocks.OAK_FENCE.defaultBlockState());
                set(-7, 2, 41 + i, Blocks.DARK_OAK_PRESSURE_PLATE.defaultBlockState());
                placeSeat(-5, 1, 41 + i, Blocks.SPRUCE_STAIRS, right.getOpposite());
            }
            placeFacing(KEEP_MIN_X + 3, 1, KEEP_MIN_Z + 12, Blocks.BARREL, right);
            placeFacing(KEEP_MIN_X + 3, 1, KEEP_MIN_Z + 14, Blocks.BARREL, right);
            placeLantern(KEEP_MIN_X + 3, 2, KEEP_MIN_Z + 8, false);
            placeLantern(KEEP_MAX_X - 3, 2, KEEP_MIN_Z + 8, false);
            set(KEEP_MAX_X - 4, 1, KEEP_MAX_Z - 4, Blocks.CRAFTING_TABLE.defaultBlockState());
            set(KEEP_MAX_X - 3, 1, KEEP_MAX_Z - 6, Blocks.CAULDRON.defaultBlockState());

            buildSealedStairwell();

            // a hole in the ceiling with rubble below it
            for (int x = 3; x <= 7; x++) {
                for (int z = 39; z <= 42; z++) {
                    // Example: (3, 39) gives 15 + 117 = 132, whose floorMod by 4 is 0, so that
                    // ceiling block stays; most others in x 3 to 7, z 39 to 42 open.
                    if (Math.floorMod(x * 5 + z * 3, 4) != 0) {
                        set(x, GROUND_FLOOR + 6, z, Blocks.AIR.defaultBlockState());
                    }
                }
            }
            rubblePile(5, 41, 2);
        }

        /** A walled-off stairwell in the front-east corner, its wall marked with candles, skulls and a chain. */
        private void buildSealedStairwell() {
            // Walls off the box x 8 to 12, z 38 to 42 from y 1 to 5 around a hollow 3 by 3 on a
            // stone floor. In a ruin, buildDungeonStairs later places its first step at (10, 0,
            // 39), one of these floor cells; in a pristine build the box stays closed over solid
            // floor.
            for (int x = 8; x <= 12; x++) {
                for (int z = 38; z <= 42; z++) {
                    boolean edge = x == 8 || x == 12 || z == 38 || z == 42;
                    for (int y = GROUND_FLOOR + 1; y <= GROUND_FLOOR + 5; y++) {
                        set(x, y, z, edge ? wallStone(x, y, z) : Blocks.AIR.defaultBlockState());
                    }
                    if (!edge) {
                        set(x, GROUND_FLOOR, z, wallStone(x, GROUND_FLOOR, z));
                    }
                }
            }
            // cracked facing with crying obsidian on the sealed side
            for (int z = 39; z <= 41; z++) {
                for (int y = GROUND_FLOOR + 1; y <= GROUND_FLOOR + 4; y++) {
                    set(8, y, z, Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState());
                }
            }
            set(8, GROUND_FLOOR + 2, 40, Blocks.CRYING_OBSIDIAN.defaultBlockState());
            set(8, GROUND_FLOOR + 3, 40, Blocks.CRYING_OBSIDIAN.defaultBlockState());
            // Candles, skulls and the chain are at x 7, just outside the x 8 wall, so they face
            // into the ground-floor room.
            placeSupported(7, GROUND_FLOOR + 1, 39, Blocks.CANDLE.defaultBlockState());
            placeSupported(7, GROUND_FLOOR + 1, 41, Blocks.CANDLE.defaultBlockState());
            placeWallSkull(7, GROUND_FLOOR + 3, 39, right.getOpposite());
            placeWallSkull(7, GROUND_FLOOR + 3, 41, right.getOpposite());
            for (int y = GROUND_FLOOR + 3; y <= GROUND_FLOOR + 5; y++) {
                set(7, y, 40, Blocks.IRON_CHAIN.defaultBlockState());
            }
        }

        private void buildThroneHall() {
            // Floor at y 6 over the interior, a full ceiling at 17, and the ten rows between
            // cleared.
            keepFloorSlab(THRONE_FLOOR);
            keepCeiling(SOLAR_FLOOR, 100);
            clear(KEEP_MIN_X + 2, THRONE_FLOOR + 1, KEEP_MIN_Z + 2, KEEP_MAX_X - 2, SOLAR_FLOOR - 1, KEEP_MAX_Z - 2);

            // two rows of columns with stair capitals
            for (int z : new int[] {KEEP_MIN_Z + 4, KEEP_MIN_Z + 8, KEEP_MIN_Z + 12}) {
                // Columns at x ±8 and z 40, 44 and 48 run to y 15, with a chiseled capital at 16
                // flanked by upside-down stairs on both sides.
                for (int x : new int[] {-8, 8}) {
                    pillar(x, THRONE_FLOOR + 1, z, SOLAR_FLOOR - 2);
                    set(x, SOLAR_FLOOR - 1, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                    set(x - 1, SOLAR_FLOOR - 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.FACING, right.getOpposite()).setValue(StairBlock.HALF, Half.TOP));
                    set(x + 1, SOLAR_FLOOR - 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.FACING, right).setValue(StairBlock.HALF, Half.TOP));
                }
            }

            // stained-glass windows on both sides, one missing on the east
            for (int z : new int[] {KEEP_MIN_Z + 3, KEEP_MIN_Z + 9, KEEP_MIN_Z + 15}) {
                throneWindow(KEEP_MIN_X, z);
                if (z != KEEP_MIN_Z + 9) {
                    throneWindow(KEEP_MAX_X, z);
                }
            }

            // dais: three steps up at the back of the hall
            for (int x = -5; x <= 5; x++) {
                for (int z = 48; z <= 52; z++) {
                    set(x, THRONE_FLOOR, z, Blocks.POLISHED_ANDESITE.defaultBlockState());
                }
            }
            // Step n is laid at y 6 + n over x -5 + n to 5 - n and from z 48 + n back to 52 by the
            // inner fill loop, so step 0 is flush with the floor and the top step is at y 8 over x
            // -3 to 3, z 50 to 52.
            for (int step = 0; step < 3; step++) {
                int z = 48 + step;
                for (int x = -5 + step; x <= 5 - step; x++) {
                    set(x, THRONE_FLOOR + step, z, Blocks.POLISHED_DEEPSLATE.defaultBlockState());
                    for (int fill = z + 1; fill <= 52; fill++) {
                        set(x, THRONE_FLOOR + step, fill, Blocks.POLISHED_DEEPSLATE.defaultBlockState());
                    }
                }
            }
            // the throne, facing the door
            int daisTop = THRONE_FLOOR + 3;
            set(0, daisTop, 51, Blocks.GOLD_BLOCK.defaultBlockState());
            // daisTop is y 9, one above the top step: a gold base there, the seat at y 10 between
            // gold arms, and a chiseled back at (0, 11, 52).
            placeSeat(0, daisTop + 1, 51, Blocks.DARK_OAK_STAIRS, forward.getOpposite());
            set(-1, daisTop + 1, 51, Blocks.GOLD_BLOCK.defaultBlockState());
            set(1, daisTop + 1, 51, Blocks.GOLD_BLOCK.defaultBlockState());
            set(0, daisTop + 2, 52, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            placeLantern(-2, daisTop, 51, false);
            placeLantern(2, daisTop, 51, false);

            // red carpet down the aisle
            for (int z = KEEP_MIN_Z + 2; z <= KEEP_MIN_Z + 11; z++) {
                set(0, THRONE_FLOOR + 1, z, Blocks.RED_CARPET.defaultBlockState());
            }
            // hanging lanterns on chains
            for (int z : new int[] {41, 47}) {
                for (int x : new int[] {-4, 4}) {
                    for (int y = 16; y >= 14; y--) {
                        set(x, y, z, Blocks.IRON_CHAIN.defaultBlockState());
                    }
                    // floorMod(x + z, 3) not 0 keeps a lantern: (-4, 41) and (-4, 47) give 1,
                    // while (4, 41) and (4, 47) give 0, so only the west pair is lit and the east
                    // chains hang bare.
                    if (Math.floorMod(x + z, 3) != 0) {
                        placeLantern(x, 13, z, false);
                    }
                }
            }
            rubblePile(11, 45, 3);
            cobweb(9, THRONE_FLOOR + 1, 43);
            cobweb(-9, THRONE_FLOOR + 2, 49);
        }

        /** A three-wide stained-glass window through both wall layers; ruined windows keep only some panes. */
        private void throneWindow(int exteriorX, int centerZ) {
            // frameX is the wall's inner layer, -13 for exteriorX -14 and 13 for 14; both columns
            // are opened first so the window passes through the two-block wall.
            int frameX = exteriorX - Integer.signum(exteriorX);
            for (int y = THRONE_FLOOR + 2; y <= THRONE_FLOOR + 8; y++) {
                for (int z = centerZ - 1; z <= centerZ + 1; z++) {
                    set(exteriorX, y, z, Blocks.AIR.defaultBlockState());
                    set(frameX, y, z, Blocks.AIR.defaultBlockState());
                }
            }
            for (int y = THRONE_FLOOR + 2; y <= THRONE_FLOOR + 8; y++) {
                for (int z = centerZ - 1; z <= centerZ + 1; z++) {
                    // Glass goes only in the exterior column, and a ruin keeps panes only where
                    // noise is under 35. The colour alternates with y + (z - centerZ), which stays
                    // positive since y starts at 8, so % 2 yields 0 or 1.
                    if (pristine || noise(exteriorX, y, z) < 35) {
                        set(exteriorX, y, z, (y + (z - centerZ)) % 2 == 0
                            ? Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState()
                            : Blocks.BLUE_STAINED_GLASS_PANE.defaultBlockState());
                    }
                }
            }
            set(exteriorX, THRONE_FLOOR + 9, centerZ, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        }

        private void buildSolar() {
            keepFloorSlab(SOLAR_FLOOR);
            keepCeiling(GARRISON_FLOOR, 100);
            clear(KEEP_MIN_X + 2, SOLAR_FLOOR + 1, KEEP_MIN_Z + 2, KEEP_MAX_X - 2, GARRISON_FLOOR - 1, KEEP_MAX_Z - 2);

            // most of the eastern floor has fallen through
            for (int x = -2; x <= KEEP_MAX_X - 2 && !pristine; x++) {
                // For ruins only, floor blocks at y 17 over x -2 to 12 and z 38 to 50 are removed
                // where noise exceeds 22, opening the solar onto the throne hall below.
                for (int z = KEEP_MIN_Z + 2; z <= KEEP_MIN_Z + 14; z++) {
                    if (noise(x, SOLAR_FLOOR, z) > 22) {
                        set(x, SOLAR_FLOOR, z, Blocks.AIR.defaultBlockState());
                    }
                }
            }

            // bookshelves along the west wall, lectern and cartography table
            for (int z = KEEP_MIN_Z + 3; z <= KEEP_MIN_Z + 11; z += 2) {
                set(-12, SOLAR_FLOOR + 1, z, Blocks.BOOKSHELF.defaultBlockState());
                set(-12, SOLAR_FLOOR + 2, z, Blocks.BOOKSHELF.defaultBlockState());
                set(-11, SOLAR_FLOOR + 1, z, Blocks.CHISELED_BOOKSHELF.defaultBlockState());
            }
            placeFacing(-10, SOLAR_FLOOR + 1, 50, Blocks.LECTERN, right);
            set(-8, SOLAR_FLOOR + 1, 51, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
            placeLantern(-12, SOLAR_FLOOR + 2, 51, false);

            // Windows at z 41 and 49 in the west wall, glazed from y 19 to 21.
            for (int z : new int[] {41, 49}) {
                windowZ(KEEP_MIN_X, z, SOLAR_FLOOR + 2, SOLAR_FLOOR + 4,
                    Blocks.LIGHT_BLUE_STAINED_GLASS_PANE.defaultBlockState());
            }

            cobweb(-11, SOLAR_FLOOR + 1, 43);
        }

        private void buildGarrison() {
            // Joist floor at y 23 (a log on every fourth z, boards only where intact) under a full
            // ceiling at 29.
            keepJoistFloor(GARRISON_FLOOR);
            keepCeiling(TOP_HALL_FLOOR, 100);
            clear(KEEP_MIN_X + 2, GARRISON_FLOOR + 1, KEEP_MIN_Z + 2, KEEP_MAX_X - 2, TOP_HALL_FLOOR - 1, KEEP_MAX_Z - 2);

            // beds along the west wall
            for (int z = 48; z <= 52; z += 2) {
                placeBed(KEEP_MIN_X + 2, GARRISON_FLOOR + 1, z, Blocks.RED_BED, right);
            }
            placeFacing(KEEP_MIN_X + 4, GARRISON_FLOOR + 1, 39, Blocks.CHIPPED_ANVIL, right);
            set(KEEP_MIN_X + 4, GARRISON_FLOOR + 1, 41, Blocks.OAK_FENCE.defaultBlockState());
            set(KEEP_MIN_X + 4, GARRISON_FLOOR + 2, 41, Blocks.IRON_BARS.defaultBlockState());
            placeFacing(KEEP_MIN_X + 2, GARRISON_FLOOR + 1, 41, Blocks.BARREL, right);
            placeLantern(KEEP_MIN_X + 2, GARRISON_FLOOR + 2, 45, false);
            for (int z : new int[] {44, 50}) {
                windowZ(KEEP_MIN_X, z, GARRISON_FLOOR + 2, GARRISON_FLOOR + 3, Blocks.IRON_BARS.defaultBlockState());
            }
        }

        private void buildTopHallAndRoof() {
            // the roof floor is partly missing unless pristine
            keepCeiling(ROOF_FLOOR, pristine ? 100 : 55);
            clear(KEEP_MIN_X + 2, TOP_HALL_FLOOR + 1, KEEP_MIN_Z + 2, KEEP_MAX_X - 2, ROOF_FLOOR - 1, KEEP_MAX_Z - 2);
            // The joist floor at y 29 replaces the full ceiling that buildGarrison laid at the
            // same height.
            keepJoistFloor(TOP_HALL_FLOOR);

            // cross beams in the roof floor
            for (int z = KEEP_MIN_Z + 3; z <= KEEP_MAX_Z - 3; z += 3) {
                // Beams run along z 39, 42, 45, 48 and 51 and stay where noise exceeds 30,
                // spanning parts of the 55 percent roof floor laid above.
                for (int x = KEEP_MIN_X + 3; x <= KEEP_MAX_X - 3; x++) {
                    if (noise(x, ROOF_FLOOR, z) > 30) {
                        set(x, ROOF_FLOOR, z, Blocks.DARK_OAK_LOG.defaultBlockState()
                            .setValue(RotatedPillarBlock.AXIS, right.getAxis()));
                    }
                }
            }
            // scattered slab boarding
            for (int x = KEEP_MIN_X + 3; x <= KEEP_MAX_X - 3; x += 6) {
                // Slabs only go in the columns x -11, -5, 1 and 7, where noise is over 65.
                for (int z = KEEP_MIN_Z + 2; z <= KEEP_MAX_Z - 2; z++) {
                    if (noise(x, ROOF_FLOOR + 1, z) > 65) {
                        set(x, ROOF_FLOOR, z, Blocks.DARK_OAK_SLAB.defaultBlockState());
                    }
                }
            }

            // solid strip along the west side
            for (int z = KEEP_MIN_Z + 2; z <= KEEP_MAX_Z - 2; z++) {
                set(-12, ROOF_FLOOR, z, wallStone(-12, ROOF_FLOOR, z));
                set(-11, ROOF_FLOOR, z, wallStone(-11, ROOF_FLOOR, z));
            }
            placeLantern(-12, ROOF_FLOOR + 1, 45, false);
        }

        /** West stair turret: switchback stone stairs up a shaft, with openings into each floor. */
        private void buildStairTurret() {
            // The footprint is x -13 to -9 (x -8 fails the else test) by z 37 to 43, inside the
            // keep's west side; the shaft x -12 to -10, z 38 to 42 is cleared up to y 44 and the
            // ring around it raised to the same height.
            for (int x = -13; x <= -8; x++) {
                for (int z = KEEP_MAX_Z - 17; z <= KEEP_MAX_Z - 11; z++) {
                    boolean shaft = x >= -12 && x <= -10
                        && z >= KEEP_MAX_Z - 16 && z <= KEEP_MAX_Z - 12;
                    if (shaft) {
                        clear(x, GROUND_FLOOR + 1, z, x, TURRET_TOP, z);
                    } else if (x >= -13 && x <= -9) {
                        pillar(x, GROUND_FLOOR + 1, z, TURRET_TOP);
                    }
                }
            }
            // These battlements at y 45 and the slab gap beside them are later covered when
            // buildMainTowerCap raises the same ring from y 44 to 50.
            battlements(-13, -9, KEEP_MAX_Z - 17, KEEP_MAX_Z - 11, TURRET_TOP + 1);
            for (int x = -12; x <= -10; x++) {
                set(x, TURRET_TOP + 1, KEEP_MAX_Z - 17, Blocks.AIR.defaultBlockState());
                set(x, TURRET_TOP, KEEP_MAX_Z - 17, Blocks.COBBLESTONE_SLAB.defaultBlockState());
            }

            // five-step flights alternating between the shaft's two sides
            int y = GROUND_FLOOR + 1;
            boolean upstream = true;
            // Flights alternate: upstream ones climb at x -12 from z 38 toward +z, the others at x
            // -10 back toward z 38, one block up per step until y 42. Worked: flight one fills y 1
            // to 5, its landing replaces y 5 at z 42, and flight two starts at y 6 on x -10.
            while (y <= 42) {
                int stairX = upstream ? -12 : -10;
                int step = 0;
                // The y test inside lets the last flight stop early: 42 steps make eight full
                // flights and a ninth of two, at y 41 and 42.
                while (step < 5 && y <= 42) {
                    // The ruin's missing steps at y 21 and 22 fall in the fifth flight (y 21 to
                    // 25), an upstream one, so they are its first two steps at x -12, z 38 and 39.
                    int z = upstream ? KEEP_MAX_Z - 16 + step : KEEP_MAX_Z - 12 - step;
                    // two steps are missing in the ruin
                    if (pristine || (y != SOLAR_FLOOR + 4 && y != SOLAR_FLOOR + 5)) {
                        set(stairX, y, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                            .setValue(StairBlock.FACING, upstream ? forward : forward.getOpposite()));
                    }
                    set(-11, y, z, Blocks.AIR.defaultBlockState());
                    y++;
                    step++;
                }
                // landing at the flight's end
                int landingZ = upstream ? KEEP_MAX_Z - 12 : KEEP_MAX_Z - 16;
                // The landing spans the whole shaft at the last step's height, y - 1 after the
                // increment, and replaces that step and its cleared middle block with stone.
                for (int x = -12; x <= -10; x++) {
                    set(x, y - 1, landingZ, wallStone(x, y - 1, landingZ));
                }
                upstream = !upstream;
            }
            // doorways into each floor
            for (int floor : new int[] {GROUND_FLOOR + 1, THRONE_FLOOR + 1, SOLAR_FLOOR + 1,
                    GARRISON_FLOOR + 1, TOP_HALL_FLOOR + 1, ROOF_FLOOR + 1}) {
                // Openings go through the x -9 wall at z 39 to 41, three high from each floor's
                // first row, into the keep rooms east of the turret.
                clear(-9, floor, KEEP_MAX_Z - 15, -9, floor + 2, KEEP_MAX_Z - 13);
            }
        }

        private void addRuinDetails() {
            // Ten small rubble piles; rubblePile returns at once for pristine builds, so those
            // vanish there while the cobwebs and azaleas below remain.
            for (int[] spot : new int[][] {{-20, 12}, {19, 12}, {-15, 35}, {14, 20}, {-6, 33}, {7, 17}, {-23, 44},
                    {22, 38}, {-3, 55}, {4, 55}}) {
                rubblePile(spot[0], spot[1], 2);
            }
            for (int[] web : new int[][] {{-10, 2, 40}, {10, 3, 50}, {17, 6, 20}, {-20, 2, 28}, {12, 24, 45}}) {
                cobweb(web[0], web[1], web[2]);
            }
            set(-16, 1, 16, Blocks.FLOWERING_AZALEA.defaultBlockState());
            set(15, 1, 34, Blocks.AZALEA.defaultBlockState());
        }

        // --- keep exterior ornament + hall roof --------------------------

        private void decorateKeepExterior() {
            keepQuoins();
            // side buttresses
            for (int z : new int[] {KEEP_MIN_Z + 4, KEEP_MIN_Z + 9, KEEP_MIN_Z + 14}) {
                // Side buttresses at z 40, 45 and 50 stand one block outside each side wall (x
                // ±15), topped at y 26 = EAVE - 13.
                keepButtress(KEEP_MIN_X - 1, z, EAVE - 13);
                keepButtress(KEEP_MAX_X + 1, z, EAVE - 13);
            }
            for (int x : new int[] {-6, 6}) {
                // Front and rear buttresses are centred on x ±6 one block outside the end walls (z
                // 35 and 55), topped at EAVE - 17 = 22.
                frontButtress(x, KEEP_MIN_Z - 1, EAVE - 17);
                rearButtress(x, KEEP_MAX_Z + 1, EAVE - 17);
            }
            // slab string courses around the keep
            for (int y : new int[] {5, 16, 22, 28, 34}) {
                keepStringCourse(y);
            }
            // arrow slits in both side walls
            for (int base : new int[] {2, 19, 25, 31}) {
                // Slits at z 42, 47 and 52 start two rows above the ground, solar, garrison and
                // top-hall floors (y 2, 19, 25, 31); the throne hall has windows instead.
                for (int z : new int[] {42, 47, 52}) {
                    arrowSlit(KEEP_MIN_X, z, base);
                    arrowSlit(KEEP_MAX_X, z, base);
                }
            }
            keepMachicolations();
        }

        /** Alternating chiseled and deepslate quoins up all four corners. */
        private void keepQuoins() {
            // Each row gives a corner and its inward steps along the two faces; the min-x, min-z
            // corner, for instance, steps +1 in x and +1 in z.
            for (int[] corner : new int[][] {
                    {KEEP_MIN_X, KEEP_MIN_Z, 1, 1}, {KEEP_MIN_X, KEEP_MAX_Z, 1, -1},
                    {KEEP_MAX_X, KEEP_MIN_Z, -1, 1}, {KEEP_MAX_X, KEEP_MAX_Z, -1, -1}}) {
                for (int y = 1; y <= WALL_TOP; y++) {
                    // Even rows put chiseled brick on the corner and both neighbours, odd rows
                    // polished deepslate on the corner alone, so long and short quoins alternate
                    // up to y 38.
                    boolean pale = Math.floorMod(y, 2) == 0;
                    BlockState stone = pale ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                                            : Blocks.POLISHED_DEEPSLATE.defaultBlockState();
                    set(corner[0], y, corner[1], stone);
                    if (pale) {
                        set(corner[0] + corner[2], y, corner[1], stone);
                        set(corner[0], y, corner[1] + corner[3], stone);
                    }
                }
            }
        }

        /** Three-wide side buttress up to {@code top}, capped with stairs and a chiseled block. */
        private void keepButtress(int x, int centerZ, int top) {
            for (int z = centerZ - 1; z <= centerZ + 1; z++) {
                pillar(x, GROUND_FLOOR + 1, z, top);
                set(x, GROUND_FLOOR, z, wallStone(x, GROUND_FLOOR, z));
            }
            // The cap stairs face right on the west side (x below 0) and the opposite way on the
            // east, so the two sides mirror.
            Direction slant = x < 0 ? right : right.getOpposite();
            for (int z = centerZ - 1; z <= centerZ + 1; z++) {
                set(x, top + 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, slant));
            }
            set(x, top + 2, centerZ, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        }

        /** Three-wide buttress on the rear wall. */
        private void rearButtress(int x, int wallZ, int baseY) {
            // Spans x - 1 to x + 1 along the wall line at wallZ; the front and rear forms differ
            // only in which way the cap stairs face.
            for (int xx = x - 1; xx <= x + 1; xx++) {
                pillar(xx, GROUND_FLOOR + 1, wallZ, baseY);
                set(xx, GROUND_FLOOR, wallZ, wallStone(xx, GROUND_FLOOR, wallZ));
                set(xx, baseY + 1, wallZ, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, forward.getOpposite()));
            }
            set(x, baseY + 2, wallZ, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        }

        /** Three-wide buttress on the front wall. */
        private void frontButtress(int x, int wallZ, int baseY) {
            for (int xx = x - 1; xx <= x + 1; xx++) {
                pillar(xx, GROUND_FLOOR + 1, wallZ, baseY);
                set(xx, GROUND_FLOOR, wallZ, wallStone(xx, GROUND_FLOOR, wallZ));
                set(xx, baseY + 1, wallZ, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, forward));
            }
            set(x, baseY + 2, wallZ, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        }

        /** A slab band one block outside all four keep walls at {@code y}. */
        private void keepStringCourse(int y) {
            // One block outside the walls at x ±15 and z 35 and 55; the x loop also fills the four
            // outer corners.
            for (int z = KEEP_MIN_Z; z <= KEEP_MAX_Z; z++) {
                set(KEEP_MIN_X - 1, y, z, Blocks.STONE_BRICK_SLAB.defaultBlockState());
                set(KEEP_MAX_X + 1, y, z, Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
            for (int x = KEEP_MIN_X - 1; x <= KEEP_MAX_X + 1; x++) {
                set(x, y, KEEP_MIN_Z - 1, Blocks.STONE_BRICK_SLAB.defaultBlockState());
                set(x, y, KEEP_MAX_Z + 1, Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
        }

        /** A three-high slit through both wall layers, chiseled above and a slab sill below. */
        private void arrowSlit(int wallX, int centerZ, int baseY) {
            // inner is the wall's second layer, one block toward x 0, so the slit opens through
            // both.
            int inner = wallX < 0 ? wallX + 1 : wallX - 1;
            for (int y = baseY; y <= baseY + 2; y++) {
                set(wallX, y, centerZ, Blocks.AIR.defaultBlockState());
                set(inner, y, centerZ, Blocks.AIR.defaultBlockState());
            }
            set(wallX, baseY + 3, centerZ, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            set(wallX, baseY - 1, centerZ, Blocks.STONE_BRICK_SLAB.defaultBlockState());
        }

        /** Corbels on every other block just outside the side walls, under the parapet. */
        private void keepMachicolations() {
            // Corbel blocks sit at y 37, one under the shell top, with upside-down stairs beneath
            // at 36; only even z from 36 to 54 get one, ten per side.
            int y = WALL_TOP - 1;
            for (int z = KEEP_MIN_Z; z <= KEEP_MAX_Z; z++) {
                if (Math.floorMod(z, 2) != 0) {
                    continue;
                }
                set(KEEP_MIN_X - 1, y, z, wallStone(KEEP_MIN_X - 1, y, z));
                set(KEEP_MAX_X + 1, y, z, wallStone(KEEP_MAX_X + 1, y, z));
                set(KEEP_MIN_X - 1, y - 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, right).setValue(StairBlock.HALF, Half.TOP));
                set(KEEP_MAX_X + 1, y - 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, right.getOpposite()).setValue(StairBlock.HALF, Half.TOP));
            }
        }

        private void buildHallRoof() {
            // copper roof sloping down from a ridge along Z
            for (int x = -(RIDGE - EAVE); x <= RIDGE - EAVE; x++) {
                // The slope drops one block per block from the ridge: x 0 is tiled at y 53 and x
                // ±14 at 39, the eave.
                int y = RIDGE - Math.abs(x);
                if (y < EAVE) {
                    continue;
                }
                // z runs from 35 (ROOF_FLOOR, which equals KEEP_MIN_Z - 1) to 55, one past each
                // end wall at 36 and 54, so the roof overhangs both ends.
                for (int z = ROOF_FLOOR; z <= KEEP_MAX_Z + 1; z++) {
                    if (collapsedRoof(x, z)) {
                        continue;
                    }
                    set(x, y, z, x == 0 ? roofCopper(x, y, z)
                        : roofStairs(x, y, z).setValue(StairBlock.FACING,
                            x < 0 ? right : right.getOpposite()));
                }
            }
            // ridge beam, with rafters every third block
            for (int z = KEEP_MIN_Z; z <= KEEP_MAX_Z; z++) {
                set(0, RIDGE - 1, z, Blocks.DARK_OAK_LOG.defaultBlockState()
                    .setValue(RotatedPillarBlock.AXIS, forward.getAxis()));
                // Rafters on every third z (36, 39, ... 54) follow the slope one block under the
                // tiles, at y 52 - |x|.
                if (Math.floorMod(z, 3) == 0) {
                    for (int x = -13; x <= 13; x++) {
                        set(x, RIDGE - Math.abs(x) - 1, z, Blocks.DARK_OAK_LOG.defaultBlockState()
                            .setValue(RotatedPillarBlock.AXIS, right.getAxis()));
                    }
                }
            }
            gableEnd(KEEP_MIN_Z);
            gableEnd(KEEP_MAX_Z);

            // dormers on both slopes, one missing on the east side
            for (int z : new int[] {KEEP_MIN_Z + 5, KEEP_MIN_Z + 10, KEEP_MIN_Z + 15}) {
                slopeDormer(z, -1);
                if (z != KEEP_MIN_Z + 10) {
                    slopeDormer(z, 1);
                }
            }

            rubblePile(-17, 43, 4);
        }

        /** Ruined roofs lose a section of the west slope plus scattered tiles. */
        private boolean collapsedRoof(int x, int z) {
            if (pristine) {
                return false;
            }
            // The fixed hole spans the west slope's outer six columns, x -14 to -9, over z 43 to
            // 47; elsewhere a tile is missing only where noise is under 4.
            if (x < -8 && z >= KEEP_MIN_Z + 7 && z <= KEEP_MIN_Z + 11) {
                return true;
            }
            return noise(x, RIDGE - Math.abs(x), z) < 4;
        }

        /** Gable wall at local Z {@code z}: stone below, copper near the rake, a stained-glass window. */
        private void gableEnd(int z) {
            for (int x = EAVE - RIDGE; x <= RIDGE - EAVE; x++) {
                int rake = RIDGE - Math.abs(x);
                // Each column is filled from the eave up to just under its roof tile, with the top
                // six rows in copper. Worked: x 0 has rake 53, stone at 39 to 46 and copper at 47
                // to 52; x 10 has rake 43, so copperFrom is 39 and the column is all copper.
                int copperFrom = Math.max(EAVE, rake - 6);
                for (int y = EAVE; y < rake; y++) {
                    set(x, y, z, y >= copperFrom ? roofCopper(x, y, z) : wallStone(x, y, z));
                }
            }
            for (int x = -2; x <= 2; x++) {
                // The window is a stepped triangle: x 0 is glazed from y 40 to 45 and x ±2 from 40
                // to 43, and the chiseled block at 46 caps its top.
                for (int y = EAVE + 1; y <= RIDGE - 8 - Math.abs(x); y++) {
                    set(x, y, z, Math.floorMod(x + y, 2) == 0
                        ? Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState()
                        : Blocks.BLUE_STAINED_GLASS_PANE.defaultBlockState());
                }
            }
            set(0, EAVE + 7, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        }

        /** A small dormer on one roof slope ({@code side} = ±1). */
        private void slopeDormer(int z, int side) {
            // x ±9 meets the slope at y 44; the dormer stands one column further out at x ±10,
            // with a stone base at 44, posts and glass at 45 and 46, stairs at 47 and copper at
            // 48.
            int x = side * 9;
            int roof = RIDGE - Math.abs(x);
            // Air is cut in both x and x + side over three z and three rows before the dormer is
            // built in the outer column.
            for (int offset = -1; offset <= 1; offset++) {
                for (int y = 0; y <= 2; y++) {
                    set(x, roof + y, z + offset, Blocks.AIR.defaultBlockState());
                    set(x + side, roof + y, z + offset, Blocks.AIR.defaultBlockState());
                }
                set(x + side, roof, z + offset, wallStone(x, roof, z));
            }
            // log posts with glass between, then a stair roof and copper cap
            for (int y = 1; y <= 2; y++) {
                set(x + side, roof + y, z - 1, Blocks.DARK_OAK_LOG.defaultBlockState());
                set(x + side, roof + y, z + 1, Blocks.DARK_OAK_LOG.defaultBlockState());
                set(x + side, roof + y, z, Blocks.BROWN_STAINED_GLASS_PANE.defaultBlockState());
            }
            for (int offset = -1; offset <= 1; offset++) {
                set(x + side, roof + 3, z + offset, roofStairs(x, roof + 3, z + offset)
                    .setValue(StairBlock.FACING, side < 0 ? right : right.getOpposite()));
            }
            set(x + side, roof + 4, z, roofCopper(x, roof + 4, z));
        }

        // --- tall single windows down the hall walls -----------

        private void buildGothicWindows() {
            for (int z = KEEP_MIN_Z + 3; z <= KEEP_MAX_Z - 3; z += 3) {
                for (int exteriorX : new int[] {KEEP_MIN_X, KEEP_MAX_X}) {
                    int frameX = exteriorX < 0 ? exteriorX + 1 : exteriorX - 1;
                    for (int y = THRONE_FLOOR + 2; y <= THRONE_FLOOR + 8; y++) {
                        set(exteriorX, y, z, Blocks.AIR.defaultBlockState());
                        set(frameX, y, z, Blocks.AIR.defaultBlockState());
                        if (pristine || noise(exteriorX, y, z) < 70) {
                            set(exteriorX, y, z, Math.floorMod(y, 2) == 0
                                ? Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState()
                                : Blocks.BLUE_STAINED_GLASS_PANE.defaultBlockState());
                        }
                    }
                    set(exteriorX, THRONE_FLOOR + 9, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                    set(exteriorX, THRONE_FLOOR + 1, z, Blocks.STONE_BRICK_SLAB.defaultBlockState());
                }
            }
        }

        /** A timber gallery hanging off the keep's east wall at the solar floor. */
        private void buildTimberGallery() {
            // The deck is level with the solar floor at y 17 and runs z 45 to 51 outside the east
            // wall, at x 15 and 16.
            int deckY = SOLAR_FLOOR;
            // deck on stair brackets, with gaps where boards are missing
            for (int z = KEEP_MAX_Z - 9; z <= KEEP_MAX_Z - 3; z++) {
                set(KEEP_MAX_X + 1, deckY - 1, z, Blocks.DARK_OAK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, right).setValue(StairBlock.HALF, Half.TOP));
                // Boards, the outer slab and its rail appear only where noise is at least 22,
                // while a bracket stair is set in every row, so the gaps show bare brackets.
                if (noise(KEEP_MAX_X, deckY, z) >= 22) {
                    set(KEEP_MAX_X + 1, deckY, z, Blocks.DARK_OAK_PLANKS.defaultBlockState());
                    set(KEEP_MAX_X + 2, deckY, z, Blocks.DARK_OAK_SLAB.defaultBlockState());
                    set(KEEP_MAX_X + 2, deckY + 1, z, Blocks.DARK_OAK_FENCE.defaultBlockState());
                }
            }
            // posts holding up a small roof
            for (int z = KEEP_MAX_Z - 9; z <= KEEP_MAX_Z - 3; z += 3) {
                // Posts at z 45, 48 and 51 rise y 18 to 20, with a roof stair and slab at 21.
                for (int y = deckY + 1; y <= deckY + 3; y++) {
                    set(KEEP_MAX_X + 2, y, z, Blocks.DARK_OAK_LOG.defaultBlockState());
                }
                set(KEEP_MAX_X + 2, deckY + 4, z, roofStairs(KEEP_MAX_X, deckY + 4, z).setValue(StairBlock.FACING, right.getOpposite()));
                set(KEEP_MAX_X + 1, deckY + 4, z, Blocks.DARK_OAK_SLAB.defaultBlockState());
            }
            // doorway from the keep onto the gallery
            clear(KEEP_MAX_X, deckY + 1, KEEP_MAX_Z - 9, KEEP_MAX_X - 1, deckY + 2, KEEP_MAX_Z - 9);
        }

        // --- roof tile helpers ----------------------------------------------------

        private BlockState roofCopper(int x, int y, int z) {
            int noise = noise(x, y, z);
            // Oxidized under 60, weathered under 85, exposed otherwise; roofStairs uses the same
            // cut points, so a given spot ages the same in either form.
            return noise < 60 ? Blocks.OXIDIZED_CUT_COPPER.defaultBlockState()
                 : noise < 85 ? Blocks.WEATHERED_CUT_COPPER.defaultBlockState()
                 : Blocks.EXPOSED_CUT_COPPER.defaultBlockState();
        }

        private BlockState roofStairs(int x, int y, int z) {
            int noise = noise(x, y, z);
            return noise < 60 ? Blocks.OXIDIZED_CUT_COPPER_STAIRS.defaultBlockState()
                 : noise < 85 ? Blocks.WEATHERED_CUT_COPPER_STAIRS.defaultBlockState()
                 : Blocks.EXPOSED_CUT_COPPER_STAIRS.defaultBlockState();
        }

        /** A dormer window poking off a roof slope (outward = ±1). */
        private void dormer(int slopeX, int z, int eave, int outward) {
            for (int y = 0; y <= 2; y++) {
                for (int offset = -1; offset <= 1; offset++) {
                    set(slopeX, eave + y, z + offset, Blocks.AIR.defaultBlockState());
                    set(slopeX + outward, eave + y, z + offset, Blocks.AIR.defaultBlockState());
                }
            }
            // stone cheeks + glass front, stair roof over the cap
            for (int y = 0; y <= 1; y++) {
                set(slopeX + outward, eave + y, z - 1, wallStone(slopeX, eave, z - 1));
                set(slopeX + outward, eave + y, z + 1, wallStone(slopeX, eave, z + 1));
                set(slopeX + outward, eave + y, z, noise(slopeX, y, z) < 55
                    ? Blocks.BROWN_STAINED_GLASS_PANE.defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
            Direction slopeFacing = outward < 0 ? right.getOpposite() : right;
            for (int offset = -1; offset <= 1; offset++) {
                set(slopeX + outward, eave + 2, z + offset,
                    roofStairs(slopeX, eave + 2, z + offset).setValue(StairBlock.FACING, slopeFacing));
            }
            set(slopeX + outward, eave + 3, z, roofCopper(slopeX, eave + 3, z));
        }

        // --- keep turrets + towers --------------------------------------

        private void buildKeepTurrets() {
            // Both turrets stand on the keep's rear corners, (-14, 54) and (14, 54).
            cornerTurret(KEEP_MIN_X, KEEP_MAX_Z, TURRET_TOP, false);
            // The east turret is full height when pristine; a ruin caps it at 30 and marks it
            // broken.
            cornerTurret(KEEP_MAX_X, KEEP_MAX_Z, pristine ? TURRET_TOP : 30, !pristine);
            buildMainTowerCap();
        }

        /** A hollow corner turret; a snapped one has a ragged top and rubble beside it. */
        private void cornerTurret(int centerX, int centerZ, int capY, boolean broken) {
            for (int x = centerX - 2; x <= centerX + 2; x++) {
                for (int z = centerZ - 2; z <= centerZ + 2; z++) {
                    // A 5 by 5 ring without its four corners; edge columns rise to capY, or in a
                    // broken turret to capY minus floorMod(5x + 3z, 5). Example: cap 30 at (12,
                    // 52) gives 216 mod 5 = 1, so that column stops at 29.
                    boolean corner = Math.abs(x - centerX) == 2 && Math.abs(z - centerZ) == 2;
                    if (corner) {
                        continue;
                    }
                    boolean edge = Math.abs(x - centerX) == 2 || Math.abs(z - centerZ) == 2;
                    if (edge) {
                        int top = broken ? capY - Math.floorMod(x * 5 + z * 3, 5) : capY;
                        pillar(x, GROUND_FLOOR + 1, z, top);
                    }
                }
            }
            // hollow interior with a floor every six blocks
            clear(centerX - 1, GROUND_FLOOR + 1, centerZ - 1, centerX + 1, capY - 1, centerZ + 1);
            // Inner floors at y 8, 14, 20 and so on while below capY: up to 38 for capY 44, but
            // only 8, 14, 20 and 26 for the broken turret capped at 30.
            for (int y = GROUND_FLOOR + 8; y < capY; y += 6) {
                for (int x = centerX - 1; x <= centerX + 1; x++) {
                    for (int z = centerZ - 1; z <= centerZ + 1; z++) {
                        set(x, y, z, wallStone(x, y, z));
                    }
                }
            }
            if (broken) {
                for (int x = centerX - 2; x <= centerX + 2; x++) {
                    for (int z = centerZ - 2; z <= centerZ + 2; z++) {
                        // Broken turrets get slabs at capY - 4 (y 26 for cap 30) wherever noise is
                        // under 50 across the whole 5 by 5.
                        if (noise(x, capY, z) < 50) {
                            set(x, capY - 4, z, Blocks.COBBLESTONE_SLAB.defaultBlockState());
                        }
                    }
                }
                rubblePile(centerX + 3, centerZ + 3, 4);
            } else {
                // Intact turrets get battlements at capY + 1 and a radius-2 spire from capY + 2.
                battlements(centerX - 2, centerX + 2, centerZ - 2, centerZ + 2, capY + 1);
                spire(centerX, centerZ, capY + 2, 2, 8);
            }
        }

        /** Top stage of the stair turret: barred openings, a ladder, battlements and a spire. */
        private void buildMainTowerCap() {
            int x0 = -13;
            int x1 = -9;
            int z0 = KEEP_MAX_Z - 17;
            int z1 = KEEP_MAX_Z - 11;
            // The upper stage repeats the turret's shaft-and-ring test from y 44 to 50 on the same
            // footprint.
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    boolean shaft = x >= -12 && x <= -10
                        && z >= KEEP_MAX_Z - 16 && z <= KEEP_MAX_Z - 12;
                    if (shaft) {
                        clear(x, TURRET_TOP, z, x, MAIN_TOWER_TOP, z);
                    } else {
                        pillar(x, TURRET_TOP, z, MAIN_TOWER_TOP);
                    }
                }
            }
            // Barred openings at y 47 and 48 on the x -13 and x -9 faces, over z 39 to 41.
            for (int y = TURRET_TOP + 3; y <= TURRET_TOP + 4; y++) {
                for (int z = 39; z <= 41; z++) {
                    set(x0, y, z, Blocks.IRON_BARS.defaultBlockState());
                    set(x1, y, z, Blocks.IRON_BARS.defaultBlockState());
                }
            }
            // The ladder stands at x -12, z 38, the shaft's first row, from y 44 to 46.
            for (int y = TURRET_TOP; y <= TURRET_TOP + 2; y++) {
                set(-12, y, 38, Blocks.LADDER.defaultBlockState()
                    .setValue(LadderBlock.FACING, right));
            }
            battlements(x0, x1, z0, z1, MAIN_TOWER_TOP + 1);
            // The spire is centred on the shaft at (-11, 40) and starts at y 52, above the
            // battlements at 51.
            spire(-11, 40, MAIN_TOWER_TOP + 2, 3, 8);
        }

        private void spire(int centerX, int centerZ, int baseY, int radius, int height) {
            for (int y = 0; y < height; y++) {
                // reach shrinks as y grows: for radius 3 and height 8 the rows get 3, 3, 2, 2, 1,
                // 1, 0, 0, and for radius 2 they get 2, 2, 2, 1, 1, 1, 0, 0. Rows with reach 2 or
                // more place only their ring, smaller ones fill, and damage may drop blocks.
                int reach = Math.max(0, radius - (y * (radius + 1)) / height);
                int capY = baseY + y;
                for (int x = centerX - reach; x <= centerX + reach; x++) {
                    for (int z = centerZ - reach; z <= centerZ + reach; z++) {
                        boolean edge = Math.abs(x - centerX) == reach || Math.abs(z - centerZ) == reach;
                        if ((edge || reach <= 1) && !damage(x, capY, z, 12)) {
                            set(x, capY, z, roofCopper(x, capY, z));
                        }
                    }
                }
            }
            set(centerX, baseY + height, centerZ, Blocks.COPPER_BULB.defaultBlockState());
        }

        /** The great tower west of the keep, capped with a pyramid roof. */
        private void buildGreatTower() {
            // x -22 to -14 by z 38 to 46; x1 equals KEEP_MIN_X, so the tower's east wall lies on
            // the keep's outer west wall line, and its floors at 6, 17, 23, 29 and 35 match the
            // keep's, plus one at 46.
            int x0 = -22;
            int x1 = -14;
            int z0 = 38;
            int z1 = 46;
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    boolean edge = x == x0 || x == x1 || z == z0 || z == z1;
                    set(x, GROUND_FLOOR, z, keepFloor(x, z));
                    if (edge) {
                        pillar(x, GROUND_FLOOR + 1, z, GREAT_TOWER_TOP);
                    } else {
                        clear(x, GROUND_FLOOR + 1, z, x, GREAT_TOWER_TOP, z);
                    }
                }
            }
            // floors, some blocks missing, and a ladder up the shaft
            for (int y : new int[] {GROUND_FLOOR + 6, GROUND_FLOOR + 17, GROUND_FLOOR + 23, GROUND_FLOOR + 29, GROUND_FLOOR + 35, GROUND_FLOOR + 46}) {
                for (int x = x0 + 1; x < x1; x++) {
                    for (int z = z0 + 1; z < z1; z++) {
                        set(x, y, z, noise(x, y, z) < 88 ? keepFloor(x, z) : Blocks.AIR.defaultBlockState());
                    }
                }
            }
            // The ladder runs up x -21, z 42 from y 1 to 46 and replaces the floor cell where it
            // crosses each floor.
            for (int y = GROUND_FLOOR + 1; y <= GROUND_FLOOR + 46; y++) {
                set(x0 + 1, y, z0 + 4, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, right));
            }
            // doorways on the keep side, through both layers of the keep wall
            for (int y : new int[] {GROUND_FLOOR + 1, GROUND_FLOOR + 7, GROUND_FLOOR + 18}) {
                // Three-wide, three-high doorways at z 41 to 43 through x -14 and -13, on the
                // ground, throne and solar storeys.
                clear(x1, y, z0 + 3, x1 + 1, y + 2, z0 + 5);
            }
            // windows on three sides at three heights
            for (int y : new int[] {GROUND_FLOOR + 9, GROUND_FLOOR + 25, GROUND_FLOOR + 48}) {
                // At y 9, 25 and 48: windows on the west face at z 41 to 43, plus single windows
                // at x -18 in the z 38 and z 46 faces.
                for (int z = z0 + 3; z <= z0 + 5; z++) {
                    towerWindow(x0, y, z);
                }
                towerWindow(x0 + 4, y, z0);
                towerWindow(x0 + 4, y, z1);
            }
            corbelCourse(x0, x1, z0, z1, GREAT_TOWER_TOP - 1);
            battlements(x0, x1, z0, z1, GREAT_TOWER_TOP + 1);
            // Pyramid centred at (-18, 42), starting at y 54 with radius 4.
            pyramidRoof(x0 + 4, z0 + 4, GREAT_TOWER_TOP + 2, 4);
        }

        /** The clock tower east of the keep, with a clock face, a bell chamber and a spire. */
        private void buildClockTower() {
            // x 14 to 20 by z 38 to 44; the tower's west wall lies on the keep's east wall line at
            // x 14.
            int x0 = KEEP_MAX_X;
            int x1 = KEEP_MAX_X + 6;
            int z0 = KEEP_MIN_Z + 2;
            int z1 = KEEP_MIN_Z + 8;
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    boolean edge = x == x0 || x == x1 || z == z0 || z == z1;
                    set(x, GROUND_FLOOR, z, keepFloor(x, z));
                    if (edge) {
                        pillar(x, GROUND_FLOOR + 1, z, CLOCK_TOWER_TOP);
                    } else {
                        clear(x, GROUND_FLOOR + 1, z, x, CLOCK_TOWER_TOP, z);
                    }
                }
            }
            // floors and a ladder up the shaft
            for (int y : new int[] {GROUND_FLOOR + 6, GROUND_FLOOR + 17, GROUND_FLOOR + 23, GROUND_FLOOR + 29}) {
                for (int x = x0 + 1; x < x1; x++) {
                    for (int z = z0 + 1; z < z1; z++) {
                        set(x, y, z, keepFloor(x, z));
                    }
                }
            }
            for (int y = GROUND_FLOOR + 1; y <= GROUND_FLOOR + 42; y++) {
                set(x1 - 1, y, z0 + 2, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, right.getOpposite()));
            }
            // doorways on the keep side, through both layers of the keep wall
            clear(x0 - 1, GROUND_FLOOR + 1, z0 + 2, x0, GROUND_FLOOR + 3, z0 + 4);
            // Doorways through x 13 and 14 at z 40 to 42, on the ground storey and the solar
            // storey.
            clear(x0 - 1, SOLAR_FLOOR + 1, z0 + 2, x0, SOLAR_FLOOR + 3, z0 + 4);
            // The clock face is centred at x 17, y 42 in the front wall at z 38.
            clockFace(x0 + 3, GROUND_FLOOR + 42, z0);
            // barred bell chamber with the bell hanging in the middle
            for (int y = CLOCK_TOWER_TOP - 4; y <= CLOCK_TOWER_TOP - 2; y++) {
                // Bell chamber from y 46 to 48: bars across the middle three columns of each face.
                for (int z = z0 + 2; z <= z0 + 4; z++) {
                    set(x0, y, z, Blocks.IRON_BARS.defaultBlockState());
                    set(x1, y, z, Blocks.IRON_BARS.defaultBlockState());
                }
                for (int x = x0 + 2; x <= x0 + 4; x++) {
                    set(x, y, z0, Blocks.IRON_BARS.defaultBlockState());
                    set(x, y, z1, Blocks.IRON_BARS.defaultBlockState());
                }
            }
            set(x0 + 3, CLOCK_TOWER_TOP - 2, z0 + 3, Blocks.IRON_CHAIN.defaultBlockState());
            set(x0 + 3, CLOCK_TOWER_TOP - 3, z0 + 3, Blocks.BELL.defaultBlockState()
                .setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING)
                .setValue(BellBlock.FACING, forward));

            corbelCourse(x0, x1, z0, z1, CLOCK_TOWER_TOP - 1);
            battlements(x0, x1, z0, z1, CLOCK_TOWER_TOP + 1);
            spire(x0 + 3, z0 + 3, CLOCK_TOWER_TOP + 2, 3, 8);
        }

        /** Clock face: a quartz disc with a copper rim and deepslate hands, in the wall at {@code z}. */
        private void clockFace(int centerX, int centerY, int z) {
            for (int x = centerX - 2; x <= centerX + 2; x++) {
                for (int y = centerY - 2; y <= centerY + 2; y++) {
                    int dist2 = (x - centerX) * (x - centerX) + (y - centerY) * (y - centerY);
                    // Keeps the 21 cells with dx² + dy² up to 5: the 13 at 4 or less are quartz,
                    // the 8 at exactly 5 form the copper rim, and the four corners at 8 are
                    // skipped. The hands are the centre, the block above and the block at +x.
                    if (dist2 > 5) {
                        continue;
                    }
                    set(x, y, z, dist2 > 4 ? Blocks.OXIDIZED_CUT_COPPER.defaultBlockState()
                                           : Blocks.QUARTZ_BLOCK.defaultBlockState());
                }
            }
            set(centerX, centerY, z, Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            set(centerX, centerY + 1, z, Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            set(centerX + 1, centerY, z, Blocks.POLISHED_DEEPSLATE.defaultBlockState());
        }

        /** A three-high tower window with a chiseled head and slab sill. */
        private void towerWindow(int wallX, int y, int z) {
            for (int offset = 0; offset <= 2; offset++) {
                set(wallX, y + offset, z, noise(wallX, y + offset, z) < 70
                    ? Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
            set(wallX, y + 3, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            set(wallX, y - 1, z, Blocks.STONE_BRICK_SLAB.defaultBlockState());
        }

        /** Corbels on every other block in a ring just outside a tower at {@code y}. */
        private void corbelCourse(int x0, int x1, int z0, int z1, int y) {
            for (int x = x0 - 1; x <= x1 + 1; x++) {
                for (int z = z0 - 1; z <= z1 + 1; z++) {
                    boolean edge = x == x0 - 1 || x == x1 + 1 || z == z0 - 1 || z == z1 + 1;
                    // Only the ring one block outside the walls, and only where x + z is even, so
                    // corbels alternate along every side.
                    if (!edge || Math.floorMod(x + z, 2) != 0) {
                        continue;
                    }
                    set(x, y, z, wallStone(x, y, z));
                    set(x, y - 1, z, Blocks.STONE_BRICK_SLAB.defaultBlockState());
                }
            }
        }

        /** Pyramid roof stepping copper faces in over a square of {@code radius}. */
        private void pyramidRoof(int centerX, int centerZ, int baseY, int radius) {
            for (int y = 0; y <= radius; y++) {
                int reach = radius - y;
                int capY = baseY + y;
                for (int x = centerX - reach; x <= centerX + reach; x++) {
                    for (int z = centerZ - reach; z <= centerZ + reach; z++) {
                        boolean edge = Math.abs(x - centerX) == reach || Math.abs(z - centerZ) == reach;
                        // For layer y, reach = radius - y and only the ring at that reach is
                        // placed, except the top layer (reach 0), a single copper block. For
                        // radius 4: rings of reach 4 to 1 from baseY to baseY + 3, the cap at
                        // baseY + 4 and the bulb at baseY + 5.
                        if (!(edge || y >= radius) || damage(x, capY, z, 10)) {
                            continue;
                        }
                        set(x, capY, z, edge && reach > 0
                            ? roofStairs(x, capY, z).setValue(StairBlock.FACING, slopeAway(x, z, centerX, centerZ))
                            : roofCopper(x, capY, z));
                    }
                }
            }
            set(centerX, baseY + radius + 1, centerZ, Blocks.COPPER_BULB.defaultBlockState());
        }

        private Direction slopeAway(int x, int z, int centerX, int centerZ) {
            // The larger offset decides the facing; ties, as on ring corners, go to the x branch
            // because the test is >=.
            if (Math.abs(x - centerX) >= Math.abs(z - centerZ)) {
                return x < centerX ? right : right.getOpposite();
            }
            return z < centerZ ? forward : forward.getOpposite();
        }

        // --- furnishing + light ---------------------------------------------------

        private void furnishAndLight() {
            // throne hall wall lanterns
            for (int z = 40; z <= 50; z += 3) {
                // Brackets at z 40, 43, 46 and 49 on x ±12, just inside the throne hall walls, at
                // y 10.
                wallBracket(-12, 10, z);
                wallBracket(12, 10, z);
            }
            // throne hall tables with stair seating and candles
            for (int x : new int[] {-5, 5}) {
                // Tables at x ±5 over z 40 to 46, with seats on both sides only at multiples of 3
                // (z 42 and 45) and a candle on the plate where noise is under 20.
                for (int z = 40; z <= 46; z++) {
                    set(x, THRONE_FLOOR + 1, z, Blocks.DARK_OAK_FENCE.defaultBlockState());
                    set(x, THRONE_FLOOR + 2, z, Blocks.DARK_OAK_PRESSURE_PLATE.defaultBlockState());
                    if (Math.floorMod(z, 3) == 0) {
                        placeSeat(x - 1, THRONE_FLOOR + 1, z, Blocks.SPRUCE_STAIRS, x < 0 ? right : right.getOpposite());
                        placeSeat(x + 1, THRONE_FLOOR + 1, z, Blocks.SPRUCE_STAIRS, x < 0 ? right.getOpposite() : right);
                    }
                    if (noise(x, THRONE_FLOOR, z) < 20) {
                        placeSupported(x, THRONE_FLOOR + 3, z, Blocks.CANDLE.defaultBlockState());
                    }
                }
            }
            // banners behind the throne
            for (int x = -3; x <= 3; x += 3) {
                // Banners at x -3, 0 and 3, y 12, on z 52 behind the throne.
                placeFacing(x, 12, 52, Blocks.RED_WALL_BANNER, forward.getOpposite());
            }

            // solar bookshelves, lanterns and a candle table
            for (int z = 40; z <= 48; z += 2) {
                set(-12, 20, z, Blocks.BOOKSHELF.defaultBlockState());
            }
            wallBracket(-10, 20, 44);
            wallBracket(10, 20, 48);
            set(-9, SOLAR_FLOOR + 1, 47, Blocks.DARK_OAK_FENCE.defaultBlockState());
            set(-9, SOLAR_FLOOR + 2, 47, Blocks.DARK_OAK_PRESSURE_PLATE.defaultBlockState());
            placeSupported(-9, SOLAR_FLOOR + 3, 47, Blocks.CANDLE.defaultBlockState());

            // garrison racks and barrels
            for (int z = 42; z <= 48; z += 2) {
                set(10, GARRISON_FLOOR + 1, z, Blocks.OAK_FENCE.defaultBlockState());
                set(10, GARRISON_FLOOR + 2, z, Blocks.IRON_BARS.defaultBlockState());
            }
            placeFacing(8, GARRISON_FLOOR + 1, 50, Blocks.BARREL, right);
            placeFacing(8, GARRISON_FLOOR + 1, 48, Blocks.BARREL, right);
            wallBracket(-10, 26, 45);

            // ground floor lanterns
            wallBracket(-10, 3, 44);
            wallBracket(10, 3, 44);
            wallBracket(0, 3, 39);

            // courtyard braziers
            for (int[] spot : new int[][] {{-4, WALL_FRONT_Z + 12}, {4, WALL_FRONT_Z + 12},
                    {-4, KEEP_MIN_Z - 4}, {4, KEEP_MIN_Z - 4}}) {
                set(spot[0], GROUND_FLOOR + 1, spot[1], Blocks.COBBLED_DEEPSLATE_WALL.defaultBlockState());
                set(spot[0], GROUND_FLOOR + 2, spot[1], Blocks.CAMPFIRE.defaultBlockState());
            }

            // lanterns hung beside the gate passage
            for (int x : new int[] {-3, 3}) {
                set(x, 6, WALL_FRONT_Z + 1, CastlePlacementService.castleStone(seed, x, 6, WALL_FRONT_Z + 1));
                // The block at y 6 comes from castleStone with the build seed, the same as
                // wallStone would give, so the lantern hangs from masonry that matches the
                // gatehouse.
                placeLantern(x, 5, WALL_FRONT_Z + 1, false);
            }
        }

        /**
         * A fence post with a hanging lantern directly below it.
         */
        private void wallBracket(int x, int y, int z) {
            set(x, y, z, Blocks.DARK_OAK_FENCE.defaultBlockState());
            set(x, y - 1, z, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }

        // --- foundation + blending -------------------------------------------------

        private void buildFoundation() {
            // Blueprint captures have no level, so they skip foundations and terrain blending
            // entirely.
            if (level == null) {
                return;
            }
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    // Moat columns are founded from the moat bed, a ruin's dungeon columns from the
                    // rift floor, and all others from the stone bed at -3.
                    foundationColumn(level, x, z, inMoat(x, z) ? MOAT_FLOOR
                        : !pristine && Math.abs(x) <= 12 && z >= 38 && z <= 54 ? -DUNGEON_DEPTH : GROUND_FLOOR - 3);
                }
            }
            blendTerrainApron(level, HALF_WIDTH, DEPTH, HEIGHT);
        }

        // --- small helpers -----------------------------------------------------

        /** Tower walls with notched corners, thickened at each inside corner. */
        private void towerShell(int minX, int maxX, int minZ, int maxZ, int capY) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // Corner columns are left out (notched) and every other cell gets a ground
                    // block, with edges raised to capY; the second loop then sets the two cells
                    // flanking each notch from y 1 to capY.
                    boolean corner = (x == minX || x == maxX) && (z == minZ || z == maxZ);
                    boolean edge = x == minX || x == maxX || z == minZ || z == maxZ;
                    if (corner) {
                        continue;
                    }
                    set(x, GROUND_FLOOR, z, wallStone(x, GROUND_FLOOR, z));
                    if (edge) {
                        pillar(x, GROUND_FLOOR + 1, z, capY);
                    }
                }
            }
            for (int x : new int[] {minX, maxX}) {
                for (int z : new int[] {minZ, maxZ}) {
                    int inX = x == minX ? x + 1 : x - 1;
                    int inZ = z == minZ ? z + 1 : z - 1;
                    for (int y = 1; y <= capY; y++) {
                        set(x, y, inZ, wallStone(x, y, inZ));
                        set(inX, y, z, wallStone(inX, y, z));
                    }
                }
            }
        }

        /** Solid keep floor at {@code y}. */
        private void keepFloorSlab(int y) {
            // Covers the interior only, x -12 to 12 and z 38 to 52, leaving the wall rings as they
            // are.
            for (int x = KEEP_MIN_X + 2; x <= KEEP_MAX_X - 2; x++) {
                for (int z = KEEP_MIN_Z + 2; z <= KEEP_MAX_Z - 2; z++) {
                    set(x, y, z, keepFloor(x, z));
                }
            }
        }

        private void keepJoistFloor(int y) {
            for (int x = KEEP_MIN_X + 2; x <= KEEP_MAX_X - 2; x++) {
                for (int z = KEEP_MIN_Z + 2; z <= KEEP_MAX_Z - 2; z++) {
                    // Every z divisible by 4 (40, 44, 48, 52) gets a log joist in both modes;
                    // other rows get planks when pristine, or in a ruin only where noise is under
                    // 18, and air elsewhere.
                    if (Math.floorMod(z, 4) == 0) {
                        set(x, y, z, Blocks.DARK_OAK_LOG.defaultBlockState()
                            .setValue(RotatedPillarBlock.AXIS, right.getAxis()));
                    } else if (pristine || noise(x, y, z) < 18) {
                        set(x, y, z, Blocks.DARK_OAK_PLANKS.defaultBlockState());
                    } else {
                        set(x, y, z, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        /** A keep ceiling where roughly {@code intactPercent} percent of the blocks remain. */
        private void keepCeiling(int y, int intactPercent) {
            for (int x = KEEP_MIN_X + 2; x <= KEEP_MAX_X - 2; x++) {
                for (int z = KEEP_MIN_Z + 2; z <= KEEP_MAX_Z - 2; z++) {
                    // The test is noise < intactPercent, so with 55 a block with noise 54 stands
                    // and one with 55 becomes air.
                    boolean standing = noise(x, y, z) < intactPercent;
                    set(x, y, z, standing ? keepFloor(x, z) : Blocks.AIR.defaultBlockState());
                }
            }
        }

        private BlockState keepFloor(int x, int z) {
            // Two of the eleven residues give polished andesite, one polished deepslate, one
            // andesite and the other seven stone bricks. Example: (0, 38) gives 190 mod 11 = 3, so
            // andesite.
            return switch (Math.floorMod(x * 3 + z * 5, 11)) {
                case 0, 1 -> Blocks.POLISHED_ANDESITE.defaultBlockState();
                case 2 -> Blocks.POLISHED_DEEPSLATE.defaultBlockState();
                case 3 -> Blocks.ANDESITE.defaultBlockState();
                default -> Blocks.STONE_BRICKS.defaultBlockState();
            };
        }

        private void rubblePile(int centerX, int centerZ, int radius) {
            // No caller gets rubble in a pristine build.
            if (pristine) {
                return;
            }
            for (int x = centerX - radius; x <= centerX + radius; x++) {
                for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                    int dist2 = (x - centerX) * (x - centerX) + (z - centerZ) * (z - centerZ);
                    // A disc of the given radius: for radius 2, offset (1, 1) at distance² 2 is
                    // inside and (2, 1) at 5 is outside.
                    if (dist2 > radius * radius) {
                        continue;
                    }
                    int noise = noise(x, GROUND_FLOOR + 1, z);
                    // Noise under 30 leaves the ground bare, so piles come out patchy.
                    if (noise < 30) {
                        continue;
                    }
                    BlockState slab = dist2 <= 1 && noise > 55
                        ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                        : noise < 55 ? Blocks.COBBLESTONE_SLAB.defaultBlockState()
                        : noise < 80 ? Blocks.MOSSY_STONE_BRICK_SLAB.defaultBlockState()
                        : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
                    // Only the centre and its four neighbours (distance² up to 1) with noise over
                    // 55 stack a mossy cobblestone block under a slab; noise exactly 55 anywhere
                    // gives a mossy brick slab.
                    if (dist2 <= 1 && noise > 55) {
                        set(x, GROUND_FLOOR + 1, z, slab);
                        set(x, GROUND_FLOOR + 2, z, Blocks.COBBLESTONE_SLAB.defaultBlockState());
                    } else {
                        set(x, GROUND_FLOOR + 1, z, slab);
                    }
                }
            }
        }

        private void overgrowth(int centerX, int centerZ, int radius) {
            for (int x = centerX - radius; x <= centerX + radius; x++) {
                for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                    // The same disc test as rubblePile.
                    if ((x - centerX) * (x - centerX) + (z - centerZ) * (z - centerZ) > radius * radius) {
                        continue;
                    }
                    int noise = noise(x, GROUND_FLOOR, z);
                    // Ground and plant share one noise value: 15 gives moss with short grass, 35
                    // coarse dirt with a moss carpet, 47 leaves the ground alone and sets a
                    // flowering azalea, and any other value of 40 or more changes nothing.
                    if (noise < 18) {
                        set(x, GROUND_FLOOR, z, Blocks.MOSS_BLOCK.defaultBlockState());
                    } else if (noise < 31) {
                        set(x, GROUND_FLOOR, z, Blocks.ROOTED_DIRT.defaultBlockState());
                    } else if (noise < 40) {
                        set(x, GROUND_FLOOR, z, Blocks.COARSE_DIRT.defaultBlockState());
                    }
                    if (noise < 12) {
                        set(x, GROUND_FLOOR + 1, z, Blocks.FERN.defaultBlockState());
                    } else if (noise < 28) {
                        set(x, GROUND_FLOOR + 1, z, Blocks.SHORT_GRASS.defaultBlockState());
                    } else if (noise < 37) {
                        set(x, GROUND_FLOOR + 1, z, Blocks.MOSS_CARPET.defaultBlockState());
                    } else if (noise == 47) {
                        set(x, GROUND_FLOOR + 1, z, Blocks.FLOWERING_AZALEA.defaultBlockState());
                    }
                }
            }
        }

        /** Courtyard ground: a noise-picked mix of dirt, grass, cobblestone and gravel. */
        private BlockState courtyardGround(int x, int z) {
            // Integer division buckets by tens: 0 to 29 coarse dirt, 30 to 49 grass, the 50s
            // rooted dirt, the 60s mossy cobble, anything else gravel.
            return switch (noise(x, GROUND_FLOOR, z) / 10) {
                case 0, 1, 2 -> Blocks.COARSE_DIRT.defaultBlockState();
                case 3, 4 -> Blocks.GRASS_BLOCK.defaultBlockState();
                case 5 -> Blocks.ROOTED_DIRT.defaultBlockState();
                case 6 -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
                default -> Blocks.GRAVEL.defaultBlockState();
            };
        }

        /** Approach path: mossy cobblestone at one in five, gravel between. */
        private BlockState approachPath(int x, int z) {
            // 5z is always divisible by 5, so the test reduces to x being a multiple of 5; on the
            // x -4 to 4 paths only the centre line x 0 turns mossy, at every z.
            return Math.floorMod(x * 7 + z * 5, 5) == 0
                ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                : Blocks.GRAVEL.defaultBlockState();
        }

        /**
         * Returns the level given at construction, null for blueprint builders.
         */
        ServerLevel level() {
            return level;
        }
    }
}
