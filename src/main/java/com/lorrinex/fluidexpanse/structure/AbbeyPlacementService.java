/*
 * Builds a large walled abbey, with or without ruin damage, in local coordinates around a clicked
 * position and facing. It can build into the live world through a LevelSink, or into an in-memory
 * Blueprint. `place` builds a Builder, runs `validate` (height room, build permission over the
 * padded footprint, other players inside the bounds), and builds only if every check passes.
 * `build` then runs a fixed sequence of section methods in which later writes overwrite earlier
 * ones. The pristine flag drops the crypt, rubble, vaults, spawners and loot chests, and keeps
 * ruined walls and pillars at full height. Stone weathering comes from seeded noise, so the same
 * seed always gives the same walls.
 */
package com.lorrinex.fluidexpanse.structure;

import com.lorrinex.fluidexpanse.FluidExpanse;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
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
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;

/** Builds the Gothic variant complete with transepts, cloister, workshop, cemetery and crypt. */
public final class AbbeyPlacementService {
    /**
     * Local x runs from -32 to 32, so the site is 65 columns wide.
     */
    public static final int HALF_WIDTH = 32;
    /**
     * Local z runs from 0 to 80 inclusive, giving 81 rows; the back perimeter wall sits on z =
     * DEPTH.
     */
    public static final int DEPTH = 80;
    /**
     * clearSite empties local y 0 through 32, and validate requires origin Y + 32 to stay below
     * the level's max Y.
     */
    public static final int HEIGHT = 32;
    /**
     * The deepest crypt band reaches y -24; validate keeps two more blocks above the level floor,
     * and the crypt's foundation columns start here.
     */
    public static final int CRYPT_DEPTH = 24;
    /**
     * Translation key handed to placeSupplyChest for the chest that every variant gets in the
     * workshop.
     */
    private static final String SUPPLY_CHEST_KEY = "container.fluidexpanse.abbey_supplies";

    private AbbeyPlacementService() {}

    /**
     * Returns false with nothing built when validation fails. Only a creative player who is not
     * sneaking gets the pristine abbey; sneaking in creative, or any survival player, gets the
     * ruin. The seed is the clicked position's packed long, so clicking the same block repeats the
     * same weathering.
     */
    public static boolean place(ServerPlayer player, BlockPos clicked, Direction forward) {
        ServerLevel level = player.level();
        Builder builder = new Builder(
                new LevelSink(level, clicked, forward, "Old Abbey"), level, clicked, forward,
                clicked.asLong(), player.isCreative() && !player.isShiftKeyDown());
        // validate reports its own failure message, so this method only has to stop here.
        if (!builder.validate(player)) return false;
        builder.build();
        player.sendSystemMessage(Component.translatable("message.fluidexpanse.abbey_placed"));
        FluidExpanse.LOGGER.info("{} placed the Gothic Old Abbey at {} facing {}",
                player.getGameProfile().name(), clicked, forward);
        return true;
    }

    public static BlockPos transform(BlockPos origin, Direction forward, int x, int y, int z) {
        return StructureBuilder.transform(origin, forward, x, y, z);
    }

    /**
     * The no-argument form yields the ruined variant.
     */
    public static Blueprint blueprint() {
        return blueprint(false);
    }

    /**
     * Runs the full build with no level, at origin ZERO facing SOUTH with seed 0. With a null
     * level, overgrowthPatch and buildFoundation return early, and validate is never called, since
     * it reads the level.
     */
    public static Blueprint blueprint(boolean pristine) {
        Blueprint blueprint = new Blueprint();
        new Builder(blueprint, null, BlockPos.ZERO, Direction.SOUTH, 0, pristine).build();
        return blueprint;
    }

    static List<Identifier> abbeySupplyIds() {
        return StructureBuilder.modSupplyIds();
    }

    /** Deterministic weathering palette with seed 0. */
    static BlockState agedStone(int x, int y, int z) {
        return agedStone(0, x, y, z);
    }

    /**
     * Takes two noise samples: a fine one per block, and a cluster one per 3x2x3 cell. floorDiv
     * keeps negative cells grouped the same way, so x -1..-3 all map to cell -1. At y 3 and below,
     * every cluster under 32 turns mossy. Higher up, only clusters under 14 are mossy and 14..31
     * is the cracked band. Example at y 5: cluster 20 with fine 50 gives cracked stone bricks, and
     * with fine 70 gives cobblestone; a cluster of 32 or more gives tuff bricks only when fine is
     * under 6.
     */
    static BlockState agedStone(long seed, int x, int y, int z) {
        int fine = StructureBuilder.weatherNoise(seed, x, y, z);
        int cluster = StructureBuilder.weatherNoise(seed, Math.floorDiv(x, 3), Math.floorDiv(y, 2), Math.floorDiv(z, 3));
        if (cluster < (y <= 3 ? 32 : 14)) {
            return fine < 65 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState() : Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
        if (cluster < 32) {
            return fine < 60 ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
        }
        return fine < 6 ? Blocks.TUFF_BRICKS.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
    }

    /**
     * Carries the abbey's palettes and section layout on top of StructureBuilder. level is null
     * when building a Blueprint, so every method that reads it checks it first.
     */
    private static final class Builder extends StructureBuilder {
        private final ServerLevel level;

        private Builder(BlockSink sink, ServerLevel level, BlockPos origin, Direction forward, long seed,
                boolean pristine) {
            super(sink, origin, forward, seed, pristine);
            this.level = level;
        }

        @Override
        protected BlockState wallStone(int x, int y, int z) {
            return AbbeyPlacementService.agedStone(seed, x, y, z);
        }

        /**
         * Underground blocks ignore the seed, because cryptPalette hashes only the coordinates.
         */
        @Override
        protected BlockState undergroundStone(int x, int y, int z) {
            return cryptPalette(x, y, z);
        }

        private boolean validate(ServerPlayer player) {
            // Example: with a level floor of -64, an origin at y -38 fails because -38 - 24 - 2 =
            // -64, while y -37 passes.
            if (origin.getY() - CRYPT_DEPTH - 2 <= level.getMinY()
                    || origin.getY() + HEIGHT >= level.getMaxY()) {
                return fail(player, "message.fluidexpanse.abbey_height");
            }
            ItemStack held = player.getMainHandItem();
            // Build permission is tested at every ground-level column of the footprint widened by
            // 24 blocks on every side, using the item in the main hand.
            for (int x = -HALF_WIDTH - APRON; x <= HALF_WIDTH + APRON; x++) {
                // Stops at the first denied column, so a single protected spot anywhere in the
                // padded rectangle refuses the whole build.
                for (int z = -APRON; z <= DEPTH + APRON; z++) {
                    if (!player.mayUseItemAt(world(x, 0, z), Direction.UP, held)) {
                        return fail(player, "message.fluidexpanse.abbey_protected");
                    }
                }
            }
            // After rotation, a local minimum corner need not map to the world minimum. Merging
            // unit boxes at all four horizontal corners, spanning the crypt floor to the roof
            // height, gives the axis-aligned box for any facing.
            AABB bounds = new AABB(world(-HALF_WIDTH - APRON, -CRYPT_DEPTH, -APRON))
                    .minmax(new AABB(world(HALF_WIDTH + APRON, HEIGHT, DEPTH + APRON)))
                    .minmax(new AABB(world(HALF_WIDTH + APRON, -CRYPT_DEPTH, -APRON)))
                    .minmax(new AABB(world(-HALF_WIDTH - APRON, HEIGHT, DEPTH + APRON)));
            // The placing player is excluded, so they may stand inside their own site.
            if (level.players().stream().anyMatch(other -> other != player && bounds.contains(other.position()))) {
                return fail(player, "message.fluidexpanse.abbey_occupied");
            }
            return true;
        }

        /**
         * Order matters because later sections overwrite overlapping blocks. For example, the bell
         * tower's clear removes the church's side wall at x 28, z 10..12. The vaults need the
         * crypt rooms that precede them. Block entities are placed after furnishing, and the
         * foundation is laid last, below everything else.
         */
        private void build() {
            clearSite();
            buildGrounds();
            buildPerimeter();
            buildGatehouse();
            buildChurch();
            buildBellTower();
            buildWestWing();
            buildCloister();
            buildWorkshopAndLibrary();
            buildCemetery();
            if (!pristine) {
                buildCrypt();
                addRuinDetails();
            }
            furnish();
            lightAndVault();
            finishBlockEntities();
            buildFoundation();
        }

        /**
         * Fills 65 x 81 x 33 = 173,745 positions with air, including y 0, which buildGrounds
         * refills with grass.
         */
        private void clearSite() {
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    for (int y = 0; y <= HEIGHT; y++) set(x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }

        /**
         * Gives every column a stone base at y -3, two dirt layers and a grass top; the paths are
         * then laid over that grass.
         */
        private void buildGrounds() {
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    set(x, -3, z, wallStone(x, -3, z));
                    set(x, -2, z, Blocks.DIRT.defaultBlockState());
                    set(x, -1, z, Blocks.DIRT.defaultBlockState());
                    set(x, 0, z, Blocks.GRASS_BLOCK.defaultBlockState());
                }
            }
            // The 5-wide central path (x -2..2) stops at z DEPTH - 1, one row short of the back
            // wall.
            for (int z = 0; z <= DEPTH - 1; z++) {
                for (int x = -2; x <= 2; x++) set(x, 0, z, path(x, z));
            }
            // Cross paths at z 18 and z 64 run from x -28 to 24.
            for (int x = -HALF_WIDTH + 4; x <= 24; x++) {
                set(x, 0, 18, path(x, 18));
                set(x, 0, 64, path(x, 64));
            }
            // Lengthwise paths at x -18 and x 5 run beside the cloister arcades from z 18 to 72.
            for (int z = 18; z <= 72; z++) {
                set(-18, 0, z, path(-18, z));
                set(5, 0, z, path(5, z));
            }
        }

        /**
         * The front row skips |x| <= 10, leaving a 21-block gap for the gatehouse. The side loops
         * stop short of z 0 and DEPTH so that corners are not laid twice. ruinedPillar may shorten
         * or drop any of these columns.
         */
        private void buildPerimeter() {
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                if (Math.abs(x) > 10) ruinedPillar(x, 1, 0, 4);
                ruinedPillar(x, 1, DEPTH, 4);
            }
            for (int z = 1; z < DEPTH; z++) {
                ruinedPillar(-HALF_WIDTH, 1, z, 4);
                ruinedPillar(HALF_WIDTH, 1, z, 4);
            }
            // Every listed x has |x| > 10, so these slab-capped posts stand in the front wall and
            // never in the gate gap.
            for (int x : new int[]{-31, -24, -17, -10, 10, 17, 24, 31}) {
                pillar(x, 1, 0, 6);
                set(x, 7, 0, Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
            // z 80 puts the last pair of posts on the back corners.
            for (int z : new int[]{12, 26, 40, 54, 68, 80}) {
                pillar(-HALF_WIDTH, 1, z, 6);
                pillar(HALF_WIDTH, 1, z, 6);
            }
        }

        /**
         * A gatehouse room spanning x -8..8 and z 0..9, with pointed openings front and back and a
         * blue-glazed window on each side, plus a broken square tower to its left.
         */
        private void buildGatehouse() {
            floor(-8, 8, 0, 9, true);
            wallZ(-8, 0, 9, 1, 9);
            wallZ(8, 0, 9, 1, 9);
            wallX(0, -8, 8, 1, 9);
            wallX(9, -8, 8, 1, 9);
            pointedOpeningX(0, 0, 1, 7);
            pointedOpeningX(9, 0, 1, 7);
            windowZ(-8, 4, 3, 6, Blocks.BLUE_STAINED_GLASS_PANE.defaultBlockState());
            windowZ(8, 4, 3, 6, Blocks.BLUE_STAINED_GLASS_PANE.defaultBlockState());
            gableRoofX(-8, 8, 0, 9, 10);
            for (int x = -14; x <= -9; x++) {
                for (int z = 0; z <= 9; z++) {
                    boolean edge = x == -14 || x == -9 || z == 0 || z == 9;
                    if (edge) {
                        // Edge tops range from 8 to 11 to make the parapet uneven; for example, x
                        // -14, z 0 gives floorMod(-70, 4) = 2, so the top is 10. Interior cells
                        // only get a stone floor at y 0.
                        int top = 8 + Math.floorMod(x * 5 + z * 3, 4);
                        pillar(x, 1, z, top);
                    } else set(x, 0, z, wallStone(x, 0, z));
                }
            }
            // Opens a 2-wide doorway in the tower's back wall at z 9.
            clear(-12, 1, 9, -11, 3, 9);
            battlements(-14, -9, 0, 9, 11);
        }

        /**
         * The tower occupies x 20..31, z 0..13. Its interior is cleared first so that the church,
         * built earlier, does not intrude.
         */
        private void buildBellTower() {
            clear(21, 1, 1, 30, 24, 12);
            floor(20, 31, 0, 13, true);
            for (int x = 20; x <= 31; x++) for (int z = 0; z <= 13; z++) if (x == 20 || x == 31 || z == 0 || z == 13) {
                int top = 25;
                // The wall at x 20 from z 9 and the wall at z 13 up to x 23 stop 3 blocks lower,
                // leaving a broken corner.
                if ((x == 20 && z >= 9) || (z == 13 && x <= 23)) top -= 3;
                pillar(x, 1, z, top);
            }
            pointedOpeningX(13, 25, 1, 6);
            // On both side walls, three bar-filled window bands (y 5, 11 and 17) each cover three
            // rows and z 5..8; the openings are cleared before the bars go in.
            for (int y : new int[]{5, 11, 17}) {
                clear(20, y, 5, 20, y + 2, 8); clear(31, y, 5, 31, y + 2, 8);
                for (int windowY = y; windowY <= y + 2; windowY++) for (int z = 5; z <= 8; z++) {
                    set(20, windowY, z, Blocks.IRON_BARS.defaultBlockState());
                    set(31, windowY, z, Blocks.IRON_BARS.defaultBlockState());
                }
            }
            // The belfry openings clear y 20..23, but bars fill only y 20, which leaves three open
            // rows above.
            clear(24, 20, 0, 27, 23, 0); clear(24, 20, 13, 27, 23, 13);
            for (int x = 24; x <= 27; x++) {
                set(x, 20, 0, Blocks.IRON_BARS.defaultBlockState());
                set(x, 20, 13, Blocks.IRON_BARS.defaultBlockState());
            }
            // The ladder climbs along the inside of the x 20 wall from y 1 to 23, just under the
            // beam level.
            for (int y = 1; y <= 23; y++) set(21, y, 2, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, right));
            // The bell hangs by its ceiling attachment from the y 24 beam through two chain links,
            // and faces forward.
            for (int x = 21; x <= 30; x++) set(x, 24, 6, Blocks.DARK_OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, right.getAxis()));
            set(25, 23, 6, Blocks.IRON_CHAIN.defaultBlockState());
            set(25, 22, 6, Blocks.IRON_CHAIN.defaultBlockState());
            set(25, 21, 6, Blocks.BELL.defaultBlockState().setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING)
                    .setValue(BellBlock.FACING, forward));
            battlements(20, 31, 0, 13, 26);
            // Three corner pinnacles rise to different heights (28, 29 and 27) for a ragged
            // silhouette.
            pillar(20, 26, 0, 28); pillar(31, 26, 0, 29); pillar(31, 26, 13, 27);
        }

        /**
         * The nave spans x 6..28 and z 10..66, the transept x -1..32 and z 34..45, and the apse x
         * 9..25 and z 66..77. Only the front stretch up to z 29 gets full walls and a roof; from z
         * 30 on, the side walls go through ruinedWallZ.
         */
        private void buildChurch() {
            floor(6, 28, 10, 66, true);
            floor(-1, 32, 34, 45, true); floor(9, 25, 66, 77, true);
            wallZ(6, 10, 29, 1, 13); wallZ(28, 10, 29, 1, 13);
            ruinedWallZ(6, 30, 66, 14); ruinedWallZ(28, 30, 66, 14);
            wallX(10, 6, 28, 1, 17); gableWallX(10, 6, 28, 14); pointedOpeningX(10, 17, 1, 8);
            // A disc of radius squared 10 centred at x 17, y 13 forms the rose window, in
            // alternating purple and blue glass. For example, (14, 12) scores 9 + 1 = 10 and is
            // glazed, while (14, 11) scores 13 and stays stone.
            for (int x = 14; x <= 20; x++) for (int y = 10; y <= 16; y++) {
                if ((x - 17) * (x - 17) + (y - 13) * (y - 13) <= 10) {
                    set(x, y, 10, (x + y) % 2 == 0 ? Blocks.PURPLE_STAINED_GLASS.defaultBlockState()
                            : Blocks.BLUE_STAINED_GLASS.defaultBlockState());
                }
            }
            // Buttresses stand every 8 blocks, stepping outward to x 4 and x 30. Only z 16 and 24
            // fall in the full-height stretch, so only those bays get windows.
            for (int z : new int[]{16, 24, 32, 40, 48, 56, 64}) {
                buttress(6 - 1, z, -1, 9); buttress(29, z, 1, 9);
                if (z < 30) {
                    windowZ(6, z, 4, 8, Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState());
                    windowZ(28, z, 4, 8, Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState());
                }
            }
            // Arcade piers stand at z 16, 23, ..., 58. Each gets a y 10 lintel that leaves x
            // 15..19 open, with stair corbels at x 14 and 20.
            for (int z = 16; z <= 58; z += 7) {
                pillar(11, 1, z, 10); pillar(23, 1, z, 10);
                for (int x = 11; x <= 23; x++) if (Math.abs(x - 17) > 2) set(x, 10, z, wallStone(x, 10, z));
                set(14, 11, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, right));
                set(20, 11, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, right.getOpposite()));
            }
            // The end-wall pieces cover only the transept arms outside the nave walls, and each
            // transept end gets a pointed door.
            wallX(34, -1, 5, 1, 12); wallX(34, 29, 32, 1, 12);
            wallX(45, -1, 5, 1, 12); wallX(45, 29, 32, 1, 12);
            wallZ(-1, 34, 45, 1, 12); wallZ(32, 34, 45, 1, 12);
            pointedOpeningZ(-1, 39, 1, 8); pointedOpeningZ(32, 39, 1, 8);
            // The height formula adds 0..2 to 20. For the four crossing piers, x + z is 43, 52, 61
            // and 70, each 1 mod 3, so all four reach 21.
            for (int x : new int[]{8, 26}) for (int z : new int[]{35, 44}) pillar(x, 1, z, 20 + Math.floorMod(x + z, 3));
            // The y 18 crossing arches run x 8..13 and x 21..26, leaving x 14..20 open.
            for (int x = 8; x <= 26; x++) {
                if (x <= 13 || x >= 21) { set(x, 18, 35, wallStone(x, 18, 35)); set(x, 18, 44, wallStone(x, 18, 44)); }
            }
            wallZ(9, 66, 73, 1, 12); wallZ(25, 66, 73, 1, 12); wallX(77, 13, 21, 1, 13);
            // Corner piers step diagonally inward from x 9/25 at z 73 to x 12/22 at z 76; i / 2
            // gives heights 11, 11, 12, 12.
            for (int i = 0; i < 4; i++) { pillar(9 + i, 1, 73 + i, 11 + i / 2); pillar(25 - i, 1, 73 + i, 11 + i / 2); }
            // Keeps x 14..20, y 1..8 at z 66 open between the nave and the apse.
            clear(14, 1, 66, 20, 8, 66);
            for (int x = 13; x <= 21; x++) set(x, 1, 74, Blocks.POLISHED_ANDESITE.defaultBlockState());
            set(17, 2, 75, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            placeSupported(15, 2, 75, Blocks.CANDLE.defaultBlockState());
            placeSupported(19, 2, 75, Blocks.CANDLE.defaultBlockState());
            // Tie beams fall at z 13, 18 and 23, all under the gable roof, which covers only z
            // 10..28.
            for (int z = 13; z <= 26; z += 5) for (int x = 6; x <= 28; x++) {
                set(x, 12, z, Blocks.DARK_OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, right.getAxis()));
            }
            gableRoofX(6, 28, 10, 28, 14);
        }

        /**
         * A long range at x -31..-19, z 12..64, split by cross walls at z 31 and 49 into three
         * rooms. Each cross wall gets a doorway at x -26..-24, and each room opens to the cloister
         * walk through the x -19 wall.
         */
        private void buildWestWing() {
            roomShell(-31, -19, 12, 64, 6); wallX(31, -31, -19, 1, 6); wallX(49, -31, -19, 1, 6);
            clear(-26, 1, 31, -24, 3, 31); clear(-26, 1, 49, -24, 3, 49); clear(-19, 1, 21, -19, 3, 23);
            clear(-19, 1, 39, -19, 3, 41); clear(-19, 1, 56, -19, 3, 58);
            for (int z : new int[]{18, 26, 36, 44, 54, 61}) windowZ(-31, z, 3, 4, Blocks.LIGHT_BLUE_STAINED_GLASS_PANE.defaultBlockState());
            gableRoofX(-31, -19, 12, 64, 7);
        }

        private void buildCloister() {
            for (int z = 24; z <= 56; z += 4) {
                // The east arcade skips z 34..45, where the transept arm stands.
                pillar(-18, 1, z, 5); if (z < 34 || z > 45) pillar(5, 1, z, 5);
            }
            for (int x = -18; x <= 5; x += 4) { pillar(x, 1, 24, 5); pillar(x, 1, 56, 5); }
            for (int z = 23; z <= 57; z++) {
                for (int x : new int[]{-19, -18, -17}) set(x, 6, z, Blocks.SPRUCE_SLAB.defaultBlockState());
                if (z < 34 || z > 45) for (int x : new int[]{4, 5, 6}) set(x, 6, z, Blocks.SPRUCE_SLAB.defaultBlockState());
            }
            for (int x = -16; x <= 3; x++) for (int z : new int[]{23, 24, 25, 55, 56, 57}) set(x, 6, z, Blocks.SPRUCE_SLAB.defaultBlockState());
            // The garth is regrassed, except for the transept floor corner (x >= -1, z 34..45).
            for (int x = -15; x <= 2; x++) for (int z = 27; z <= 53; z++) {
                if (x >= -1 && z >= 34 && z <= 45) continue;
                set(x, 0, z, Blocks.GRASS_BLOCK.defaultBlockState());
            }
            buildCourtyardPaths();
            buildCloisterWell();
            overgrowthPatch(-13, 31, 5);
            overgrowthPatch(-12, 49, 5);
            overgrowthPatch(-6, 40, 8);
            overgrowthPatch(0, 29, 4);
            overgrowthPatch(0, 51, 4);
        }

        /** Walkable paths crossing the cloister garth, laid in dirt, mossy cobblestone and gravel. */
        private void buildCourtyardPaths() {
            // The two paths cross at the well site. The well is built afterwards and overwrites
            // that crossing.
            for (int z = 26; z <= 54; z++) for (int x = -7; x <= -5; x++) {
                set(x, 0, z, courtyardPath(x, z));
            }
            for (int x = -16; x <= 3; x++) for (int z = 39; z <= 41; z++) {
                set(x, 0, z, courtyardPath(x, z));
            }
        }

        /** A water-filled well with a slab rim, log posts, a crossbeam and a hanging chain. */
        private void buildCloisterWell() {
            // The 5x5 basin has stone at y -1 and water at y 0; the clear above keeps the rim and
            // frame unobstructed.
            clear(-9, 1, 37, -3, 6, 43);
            for (int x = -8; x <= -4; x++) for (int z = 38; z <= 42; z++) {
                set(x, -1, z, wallStone(x, -1, z));
                set(x, 0, z, Blocks.WATER.defaultBlockState());
            }
            for (int x = -9; x <= -3; x++) for (int z = 37; z <= 43; z++) {
                boolean edge = x == -9 || x == -3 || z == 37 || z == 43;
                boolean corner = (x == -9 || x == -3) && (z == 37 || z == 43);
                // Only the rim's edge cells are walled; the four ring corners are skipped and keep
                // whatever ground was there.
                if (!edge || corner) continue;
                set(x, 0, z, wallStone(x, 0, z));
                set(x, 1, z, noise(x, 1, z) < 55
                        ? Blocks.MOSSY_STONE_BRICK_SLAB.defaultBlockState()
                        : Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
            // The posts at z 40 replace the rim slabs at that spot. The chain at x -6 hangs from
            // the crossbeam over the basin's centre cell.
            for (int y = 1; y <= 4; y++) {
                set(-9, y, 40, Blocks.DARK_OAK_LOG.defaultBlockState());
                set(-3, y, 40, Blocks.DARK_OAK_LOG.defaultBlockState());
            }
            for (int x = -9; x <= -3; x++) {
                set(x, 5, 40, Blocks.DARK_OAK_LOG.defaultBlockState()
                        .setValue(RotatedPillarBlock.AXIS, right.getAxis()));
            }
            for (int y = 1; y <= 4; y++) set(-6, y, 40, Blocks.IRON_CHAIN.defaultBlockState());
        }

        /** Scatters moss, ferns, grass and azalea over open natural ground in the world;
         * does nothing without a level. */
        private void overgrowthPatch(int centerX, int centerZ, int radius) {
            // The patch inspects the level directly, so it only affects spots where the world
            // already shows open air above dry grass, coarse dirt, rooted dirt or gravel when this
            // runs.
            if (level == null) return;
            int radiusSquared = radius * radius;
            for (int x = centerX - radius; x <= centerX + radius; x++) {
                for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                    if ((x - centerX) * (x - centerX) + (z - centerZ) * (z - centerZ) > radiusSquared
                            || !level.isEmptyBlock(world(x, 1, z))) continue;
                    BlockPos groundPos = world(x, 0, z);
                    BlockState ground = level.getBlockState(groundPos);
                    if (!level.getFluidState(groundPos).isEmpty() || !(ground.is(Blocks.GRASS_BLOCK)
                            || ground.is(Blocks.COARSE_DIRT) || ground.is(Blocks.ROOTED_DIRT)
                            || ground.is(Blocks.GRAVEL))) {
                        continue;
                    }
                    // Noise picks the ground and the plant separately. For example, 15 gives a
                    // moss block topped with short grass, while 41 leaves the ground alone and
                    // plants an azalea.
                    int noise = noise(x, 0, z);
                    if (noise < 18) set(x, 0, z, Blocks.MOSS_BLOCK.defaultBlockState());
                    else if (noise < 31) set(x, 0, z, Blocks.ROOTED_DIRT.defaultBlockState());
                    else if (noise < 40) set(x, 0, z, Blocks.COARSE_DIRT.defaultBlockState());
                    if (noise < 12) set(x, 1, z, Blocks.FERN.defaultBlockState());
                    else if (noise < 28) set(x, 1, z, Blocks.SHORT_GRASS.defaultBlockState());
                    else if (noise < 37) set(x, 1, z, Blocks.MOSS_CARPET.defaultBlockState());
                    else if (noise == 41 || noise == 43) set(x, 1, z, Blocks.AZALEA.defaultBlockState());
                    else if (noise == 47) set(x, 1, z, Blocks.FLOWERING_AZALEA.defaultBlockState());
                    else if (noise == 53) set(x, 1, z, Blocks.BROWN_MUSHROOM.defaultBlockState());
                }
            }
        }

        /**
         * A block at x -18..4, z 58..68, divided at x -7 into a library (west) and a workshop
         * (east). Doorways at z 62..64 pass through both end walls and the partition. The shelf
         * loop covers x -17, -15, -13, -11 and -9.
         */
        private void buildWorkshopAndLibrary() {
            roomShell(-18, 4, 58, 68, 6); wallZ(-7, 58, 68, 1, 6);
            clear(-7, 1, 62, -7, 3, 64); clear(-18, 1, 62, -18, 3, 64); clear(4, 1, 62, 4, 3, 64);
            gableRoofZ(-18, 4, 58, 68, 7);
            for (int x = -17; x <= -9; x += 2) { set(x, 1, 59, Blocks.BOOKSHELF.defaultBlockState()); set(x, 2, 59, Blocks.BOOKSHELF.defaultBlockState()); set(x, 1, 67, Blocks.CHISELED_BOOKSHELF.defaultBlockState()); }
            placeFacing(-13, 1, 63, Blocks.LECTERN, right); set(-9, 1, 65, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
        }

        /**
         * A walled plot from z 70 to 80 with a 3-wide gate at x -1..1. Ten graves stand at x -15,
         * -11, -7, -3, 1 and z 73, 76, each a slab with a headstone and wall post one row behind
         * it.
         */
        private void buildCemetery() {
            for (int x = -18; x <= 4; x++) {
                set(x, 1, 70, Blocks.STONE_BRICK_WALL.defaultBlockState());
                set(x, 1, 80, Blocks.STONE_BRICK_WALL.defaultBlockState());
            }
            for (int z = 71; z < DEPTH; z++) { set(-18, 1, z, Blocks.STONE_BRICK_WALL.defaultBlockState()); set(4, 1, z, Blocks.STONE_BRICK_WALL.defaultBlockState()); }
            clear(-1, 1, 70, 1, 2, 70);
            for (int x = -15; x <= 1; x += 4) for (int z = 73; z <= 78; z += 3) {
                set(x, 1, z, Blocks.STONE_BRICK_SLAB.defaultBlockState());
                set(x, 1, z + 1, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
                set(x, 2, z + 1, Blocks.STONE_BRICK_WALL.defaultBlockState());
            }
            pillar(-16, 1, 72, 5); placeLantern(-16, 6, 72, true);
        }

        /**
         * Three chambers occupy successively deeper bands (y -8..-2, -16..-10 and -24..-18), each
         * overlapping the next in z.
         */
        private void buildCrypt() {
            cryptRoom(-10, 22, 30, 53, -8, -2);
            cryptRoom(-15, 15, 42, 65, -16, -10);
            cryptRoom(-8, 22, 56, 77, -24, -18);
            // Each stair flight drops one block per block of z: from y 0 to -7 at x 12, from -8 to
            // -15 at x -7, and from -16 to -23 at x 8, linking the surface to each chamber in
            // turn.
            for (int i = 0; i < 8; i++) {
                cryptStep(12, -i, 45 + i, forward.getOpposite());
                cryptStep(-7, -8 - i, 48 + i, forward.getOpposite());
                cryptStep(8, -16 - i, 60 + i, forward.getOpposite());
            }
            for (int z : new int[]{34, 42, 50}) { pillar(-8, -7, z, -3); pillar(20, -7, z, -3); }
            // Five sarcophagi lie at x -6, 0, 6, 12 and 18 on the first chamber's floor.
            for (int x = -6; x <= 18; x += 6) sarcophagus(x, -7, 48);
            placeLantern(-8, -6, 32, true); placeLantern(20, -6, 51, true);
            for (int z = 46; z <= 62; z += 5) {
                set(-13, -15, z, Blocks.BONE_BLOCK.defaultBlockState());
                set(13, -15, z, Blocks.BONE_BLOCK.defaultBlockState());
                set(-12, -15, z, Blocks.QUARTZ_SLAB.defaultBlockState());
                set(12, -15, z, Blocks.QUARTZ_SLAB.defaultBlockState());
            }
            placeLantern(0, -15, 44, true);
            set(0, -14, 64, Blocks.IRON_BARS.defaultBlockState());
            for (int z = 58; z <= 75; z += 4) {
                pillar(-6, -23, z, -19); pillar(20, -23, z, -19);
            }
            for (int x = -4; x <= 18; x += 4) {
                set(x, -23, 75, Blocks.CHISELED_DEEPSLATE.defaultBlockState());
                set(x, -22, 75, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            }
            set(6, -23, 73, Blocks.LODESTONE.defaultBlockState());
            placeSupported(4, -22, 73, Blocks.CANDLE.defaultBlockState());
            placeSupported(8, -22, 73, Blocks.CANDLE.defaultBlockState());
            cobweb(-4, -22, 60); cobweb(18, -21, 70);
        }

        /**
         * Scatters debris along the nave's inner walls, at fixed rubble points, and in a few
         * overgrown spots. At each rubble point, a second noise sample can add a slab one block
         * toward +x.
         */
        private void addRuinDetails() {
            for (int z : new int[]{31, 39, 47, 55, 63}) {
                set(7, 1, z, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
                set(8, 1, z + 1, Blocks.STONE_BRICK_SLAB.defaultBlockState());
                if (z % 2 == 1) set(27, 1, z, Blocks.COBBLESTONE.defaultBlockState());
            }
            cobweb(12, 2, 52); cobweb(26, 6, 47); cobweb(-17, 2, 29); cobweb(3, 2, 61);
            set(-30, 1, 67, Blocks.MOSS_CARPET.defaultBlockState());
            set(29, 1, 72, Blocks.SHORT_GRASS.defaultBlockState());
            for (int[] rubble : new int[][]{{4,20},{4,51},{30,27},{30,58},{-16,7},{-18,28},{-17,53},{-30,66},{3,69},{25,75}}) {
                int x = rubble[0], z = rubble[1];
                set(x, 1, z, noise(x, 1, z) < 55 ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState());
                if (noise(x, 2, z) < 45) set(x + 1, 1, z, Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
            set(5, 1, 52, Blocks.AZALEA_LEAVES.defaultBlockState());
            set(29, 1, 49, Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState());
            set(-17, 1, 33, Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState());
            set(-17, 2, 33, Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState());
            set(5, 1, 29, Blocks.MOSSY_STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, right.getOpposite()));
            set(29, 1, 56, Blocks.MOSSY_STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, right));
        }

        /**
         * Fits out the west wing, with kitchen, refectory and dormitory from front to back, and
         * the workshop half of the east building, using forward and right to orient each item.
         */
        private void furnish() {
            placeFacing(-29, 1, 15, Blocks.SMOKER, forward); placeFacing(-27, 1, 15, Blocks.FURNACE, forward);
            set(-25, 1, 15, Blocks.CAULDRON.defaultBlockState()); placeFacing(-22, 1, 15, Blocks.BARREL, forward);
            placeFacing(-27, 1, 23, Blocks.CAMPFIRE, forward); placeLantern(-29, 1, 28, false);
            longTable(-27, 1, 35, 9);
            placeFacing(-21, 1, 39, Blocks.BARREL, right.getOpposite()); placeLantern(-29, 1, 45, false);
            placeBed(-29, 1, 53, Blocks.RED_BED, forward); placeBed(-25, 1, 53, Blocks.RED_BED, forward); placeBed(-21, 1, 53, Blocks.RED_BED, forward);
            set(-29, 1, 61, Blocks.RED_CARPET.defaultBlockState()); set(-25, 1, 61, Blocks.RED_CARPET.defaultBlockState()); placeLantern(-21, 1, 61, false);
            placeFacing(-5, 1, 60, Blocks.STONECUTTER, forward); set(-2, 1, 60, Blocks.SMITHING_TABLE.defaultBlockState());
            placeFacing(1, 1, 60, Blocks.CHIPPED_ANVIL, right); placeGrindstone(-5, 1, 66, forward.getOpposite());
            set(-2, 1, 66, Blocks.CRAFTING_TABLE.defaultBlockState()); placeFacing(2, 1, 66, Blocks.BARREL, forward.getOpposite());
            placeLantern(2, 2, 60, false);
        }

        /**
         * Lights go in first. The pristine return then skips the vault ceilings and niches,
         * because those depend on crypt rooms that are only built for ruins.
         */
        private void lightAndVault() {
            for (int z = 16; z <= 60; z += 8) {
                abbeyBracket(8, 6, z); abbeyBracket(26, 6, z);
            }
            abbeyBracket(-29, 4, 20); abbeyBracket(-29, 4, 40); abbeyBracket(-21, 4, 60);
            abbeyBracket(-16, 4, 62); abbeyBracket(1, 4, 62);
            // The candles at x -27, y 3, z 36, 39 and 42 sit above the long table's y 2 pressure
            // plates.
            for (int z = 36; z <= 42; z += 3) placeSupported(-27, 3, z, Blocks.CANDLE.defaultBlockState());
            placeSupported(17, 3, 75, Blocks.CANDLE.defaultBlockState());
            if (pristine) return;
            // Each vault lies one block inside its chamber in x and z, and one block below that
            // chamber's top.
            vaultCeiling(-9, 21, 31, 52, -3, Blocks.DEEPSLATE_BRICK_STAIRS);
            vaultCeiling(-14, 14, 43, 64, -11, Blocks.DEEPSLATE_BRICK_STAIRS);
            vaultCeiling(-7, 21, 57, 76, -19, Blocks.DEEPSLATE_BRICK_STAIRS);
            for (int z : new int[]{36, 44, 52}) { wallNiche(22, -6, z, -1); set(22, -6, z, Blocks.IRON_CHAIN.defaultBlockState()); if (z == 44) placeLantern(22, -5, z, true); }
            for (int z : new int[]{48, 58}) { wallNiche(15, -14, z, -1); set(15, -14, z, Blocks.IRON_CHAIN.defaultBlockState()); }
        }

        /**
         * The lantern hangs under the fence post, one block lower.
         */
        private void abbeyBracket(int x, int y, int z) {
            set(x, y, z, Blocks.DARK_OAK_FENCE.defaultBlockState());
            set(x, y - 1, z, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }

        private void buildFoundation() {
            if (level == null) return;
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                // A ruin's crypt columns are founded from the deepest crypt floor, so the crypt stays open.
                for (int z = 0; z <= DEPTH; z++) foundationColumn(level, x, z, !pristine && x >= -15 && x <= 22 && z >= 30 && z <= 77 ? -CRYPT_DEPTH : -3);
            }
            blendTerrainApron(level, HALF_WIDTH, DEPTH, HEIGHT);
        }

        /**
         * Spawners and loot chests go one block above each crypt floor (-7, -15, -23), one set per
         * level. The workshop supply chest is placed for both variants.
         */
        private void finishBlockEntities() {
            if (!pristine) {
                placeSpawner(5, -7, 38, EntityType.ZOMBIE); placeSpawner(-5, -15, 56, EntityType.SKELETON); placeSpawner(12, -23, 68, EntityType.CAVE_SPIDER);
                placeLootChest(17, -7, 48, BuiltInLootTables.SIMPLE_DUNGEON);
                placeLootChest(10, -15, 62, BuiltInLootTables.ABANDONED_MINESHAFT);
                placeLootChest(18, -23, 73, BuiltInLootTables.STRONGHOLD_CORRIDOR);
            }
            placeSupplyChest(0, 1, 66, SUPPLY_CHEST_KEY);
        }

        /**
         * A slab foot, a full block and a slab lid, running one block in +z.
         */
        private void sarcophagus(int x, int y, int z) {
            set(x, y, z, Blocks.POLISHED_ANDESITE_SLAB.defaultBlockState());
            set(x, y, z + 1, Blocks.POLISHED_ANDESITE.defaultBlockState());
            set(x, y + 1, z + 1, Blocks.STONE_BRICK_SLAB.defaultBlockState());
        }

        /**
         * The ridge runs along z, with slopes across x, and the roof overhangs each wall by one
         * block. Rise is the distance to the nearer overhang. For the church (x 6..28), that means
         * x 5..29 with centre 17, so the ridge slab sits at eaveY + 12. Tie beams run every 5
         * blocks from minZ + 2.
         */
        private void gableRoofX(int minX, int maxX, int minZ, int maxZ, int eaveY) {
            gableWallX(minZ, minX, maxX, eaveY); gableWallX(maxZ, minX, maxX, eaveY);
            int roofMin = minX - 1;
            int roofMax = maxX + 1;
            int center = (roofMin + roofMax) / 2;
            for (int z = minZ - 1; z <= maxZ + 1; z++) {
                for (int x = roofMin; x <= roofMax; x++) {
                    int rise = Math.min(x - roofMin, roofMax - x);
                    if (x == center) {
                        set(x, eaveY + rise, z, Blocks.DARK_OAK_SLAB.defaultBlockState());
                    } else set(x, eaveY + rise, z, Blocks.DARK_OAK_STAIRS.defaultBlockState()
                            .setValue(StairBlock.FACING, x < center ? right : right.getOpposite()));
                }
            }
            for (int z = minZ + 2; z < maxZ; z += 5) for (int x = minX; x <= maxX; x++) {
                set(x, eaveY - 1, z, Blocks.DARK_OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, right.getAxis()));
            }
        }

        /**
         * Same as gableRoofX with the axes swapped. For the workshop (z 58..68), the span is
         * 57..69 with centre 63, putting the ridge at eaveY + 6.
         */
        private void gableRoofZ(int minX, int maxX, int minZ, int maxZ, int eaveY) {
            gableWallZ(minX, minZ, maxZ, eaveY); gableWallZ(maxX, minZ, maxZ, eaveY);
            int roofMin = minZ - 1;
            int roofMax = maxZ + 1;
            int center = (roofMin + roofMax) / 2;
            for (int x = minX - 1; x <= maxX + 1; x++) {
                for (int z = roofMin; z <= roofMax; z++) {
                    int rise = Math.min(z - roofMin, roofMax - z);
                    if (z == center) {
                        set(x, eaveY + rise, z, Blocks.DARK_OAK_SLAB.defaultBlockState());
                    } else set(x, eaveY + rise, z, Blocks.DARK_OAK_STAIRS.defaultBlockState()
                            .setValue(StairBlock.FACING, z < center ? forward : forward.getOpposite()));
                }
            }
            for (int x = minX + 2; x < maxX; x += 5) for (int z = minZ; z <= maxZ; z++) {
                set(x, eaveY - 1, z, Blocks.DARK_OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, forward.getAxis()));
            }
        }

        private void gableWallX(int z, int minX, int maxX, int eaveY) {
            int center = (minX + maxX) / 2;
            // Fills the triangle from eaveY up to, but not including, eaveY plus the distance to
            // the nearer end. For the church front (6..28), the keystone lands at 14 + 11 = 25,
            // just under the roof's ridge slab at 26.
            for (int x = minX; x <= maxX; x++) for (int y = eaveY, top = eaveY + Math.min(x - minX, maxX - x); y < top; y++) set(x, y, z, wallStone(x, y, z));
            set(center, eaveY + (maxX - minX) / 2, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        }

        private void gableWallZ(int x, int minZ, int maxZ, int eaveY) {
            int center = (minZ + maxZ) / 2;
            for (int z = minZ; z <= maxZ; z++) for (int y = eaveY, top = eaveY + Math.min(z - minZ, maxZ - z); y < top; y++) set(x, y, z, wallStone(x, y, z));
            set(x, eaveY + (maxZ - minZ) / 2, center, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        }

        /**
         * The outer stub is 3 lower than the main pier, and its stair cap sits at height - 2 (7
         * for a height of 9), facing back toward the wall.
         */
        private void buttress(int x, int z, int outwardX, int height) {
            pillar(x, 1, z, height); pillar(x + outwardX, 1, z, height - 3);
            set(x + outwardX, height - 2, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, outwardX < 0 ? right : right.getOpposite()));
        }

        /**
         * Every other table position gets a seat on both sides, with the two seats facing opposite
         * ways.
         */
        private void longTable(int x, int y, int z, int length) {
            for (int i = 0; i < length; i++) {
                set(x, y, z + i, Blocks.OAK_FENCE.defaultBlockState());
                set(x, y + 1, z + i, Blocks.DARK_OAK_PRESSURE_PLATE.defaultBlockState());
                if (i % 2 == 0) {
                    placeSeat(x - 1, y, z + i, Blocks.SPRUCE_STAIRS, right);
                    placeSeat(x + 1, y, z + i, Blocks.SPRUCE_STAIRS, right.getOpposite());
                }
            }
        }

        private void ruinedWallZ(int x, int minZ, int maxZ, int nominalHeight) {
            for (int z = minZ; z <= maxZ; z++) {
                // pattern 0 cuts the wall to 3, patterns 1..3 cut it by 5, and the rest stand full
                // height. For example, x 6, z 43 gives 102 + 473 = 575 = 23 x 25, so pattern 0 and
                // a height of 3.
                int pattern = Math.floorMod(x * 17 + z * 11, 23);
                int height = pristine ? nominalHeight : pattern == 0 ? 3 : pattern < 4 ? nominalHeight - 5 : nominalHeight;
                pillar(x, 1, z, height);
            }
        }

        private void ruinedPillar(int x, int minY, int z, int nominalHeight) {
            // pattern 0 leaves a gap, and 1..3 shortens the pillar by 2. For example, x -32, z 0
            // gives floorMod(-416, 19) = 2, so the pillar is 2 lower.
            int pattern = Math.floorMod(x * 13 + z * 7, 19);
            if (pristine) { pillar(x, minY, z, nominalHeight); return; }
            if (pattern == 0) return;
            pillar(x, minY, z, pattern < 4 ? nominalHeight - 2 : nominalHeight);
        }

        /** Path block for the garth: mostly coarse dirt, with rooted dirt, mossy cobblestone and gravel. */
        private BlockState courtyardPath(int x, int z) {
            // Integer division buckets the noise by tens; for example, 73 gives 7, which is mossy
            // cobblestone.
            return switch (noise(x, 0, z) / 10) {
                case 0, 1, 2, 3, 4 -> Blocks.COARSE_DIRT.defaultBlockState();
                case 5, 6 -> Blocks.ROOTED_DIRT.defaultBlockState();
                case 7 -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
                default -> Blocks.GRAVEL.defaultBlockState();
            };
        }

        private BlockState path(int x, int z) {
            // Since 5z is always a multiple of 5, only x decides the result, and only x values
            // that are multiples of 5 give mossy cobblestone. On the central path, that is the
            // whole x 0 line.
            return Math.floorMod(x * 7 + z * 5, 5) == 0 ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : Blocks.GRAVEL.defaultBlockState();
        }

        private BlockState cryptPalette(int x, int y, int z) {
            // Two residues out of 13 give cobbled deepslate, one gives cracked bricks, one gives
            // mossy bricks, and the other nine give deepslate bricks. For example, (0, 0, 1) gives
            // 29 mod 13 = 3, which is mossy stone bricks.
            return switch (Math.floorMod(x * 19 + y * 23 + z * 29, 13)) {
                case 0, 1 -> Blocks.COBBLED_DEEPSLATE.defaultBlockState();
                case 2 -> Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
                case 3 -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
                default -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            };
        }
    }
}
