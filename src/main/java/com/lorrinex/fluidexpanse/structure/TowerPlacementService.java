/*
 * Generates a stone tower with a copper dome, either straight into a server world for a player or
 * into a Blueprint with no world attached. Both paths construct the same Builder, whose build
 * method writes each block through the BlockSink it was given, in right/up/forward offsets from
 * the origin, so later steps overwrite earlier ones in a fixed order. The shared geometry lives in
 * static constants and the octagon tests, which the shell, floor, room and dome steps all consult.
 * Variation comes from noise keyed to a seed, which place takes from the clicked position, and the
 * pristine flag switches off the cellar, the holes and the wear.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;

/**
 * The observatory, placed in front of the clicked block.
 *
 * <p>An octagonal tower with a spiral stair up the middle, five floors at
 * 8-block intervals from {@value com.lorrinex.fluidexpanse.structure.TowerPlacementService#LIBRARY} up to
 * {@value com.lorrinex.fluidexpanse.structure.TowerPlacementService#GALLERY}, walls up to
 * {@value com.lorrinex.fluidexpanse.structure.TowerPlacementService#WALL_TOP} and a copper dome from
 * {@value com.lorrinex.fluidexpanse.structure.TowerPlacementService#DOME_BASE}. Unless pristine, a cellar
 * is dug below and the tower is weathered.</p>
 */
public final class TowerPlacementService {

    private TowerPlacementService() {
    }

    /**
     * Validation runs before build, so a refused placement never reaches build and returns false;
     * on success the player gets a chat message and the placement is logged. Pristine means
     * creative mode without sneaking, so a sneaking creative player gets the weathered version.
     */
    public static boolean place(ServerPlayer player, BlockPos clickedBlock, Direction facing) {
        ServerLevel level = player.level();
        // The clicked position, through asLong, doubles as the noise seed, so the weathering
        // pattern is tied to the site.
        var builder = new Builder(new LevelSink(level, clickedBlock, facing, "Observatory"), level,
                clickedBlock, facing, clickedBlock.asLong(),
                player.isCreative() && !player.isShiftKeyDown());
        if (!builder.validate(player)) return false;
        builder.build();
        player.sendSystemMessage(Component.translatable("message.fluidexpanse.tower_placed"));
        FluidExpanse.LOGGER.info("{} placed the observatory at {} facing {}",
                player.getGameProfile().name(), clickedBlock, facing);
        return true;
    }

    /**
     * Exposes StructureBuilder's offset-to-world mapping under this class, so callers compute
     * positions the same way the builder does.
     */
    public static BlockPos transform(BlockPos origin, Direction facing, int right, int up, int forward) {
        return StructureBuilder.transform(origin, facing, right, up, forward);
    }

    public static Blueprint blueprint() {
        return blueprint(false);
    }

    /**
     * Records the layout without a world: origin zero, facing south, seed 0, with canonical passed
     * as the pristine flag, so blueprint() gives the weathered version. validate is never called
     * here, and buildFoundation returns early because the level is null.
     */
    public static Blueprint blueprint(boolean canonical) {
        Blueprint blueprint = new Blueprint();
        new Builder(blueprint, null, BlockPos.ZERO, Direction.SOUTH, 0L, canonical).build();
        return blueprint;
    }

    /**
     * Site footprint in offsets: right runs -8 to 8, forward 0 to 16 and up 0 to 56, with the
     * cellar reaching 12 below ground.
     */
    public static final int HALF_WIDTH = 8, DEPTH = 16, HEIGHT = 56, CELLAR_DEPTH = 12;

    /**
     * The centre column sits at right 0, forward 8; every octagon, spiral and dome calculation
     * measures from it. OUTER_RADIUS 6 against INNER_RADIUS 5 makes the wall ring one block thick
     * on the axes.
     */
    static final int CENTRE_Z = DEPTH / 2;
    static final int OUTER_RADIUS = HALF_WIDTH - 2;
    static final int OUTER_DIAGONAL = 9;
    static final int INNER_RADIUS = OUTER_RADIUS - 1;
    static final int INNER_DIAGONAL = OUTER_DIAGONAL - 1;
    static final int DOME_RADIUS = OUTER_RADIUS;
    static final int WALL_TOP = 43;
    static final int DOME_BASE = WALL_TOP + 1;
    static final int DOME_TOP = 50;
    /**
     * Floor heights work out to 8, 16, 24, 32 and 40.
     */
    static final int LIBRARY = 8, LABORATORY = 2 * LIBRARY, ELEMENTS = 3 * LIBRARY, ORRERY = 4 * LIBRARY, GALLERY = 5 * LIBRARY;
    private static final String SUPPLY_CHEST_KEY = "container.fluidexpanse.tower_supplies";

    /**
     * Squared horizontal distance from the centre column; for example (3, 11) gives 9 + 9 = 18.
     */
    static int axisDistanceSquared(int x, int z) {
        int dz = z - CENTRE_Z;
        return x * x + dz * dz;
    }

    /** Point-in-octagon: radius on both axes, diagonal 9 outside / 8 inside. */
    static boolean inOctagon(int x, int z, int radius, int diagonal) {
        // The two axis bounds make a square and the sum bound cuts its corners. For the outer
        // shape, (4, 13) has across 4, along 5 and sum 9, so it is inside, while (5, 13) sums to
        // 10 and is cut off.
        int across = Math.abs(x), along = Math.abs(z - CENTRE_Z);
        return across <= radius && along <= radius && across + along <= diagonal;
    }

    /** True for wall blocks only (octagon ring). */
    static boolean isWall(int x, int z) {
        // Example: (6, 8) passes the outer test but fails the inner one because 6 exceeds radius
        // 5, so it is wall; (5, 11) passes both and counts as interior.
        return inOctagon(x, z, OUTER_RADIUS, OUTER_DIAGONAL) && !inOctagon(x, z, INNER_RADIUS, INNER_DIAGONAL);
    }

    /** Interior flooring zone (octagon bounded by the wall ring). */
    static boolean isInterior(int x, int z) {
        return inOctagon(x, z, INNER_RADIUS, INNER_DIAGONAL);
    }

    /**
     * Uses seed 0, the seed blueprint builds with, so it matches what the builder's wallStone
     * returns in that case.
     */
    static BlockState towerStone(int x, int y, int z) {
        return towerStone(0L, x, y, z);
    }

    /**
     * Rules are checked in order and the first match wins: a calcite band, rare calcite, moss low
     * down, then three sparse deepslate variants, with deepslate bricks as the default.
     */
    static BlockState towerStone(long seed, int x, int y, int z) {
        int fine = StructureBuilder.weatherNoise(seed, x, y, z);
        // Rows 7, 23 and 39 lie one below the floors at 8, 24 and 40, and become a mostly calcite
        // band wherever the noise is under 75.
        boolean coarse = y == 7 || y == 23 || y == 39;
        if (coarse && fine < 75) return Blocks.CALCITE.defaultBlockState();
        if (fine > 94) return Blocks.CALCITE.defaultBlockState();
        // Moss applies to rows at or below 2, which includes the -3 base layer of the grounds, and
        // only where neither calcite rule matched first.
        if (y <= 2 && fine < 30) return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        if (fine < 12) return Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
        if (fine < 20) return Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        if (fine < 26) return Blocks.TUFF_BRICKS.defaultBlockState();
        return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    }

    /**
     * Holds the level only for validation and the foundation; it is null for a blueprint, where
     * validate is not called and buildFoundation returns early.
     */
    static final class Builder extends StructureBuilder {
        private final ServerLevel level;

        Builder(BlockSink target, ServerLevel level, BlockPos origin, Direction facing, long seed, boolean pristine) {
            super(target, origin, facing, seed, pristine);
            this.level = level;
        }

        @Override
        protected BlockState wallStone(int r, int u, int f) {
            return towerStone(seed, r, u, f);
        }

        @Override
        protected BlockState undergroundStone(int r, int u, int f) {
            // Cellar stone mixes in cobbled deepslate where noise is below 30, with bricks
            // elsewhere.
            return noise(r, u, f) < 30 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState() : Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        }

        boolean validate(ServerPlayer player) {
            // Requires room for the cellar plus two more blocks below the origin and the full
            // height above; if the minimum Y were -64, an origin at -50 would fail since -50 - 14
            // = -64.
            if (origin.getY() - CELLAR_DEPTH - 2 <= level.getMinY() || origin.getY() + HEIGHT >= level.getMaxY()) {
                return fail(player, "message.fluidexpanse.tower_height");
            }
            ItemStack held = player.getMainHandItem();
            // Every ground-level column of a 65 by 65 area around the site is tested for build
            // permission.
            for (int right = -32; right <= 32; right++) {
                for (int forward = -24; forward <= 40; forward++) {
                    if (!player.mayUseItemAt(world(right, 0, forward), Direction.UP, held)) return fail(player, "message.fluidexpanse.tower_protected");
                }
            }
            // The four corners, each a one-block box, are merged, so the result is an axis-aligned
            // box over the whole checked volume whichever way world() rotates the offsets for the
            // facing.
            AABB cube = new AABB(world(-32, -CELLAR_DEPTH, -24)).minmax(new AABB(world(32, HEIGHT, 40)))
                    .minmax(new AABB(world(32, -CELLAR_DEPTH, -24))).minmax(new AABB(world(-32, HEIGHT, 40)));
            // Any player other than the placer standing inside the box refuses placement.
            if (level.players().stream().anyMatch(other -> other != player && cube.contains(other.position()))) return fail(player, "message.fluidexpanse.tower_occupied");
            return true;
        }

        /**
         * Order matters because each step overwrites what came before: the stair clears headroom
         * through floors already laid, the rooms furnish those floors, the chests replace room
         * blocks, and wear is applied after the contents. The foundation comes last, under the
         * finished site.
         */
        void build() {
            clearSite();
            buildGrounds();
            buildShell();
            buildFloors();
            buildSpiralStair();
            buildLibrary();
            buildLaboratory();
            buildElementalGallery();
            buildOrrery();
            buildDome();
            if (!pristine) buildCellar();
            placeTowerContents();
            addWear();
            buildFoundation();
        }

        /**
         * Empties the whole footprint from ground level to the full height, so no existing terrain
         * is left inside the structure.
         */
        private void clearSite() {
            for (int right = -HALF_WIDTH; right <= HALF_WIDTH; right++) {
                for (int forward = 0; forward <= DEPTH; forward++) {
                    for (int up = 0; up <= HEIGHT; up++) set(right, up, forward, Blocks.AIR.defaultBlockState());
                }
            }
        }

        /**
         * Three layers below ground: tower stone at -3 and dirt at -2 and -1, then the surface is
         * grass everywhere except the octagon, which gets floor stone.
         */
        private void buildGrounds() {
            for (int right = -HALF_WIDTH; right <= HALF_WIDTH; right++) {
                for (int forward = 0; forward <= DEPTH; forward++) {
                    set(right, -3, forward, towerStone(seed, right, -3, forward));
                    set(right, -2, forward, Blocks.DIRT.defaultBlockState());
                    set(right, -1, forward, Blocks.DIRT.defaultBlockState());
                    set(right, 0, forward, isWall(right, forward) || isInterior(right, forward)
                            ? floorStone(right, forward) : Blocks.GRASS_BLOCK.defaultBlockState());
                }
            }
            // A 3 by 3 cobbled approach at forward 0 to 2; forward 2 is the front wall, so the
            // doorway threshold is paved too.
            for (int forward = 0; forward <= 2; forward++)
                for (int r = -1; r <= 1; r++) set(r, 0, forward, Blocks.COBBLED_DEEPSLATE.defaultBlockState());
        }

        private void buildShell() {
            for (int right = -HALF_WIDTH; right <= HALF_WIDTH; right++) {
                for (int forward = 0; forward <= DEPTH; forward++) {
                    if (isWall(right, forward)) pillar(right, 1, forward, WALL_TOP);
                }
            }
            // Cuts the doorway, three wide and four tall, through the front wall at forward 2.
            clear(-1, 1, 1, 1, 4, 3);

            // Slits every 4 rows from 6 to 38 on the four axis faces; each spans from its sill at
            // up - 1 to its cap at up + 3, so the slit at 38 ends at 41, under the wall top of 43.
            for (int up = 6; up <= WALL_TOP - 4; up += 4) {
                for (int[] slit : new int[][]{{-OUTER_RADIUS, CENTRE_Z}, {OUTER_RADIUS, CENTRE_Z}, {0, CENTRE_Z - 6}, {0, CENTRE_Z + 6}}) {
                    towerSlit(slit[0], up, slit[1]);
                }
            }
            // The keystone replaces the sill of the front slit above the doorway.
            set(0, 5, 2, Blocks.CHISELED_DEEPSLATE.defaultBlockState());
            // Caps alternate wall cells one row above the wall top, chosen by the parity of right
            // + forward; dome copper written later can cover some of them, such as (6, 8).
            for (int right = -OUTER_RADIUS; right <= OUTER_RADIUS; right++)
                for (int forward = CENTRE_Z - 6; forward <= CENTRE_Z + 6; forward++)
                    if (isWall(right, forward) && Math.floorMod(right + forward, 2) == 0)
                        set(right, DOME_BASE, forward, towerStone(seed, right, DOME_BASE, forward));
        }

        /**
         * A pristine tower keeps all three panes; in a ruin a pane survives only where noise is
         * under 60 and is otherwise left open.
         */
        private void towerSlit(int r, int u, int f) {
            for (int rise = 0; rise <= 2; rise++)
                set(r, u + rise, f, pristine || noise(r, u + rise, f) < 60 ? Blocks.LIGHT_BLUE_STAINED_GLASS_PANE.defaultBlockState() : Blocks.AIR.defaultBlockState());
            set(r, u + 3, f, Blocks.CHISELED_DEEPSLATE.defaultBlockState());
            set(r, u - 1, f, Blocks.DEEPSLATE_BRICK_SLAB.defaultBlockState());
        }

        /**
         * Each floor leaves the cells within squared distance 4 of the centre open as a central
         * shaft.
         */
        private void buildFloors() {
            for (int up : new int[] {LIBRARY, LABORATORY, ELEMENTS, ORRERY, GALLERY}) {
                for (int right = -HALF_WIDTH; right <= HALF_WIDTH; right++) {
                    for (int forward = 0; forward <= DEPTH; forward++) {
                        // In a ruin the laboratory floor loses tiles where right is below -1,
                        // forward is past the centre and noise exceeds 30.
                        if (isInterior(right, forward) && axisDistanceSquared(right, forward) > 4
                                && (pristine || up != LABORATORY || right >= -1 || forward <= CENTRE_Z || noise(right, up, forward) <= 30))
                            set(right, up, forward, floorStone(right, forward));
                    }
                }
                set(0, up, CENTRE_Z, Blocks.AIR.defaultBlockState());
            }
        }

        /**
         * Fixed tiling by (3 right + 5 forward) mod 9: residue 0 is calcite, 1 and 2 are polished
         * deepslate, the rest are tiles. Example: (3, 11) gives 64 mod 9 = 1, polished deepslate.
         */
        private BlockState floorStone(int right, int forward) {
            return switch (Math.floorMod(right * 3 + forward * 5, 9)) {
                case 0 -> Blocks.CALCITE.defaultBlockState();
                case 1, 2 -> Blocks.POLISHED_DEEPSLATE.defaultBlockState();
                default -> Blocks.DEEPSLATE_TILES.defaultBlockState();
            };
        }

        /**
         * Steps climb one block per row along a circle of radius 4, a full turn every 16 rows,
         * from 1 to 42, past the gallery floor at 40. Each step gets a brick below and three
         * blocks of air above, which is what opens the floors for the stair.
         */
        private void buildSpiralStair() {
            int last = 42;
            for (int y = 1; y <= last; y++) {
                int[] here = spiralAt(y), next = spiralAt(y + 1);
                // A row whose cell equals the next row's cell yields no climb direction, so it is
                // skipped.
                if (here[0] == next[0] && here[1] == next[1]) continue;
                Direction climb = towards(next[0] - here[0], next[1] - here[1]);
                set(here[0], y, here[1], Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, climb));
                set(here[0], y - 1, here[1], Blocks.DEEPSLATE_BRICKS.defaultBlockState());
                for (int h = 1; h <= 3; h++) set(here[0], y + h, here[1], Blocks.AIR.defaultBlockState());
            }
        }

        /**
         * The angle advances by a sixteenth of a turn per row; y 2 gives 45 degrees and
         * round(2.83) = 3 on both axes, so cell (3, 11).
         */
        private int[] spiralAt(int y) {
            double a = y * Math.PI / 8.0;
            return new int[] {(int) Math.round(Math.cos(a) * 4), CENTRE_Z + (int) Math.round(Math.sin(a) * 4)};
        }

        /**
         * Faces the step along the larger axis of the offset, preferring right on a tie; from (4,
         * 10) to (3, 11) dr is -1 and df is 1, so it faces opposite right.
         */
        private Direction towards(int dr, int df) {
            if (Math.abs(dr) >= Math.abs(df)) return dr < 0 ? right.getOpposite() : right;
            return df < 0 ? forward.getOpposite() : forward;
        }

        private void buildLibrary() {
            for (int right = -HALF_WIDTH; right <= HALF_WIDTH; right++) {
                for (int forward = 0; forward <= DEPTH; forward++) {
                    // Shelves fill only the outermost interior ring, outside the octagon of radius
                    // 4 and diagonal 7. Each spiral cell has both axis offsets at most 4 and a sum
                    // at most 6, so shelves never land on the stair. In a ruin a shelf is missing
                    // where noise is under 25.
                    if (!isInterior(right, forward) || inOctagon(right, forward, INNER_RADIUS - 1, INNER_DIAGONAL - 1)) continue;
                    for (int up = 1; up <= 3; up++)
                        if (pristine || noise(right, up, forward) >= 25)
                            set(right, LIBRARY + up, forward,
                                    up == 3 ? Blocks.CHISELED_BOOKSHELF.defaultBlockState() : Blocks.BOOKSHELF.defaultBlockState());
                }
            }
            set(3, LIBRARY, 11, floorStone(3, 11));
            // The lectern stands on column (3, 11), off the stair: the step at y 6, on column
            // (-3, 11), keeps the headroom it cleared through the floor.
            placeFacing(3, LIBRARY + 1, 11, Blocks.LECTERN, forward.getOpposite());
            set(3, LIBRARY + 1, 5, Blocks.ENCHANTING_TABLE.defaultBlockState());

            towerBracket(-4, LIBRARY + 4, CENTRE_Z);
            towerBracket(4, LIBRARY + 4, CENTRE_Z);
        }

        private void buildLaboratory() {
            set(2, LABORATORY + 1, 10, Blocks.BREWING_STAND.defaultBlockState());
            set(3, LABORATORY + 1, 10, Blocks.CAULDRON.defaultBlockState());
            set(1, LABORATORY + 1, 11, Blocks.CAULDRON.defaultBlockState());
            placeFacing(3, LABORATORY + 1, 8, Blocks.BARREL, right.getOpposite());
            set(2, LABORATORY + 1, 5, Blocks.CRAFTING_TABLE.defaultBlockState());
            for (int[] candle : new int[][]{{-3, 2}, {3, -2}, {0, 4}})
                placeSupported(candle[0], LABORATORY + 1, CENTRE_Z + candle[1], Blocks.CANDLE.defaultBlockState());
            towerBracket(4, LABORATORY + 4, CENTRE_Z);
            cobweb(-3, LABORATORY + 1, 11);
        }

        /**
         * Six pedestals, a chiseled base at 25, a glass block at 26 and a slab at 27, stand at
         * 60-degree steps on radius 5.
         */
        private void buildElementalGallery() {
            BlockState[] coloured = new BlockState[] {Blocks.WHITE_STAINED_GLASS.defaultBlockState(),
                    Blocks.GREEN_STAINED_GLASS.defaultBlockState(), Blocks.BLUE_STAINED_GLASS.defaultBlockState(),
                    Blocks.ORANGE_STAINED_GLASS.defaultBlockState(), Blocks.YELLOW_STAINED_GLASS.defaultBlockState(),
                    Blocks.PURPLE_STAINED_GLASS.defaultBlockState()};
            for (int i = 0; i < coloured.length; i++) {
                double a = i * Math.PI / 3.0;
                // Math.round rounds halves upward, so 5 cos 60° = 2.5 becomes 3 but 5 cos 120° =
                // -2.5 becomes -2, giving cells (5, 8), (3, 12), (-2, 12), (-5, 8), (-2, 4) and
                // (3, 4).
                int rr = (int) Math.round(Math.cos(a) * (DOME_RADIUS - 1));
                int ff = CENTRE_Z + (int) Math.round(Math.sin(a) * (DOME_RADIUS - 1));
                clear(rr, ELEMENTS + 1, ff, rr, ELEMENTS + 2, ff);
                set(rr, ELEMENTS + 1, ff, Blocks.CHISELED_DEEPSLATE.defaultBlockState());
                set(rr, ELEMENTS + 2, ff, coloured[i]);
                set(rr, ELEMENTS + 3, ff, Blocks.DEEPSLATE_BRICK_SLAB.defaultBlockState());
            }
            set(0, ELEMENTS + 1, CENTRE_Z + 4, Blocks.AMETHYST_CLUSTER.defaultBlockState());
            towerBracket(-4, ELEMENTS + 4, CENTRE_Z);
        }

        /**
         * Hangs the centrepiece under the dome: budding amethyst at 41 below a chain up to 43,
         * plus four amethyst blocks two out from the centre at 42, each with a chain at 43.
         */
        private void buildOrrery() {
            for (int up = DOME_BASE - 2; up <= DOME_BASE - 1; up++) set(0, up, CENTRE_Z, Blocks.IRON_CHAIN.defaultBlockState());
            set(0, DOME_BASE - 3, CENTRE_Z, Blocks.BUDDING_AMETHYST.defaultBlockState());
            for (int[] ring : new int[][]{{2, 0}, {-2, 0}, {0, 2}, {0, -2}}) {
                set(ring[0], DOME_BASE - 2, CENTRE_Z + ring[1], Blocks.AMETHYST_BLOCK.defaultBlockState());
                set(ring[0], DOME_BASE - 1, CENTRE_Z + ring[1], Blocks.IRON_CHAIN.defaultBlockState());
            }
            placeFacing(-3, ORRERY + 1, CENTRE_Z - 2, Blocks.LECTERN, right);
            towerBracket(3, ORRERY + 4, CENTRE_Z + 2);
        }

        /**
         * Builds a shell: each column fills from its lowest neighbour's height up to its own,
         * closing the steps between adjacent columns. Example: (2, 8) has height 6 and neighbour
         * (3, 8) has 5, so it fills rows 5 and 6, offsets 49 and 50.
         */
        private void buildDome() {
            for (int right = -OUTER_RADIUS; right <= OUTER_RADIUS; right++) {
                for (int forward = CENTRE_Z - OUTER_RADIUS; forward <= CENTRE_Z + OUTER_RADIUS; forward++) {
                    int d2 = axisDistanceSquared(right, forward);
                    // Columns within squared distance 2 are skipped, leaving a 3 by 3 opening at
                    // the crown; ruins also skip the blown-off patches.
                    if (d2 > DOME_RADIUS * DOME_RADIUS || d2 <= 2 || blownOff(right, forward)) continue;
                    int top = domeHeight(d2);
                    // Neighbours outside the dome count as height 0, so edge columns reach the
                    // dome base; (6, 8) has height 0 and fills only its base row.
                    int bottom = Math.min(Math.min(neighbourHeight(right - 1, forward), neighbourHeight(right + 1, forward)),
                            Math.min(neighbourHeight(right, forward - 1), neighbourHeight(right, forward + 1)));
                    for (int y = Math.max(0, bottom); y <= top; y++) set(right, DOME_BASE + y, forward, domeCopper(right, DOME_BASE + y, forward));
                }
            }
            // The bulbs replace the top copper of the four cells two from the centre; (2, 8) has
            // squared distance 4 and height round(√32) = 6.
            for (int[] lip : new int[][]{{2, 0}, {-2, 0}, {0, 2}, {0, -2}}) {
                int rr = lip[0], ff = CENTRE_Z + lip[1];
                set(rr, DOME_BASE + domeHeight(axisDistanceSquared(rr, ff)), ff, Blocks.COPPER_BULB.defaultBlockState());
            }
        }

        /**
         * Rounded circle profile: with radius 6 and squared distance 34, √2 rounds to 1.
         */
        private int domeHeight(int d2) {
            return (int) Math.round(Math.sqrt(Math.max(0.0, DOME_RADIUS * DOME_RADIUS - d2)));
        }

        private int neighbourHeight(int r, int f) {
            int d2 = axisDistanceSquared(r, f);
            return d2 > DOME_RADIUS * DOME_RADIUS ? 0 : domeHeight(d2);
        }

        /**
         * A ruin loses two fixed patches: right 3 and beyond with forward 1 to 4 past the centre,
         * and right -4 and beyond with forward 2 or more before it.
         */
        private boolean blownOff(int r, int f) {
            if (pristine) return false;
            int df = f - CENTRE_Z;
            return (r >= 3 && df >= 1 && df <= 4) || (r <= -4 && df <= -2);
        }

        /**
         * Noise under 55 gives oxidized copper, under 85 weathered, otherwise exposed.
         */
        private BlockState domeCopper(int r, int u, int f) {
            int n = noise(r, u, f);
            return n < 55 ? Blocks.OXIDIZED_CUT_COPPER.defaultBlockState()
                    : n < 85 ? Blocks.WEATHERED_CUT_COPPER.defaultBlockState() : Blocks.EXPOSED_CUT_COPPER.defaultBlockState();
        }

        /**
         * The crypt room covers the wall footprint from -12 to -2, then its inside, right -5 to 5
         * and forward 3 to 13, is hollowed up to -3, where the vault ceiling goes.
         */
        private void buildCellar() {
            cryptRoom(-OUTER_RADIUS, OUTER_RADIUS, CENTRE_Z - 6, CENTRE_Z + 6, -CELLAR_DEPTH, -2);
            clear(-5, -CELLAR_DEPTH + 1, 3, 5, -3, DEPTH - 3);
            // The ladder runs from the cellar floor up to ground level in column (4, 4); its top
            // rung and the cell at (3, 0, 4) then become air, opening a hatch in the ground floor.
            for (int up = -CELLAR_DEPTH + 1; up <= 0; up++)
                set(4, up, 4, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, right.getOpposite()));
            set(4, 0, 4, Blocks.AIR.defaultBlockState());
            set(3, 0, 4, Blocks.AIR.defaultBlockState());
            vaultCeiling(-5, 5, 3, DEPTH - 3, -3, Blocks.DEEPSLATE_BRICK_STAIRS);
            // The ladder's rungs rest on a column at right 5, which the cellar cleared.
            for (int up = -CELLAR_DEPTH + 1; up <= -3; up++) set(5, up, 4, undergroundStone(5, up, 4));
            // Three niches in the left wall at forward 5, 9 and 12, each holding a chain three
            // rows above the cellar floor.
            for (int forward : new int[]{5, 9, 12}) {
                wallNiche(-OUTER_RADIUS, -CELLAR_DEPTH + 3, forward, 1);
                set(-OUTER_RADIUS, -CELLAR_DEPTH + 3, forward, Blocks.IRON_CHAIN.defaultBlockState());
            }
            set(-3, -CELLAR_DEPTH + 1, 5, Blocks.BREWING_STAND.defaultBlockState());
            set(-2, -CELLAR_DEPTH + 1, 5, Blocks.CAULDRON.defaultBlockState());
            placeLantern(0, -CELLAR_DEPTH + 1, DEPTH - 4, true);
            cobweb(2, -CELLAR_DEPTH + 1, 7);
            cobweb(-4, -CELLAR_DEPTH + 2, 10);
            // Each cluster sits on budding amethyst set into the cellar floor row at -12.
            for (int[] amethyst : new int[][]{{-5, 8}, {5, 11}}) {
                set(amethyst[0], -CELLAR_DEPTH, amethyst[1], Blocks.BUDDING_AMETHYST.defaultBlockState());
                set(amethyst[0], -CELLAR_DEPTH + 1, amethyst[1], Blocks.AMETHYST_CLUSTER.defaultBlockState());
            }
            // A witch spawner near the far wall and a cave spider spawner beside the ladder
            // column.
            placeSpawner(-4, -CELLAR_DEPTH + 1, DEPTH - 4, EntityType.WITCH);
            placeSpawner(5, -CELLAR_DEPTH + 1, 4, EntityType.CAVE_SPIDER);
            placeLootChest(3, -CELLAR_DEPTH + 1, DEPTH - 4, BuiltInLootTables.SIMPLE_DUNGEON);
        }

        /**
         * Runs after every room, so the library chest at (-5, 9, 8) replaces a shelf from the
         * library ring.
         */
        private void placeTowerContents() {
            placeLootChest(-5, LIBRARY + 1, CENTRE_Z, BuiltInLootTables.STRONGHOLD_LIBRARY);
            placeSupplyChest(4, LABORATORY + 1, 11, SUPPLY_CHEST_KEY);
        }

        /**
         * A fence post with a hanging lantern directly below it; library brackets at 12 hang their
         * lanterns at 11.
         */
        private void towerBracket(int r, int u, int f) {
            set(r, u, f, Blocks.DARK_OAK_FENCE.defaultBlockState());
            set(r, u - 1, f, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }

        private void addWear() {
            if (pristine) return;
            // Breaches the upper wall from 35 to 43 where right exceeds 2 and forward exceeds 8,
            // the same side as the dome's blown-off patch at right 3 and beyond; a block is
            // removed where noise is under 22.
            for (int up = ORRERY + 3; up <= WALL_TOP; up++)
                for (int right = -HALF_WIDTH; right <= HALF_WIDTH; right++)
                    for (int forward = 0; forward <= DEPTH; forward++)
                        if (isWall(right, forward) && right > 2 && forward > CENTRE_Z && noise(right, up, forward) < 22)
                            set(right, up, forward, Blocks.AIR.defaultBlockState());
            // Scatters rubble at y 1 outside the octagon where noise at y 1 is 22 or less: a
            // cobblestone slab when noise at y 2 is under 50, otherwise moss carpet.
            for (int right = -HALF_WIDTH; right <= HALF_WIDTH; right++)
                for (int forward = 0; forward <= DEPTH; forward++) {
                    if (isWall(right, forward) || isInterior(right, forward) || noise(right, 1, forward) > 22) continue;
                    set(right, 1, forward, noise(right, 2, forward) < 50 ? Blocks.COBBLESTONE_SLAB.defaultBlockState() : Blocks.MOSS_CARPET.defaultBlockState());
                }
            // A moss streak six blocks tall on the left wall cell (-6, 10).
            for (int up = 1; up <= 6; up++) set(-OUTER_RADIUS, up, CENTRE_Z + 2, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        }

        private void buildFoundation() {
            // Only a real level gets a foundation; a blueprint stops here.
            if (level == null) return;
            for (int right = -HALF_WIDTH; right <= HALF_WIDTH; right++)
                for (int forward = 0; forward <= DEPTH; forward++)
                    // A ruin's cellar columns are founded from the cellar floor, so the cellar stays open.
                    foundationColumn(level, right, forward,
                            !pristine && Math.abs(right) <= OUTER_RADIUS && Math.abs(forward - CENTRE_Z) <= 6 ? -CELLAR_DEPTH : -3);
            blendTerrainApron(level, HALF_WIDTH, DEPTH, HEIGHT);
        }
    }
}
