/*
 * Abstract base for procedural structure generators that write blocks through a BlockSink in a
 * local frame: x runs toward the right of the facing, z runs forward, and y is measured from the
 * origin. transform and world turn local coordinates into world positions. Subclasses supply the
 * wallStone and undergroundStone palettes, which the wall, floor, crypt and foundation helpers
 * draw on. Position-hashed noise, optionally seeded, picks weathered variants, and pristine mode
 * turns off damage and cobwebs. blendTerrainApron surveys the heightmap around a rectangular
 * footprint, smooths it, clears above the footprint and eases a surrounding ring of ground toward
 * the structure's base level.
 */
package com.lorrinex.fluidexpanse.structure;

import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallSkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.registries.DeferredHolder;

public abstract class StructureBuilder {
    /**
     * Width in blocks of the surveyed ring on every side of the footprint, and the upper limit of
     * apronRun.
     */
    public static final int APRON = 24;

    /** Terrain grade run: blocks of blend runway per block of height difference. */
    private static final float SLOPE_RUN = 2.5F;

    /**
     * Every block write and read, and every chest and spawner, goes through this sink in local
     * coordinates.
     */
    protected final BlockSink sink;
    protected final BlockPos origin;
    protected final Direction forward;
    /**
     * Derived as the clockwise turn of forward, so local +x is always to the right when facing
     * forward.
     */
    protected final Direction right;
    /**
     * Mixed into weatherNoise, where zero reproduces the unseeded pattern.
     */
    protected final long seed;
    /**
     * When true, damage always returns false and cobweb places nothing.
     */
    protected final boolean pristine;

    protected StructureBuilder(final BlockSink sink, final BlockPos origin, final Direction forward) {
        this(sink, origin, forward, 0L, false);
    }

    protected StructureBuilder(final BlockSink sink, final BlockPos origin, final Direction forward,
                               final long seed) {
        this(sink, origin, forward, seed, false);
    }

    protected StructureBuilder(final BlockSink sink, final BlockPos origin, final Direction forward,
                               final long seed, final boolean pristine) {
        this.sink = sink;
        this.origin = origin;
        this.forward = forward;
        this.right = forward.getClockWise();
        this.seed = seed;
        this.pristine = pristine;
    }

    /**
     * Example: forward NORTH (step z -1) makes right EAST (step x +1), so local (2, 1, 3) becomes
     * origin offset by x +2, y +1, z -3.
     */
    public static BlockPos transform(final BlockPos origin, final Direction forward,
                                     final int localX, final int localY, final int localZ) {
        final Direction localRight = forward.getClockWise();
        return origin.offset(localRight.getStepX() * localX + forward.getStepX() * localZ, localY,
                localRight.getStepZ() * localX + forward.getStepZ() * localZ);
    }

    //Deterministic weathering noise in [0, 100), derived from the block position only, with no RNG state.
    public static int weatherNoise(final int x, final int y, final int z) {
        return weatherNoise(0L, x, y, z);
    }

    //Seeded variant; a zero seed gives the same values as the unseeded noise.
    public static int weatherNoise(final long seed, final int x, final int y, final int z) {
        // The long literals make each product a long multiplication, and * binds tighter than ^,
        // so each coordinate is scaled before the XOR.
        long h = x * 73428767L ^ y * 912931L ^ z * 43828957L;

        if (seed != 0L) {
            h ^= seed * -7046029254386353131L;
        }
        // Folds high bits into the low bits before the modulo, so nearby positions differ more.
        h ^= h >>> 29;
        // floorMod keeps the result in 0..99 even when h is negative.
        return (int) Math.floorMod(h, 100L);
    }

    /**
     * chance is a percentage threshold against the 0..99 noise: 30 passes at the positions whose
     * noise is 0 through 29.
     */
    protected boolean damage(final int x, final int y, final int z, final int chance) {
        return !this.pristine && noise(x, y, z) < chance;
    }

    protected void cobweb(final int x, final int y, final int z) {
        if (!this.pristine) {
            this.set(x, y, z, Blocks.COBWEB.defaultBlockState());
        }
    }

    protected int noise(final int x, final int y, final int z) {
        return weatherNoise(this.seed, x, y, z);
    }

    //Every item registered by this mod except the creative Cryptidsdex, read from the live registry.
    static List<Identifier> modSupplyIds() {
        // Order follows the registry's entry order.
        return ModContent.ITEMS.getEntries().stream()
                .map(DeferredHolder::getId)
                .filter(id -> !id.equals(ModContent.CREATIVE_CRYPTIDSDEX.getId()))
                .toList();
    }

    //One fresh stack per mod item, excluding the creative Cryptidsdex.
    static List<ItemStack> modSupplies() {
        // holder.get() resolves the registered item, so the registry entries must already be bound
        // when this is called.
        return ModContent.ITEMS.getEntries().stream()
                .filter(holder -> !holder.getId().equals(ModContent.CREATIVE_CRYPTIDSDEX.getId()))
                .map(holder -> new ItemStack(holder.get()))
                .toList();
    }

    /**
     * Palette for above-ground masonry, used by walls, pillars, floors, the top of foundations and
     * placeSupported.
     */
    protected abstract BlockState wallStone(int x, int y, int z);

    /**
     * Palette for crypt shells, dungeon arches and niche backing.
     */
    protected abstract BlockState undergroundStone(int x, int y, int z);

    protected void set(final int x, final int y, final int z, final BlockState state) {
        this.sink.set(x, y, z, state);
    }

    /**
     * Both corners are inclusive and may be given in either order.
     */
    protected void clear(final int x1, final int y1, final int z1, final int x2, final int y2, final int z2) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    this.set(x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    protected void pillar(final int x, final int fromY, final int z, final int toY) {
        for (int y = fromY; y <= toY; y++) {
            this.set(x, y, z, this.wallStone(x, y, z));
        }
    }

    protected void wallX(final int z, final int fromX, final int toX, final int fromY, final int toY) {
        for (int x = fromX; x <= toX; x++) {
            for (int y = fromY; y <= toY; y++) {
                this.set(x, y, z, this.wallStone(x, y, z));
            }
        }
    }

    protected void wallZ(final int x, final int fromZ, final int toZ, final int fromY, final int toY) {
        for (int z = fromZ; z <= toZ; z++) {
            for (int y = fromY; y <= toY; y++) {
                this.set(x, y, z, this.wallStone(x, y, z));
            }
        }
    }

    /**
     * Corner columns are written by two wall calls, and the later call's block stays.
     */
    protected void roomShell(final int minX, final int maxX, final int minZ, final int maxZ, final int inside) {
        this.floor(minX, maxX, minZ, maxZ, true);
        this.wallX(minZ, minX, maxX, 1, inside);
        this.wallX(maxZ, minX, maxX, 1, inside);
        this.wallZ(minX, minZ, maxZ, 1, inside);
        this.wallZ(maxX, minZ, maxZ, 1, inside);
    }

    /**
     * floorMod keeps the stripe test correct for negative sums: (0,0), (3,4) and (-2,-5) all give
     * 0 and become polished andesite.
     */
    protected void floor(final int minX, final int maxX, final int minZ, final int maxZ, final boolean diamonds) {
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                this.set(x, 0, z, diamonds && Math.floorMod(x + z, 7) == 0 ? Blocks.POLISHED_ANDESITE.defaultBlockState() : this.wallStone(x, 0, z));
            }
        }
    }

    /**
     * Merlons sit on even offsets from minX and minZ, so whether the max corners get one depends
     * on the span's parity.
     */
    protected void battlements(final int minX, final int maxX, final int minZ, final int maxZ, final int y) {
        for (int x = minX; x <= maxX; x++) {
            if ((x - minX) % 2 == 0) {
                this.set(x, y, minZ, this.wallStone(x, y, minZ));
                this.set(x, y, maxZ, this.wallStone(x, y, maxZ));
            }
        }
        for (int z = minZ; z <= maxZ; z++) {
            if ((z - minZ) % 2 == 0) {
                this.set(minX, y, z, this.wallStone(minX, y, z));
                this.set(maxX, y, z, this.wallStone(maxX, y, z));
            }
        }
    }

    /**
     * Example with centerX 0, baseY 1, height 4: x -2..2 is cleared for y 1..3, x -1..1 at y 4
     * with inward-facing stairs at x ±2, and a chiseled keystone at (0, 5).
     */
    protected void pointedOpeningX(final int z, final int centerX, final int baseY, final int height) {
        this.clear(centerX - 2, baseY, z, centerX + 2, baseY + height - 2, z);
        this.clear(centerX - 1, baseY + height - 1, z, centerX + 1, baseY + height - 1, z);
        this.set(centerX - 2, baseY + height - 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, this.right));
        this.set(centerX + 2, baseY + height - 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, this.right.getOpposite()));
        this.set(centerX, baseY + height, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
    }

    /**
     * Same arch as pointedOpeningX, cut in a wall of constant local x, so the stairs face along
     * forward.
     */
    protected void pointedOpeningZ(final int x, final int centerZ, final int baseY, final int height) {
        this.clear(x, baseY, centerZ - 2, x, baseY + height - 2, centerZ + 2);
        this.clear(x, baseY + height - 1, centerZ - 1, x, baseY + height - 1, centerZ + 1);
        this.set(x, baseY + height - 1, centerZ - 2, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, this.forward));
        this.set(x, baseY + height - 1, centerZ + 2, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, this.forward.getOpposite()));
        this.set(x, baseY + height, centerZ, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
    }

    protected void windowZ(final int x, final int z, final int baseY, final int topY, final BlockState glass) {
        this.clear(x, baseY, z, x, topY, z);
        for (int y = baseY; y <= topY; y++) {
            this.set(x, y, z, glass);
        }
        // The lintel stair's facing depends on which side of local x = 0 the window sits.
        this.set(x, topY + 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, x < 0 ? this.right : this.right.getOpposite()));
    }

    /**
     * All six faces are inclusive shell, and everything strictly inside becomes air.
     */
    protected void cryptRoom(final int minX, final int maxX, final int minZ, final int maxZ, final int floorY, final int ceilingY) {
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = floorY; y <= ceilingY; y++) {
                    final boolean shell = x == minX || x == maxX || z == minZ || z == maxZ || y == floorY || y == ceilingY;
                    this.set(x, y, z, shell ? this.undergroundStone(x, y, z) : Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * The stair faces outsideAxis, three blocks of headroom are opened above it, and the first of
     * those is widened one block on each local x side.
     */
    protected void cryptStep(final int x, final int floorY, final int z, final Direction outsideAxis) {
        this.set(x, floorY, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, outsideAxis));
        for (int y = 1; y <= 3; y++) {
            this.set(x, floorY + y, z, Blocks.AIR.defaultBlockState());
        }
        this.set(x - 1, floorY + 1, z, Blocks.AIR.defaultBlockState());
        this.set(x + 1, floorY + 1, z, Blocks.AIR.defaultBlockState());
    }

    /**
     * Horizontal facing is tried first, then six-way facing, and blocks with neither keep their
     * default state.
     */
    protected void placeFacing(final int x, final int y, final int z, final Block block, final Direction facing) {
        BlockState state = block.defaultBlockState();
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            state = state.setValue(HorizontalDirectionalBlock.FACING, facing);
        } else if (state.hasProperty(BlockStateProperties.FACING)) {
            state = state.setValue(BlockStateProperties.FACING, facing);
        }
        this.set(x, y, z, state);
    }

    protected void placeGrindstone(final int x, final int y, final int z, final Direction facing) {
        this.set(x, y, z, Blocks.GRINDSTONE.defaultBlockState().setValue(FaceAttachedHorizontalDirectionalBlock.FACE, AttachFace.FLOOR).setValue(FaceAttachedHorizontalDirectionalBlock.FACING, facing));
    }

    protected void placeSkull(final int x, final int y, final int z, final Direction facing) {
        // Standing skulls use the 16-step rotation, so the direction is converted by segment.
        this.set(x, y, z, Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, segment(facing)));
    }

    protected void placeWallSkull(final int x, final int y, final int z, final Direction facing) {
        this.set(x, y, z, Blocks.SKELETON_WALL_SKULL.defaultBlockState().setValue(WallSkullBlock.FACING, facing));
    }

    /**
     * Offsets are in the local frame: head equal to right puts the head half at local x + 1, and
     * head equal to forward puts it at local z + 1.
     */
    protected void placeBed(final int x, final int y, final int z, final Block bed, final Direction head) {
        final int headX = head == this.right ? 1 : head == this.right.getOpposite() ? -1 : 0;
        final int headZ = head == this.forward ? 1 : head == this.forward.getOpposite() ? -1 : 0;
        this.set(x, y, z, bed.defaultBlockState().setValue(BedBlock.FACING, head).setValue(BedBlock.PART, BedPart.FOOT));
        this.set(x + headX, y, z + headZ, bed.defaultBlockState().setValue(BedBlock.FACING, head).setValue(BedBlock.PART, BedPart.HEAD));
    }

    protected void placeSeat(final int x, final int y, final int z, final Block stairs, final Direction facing) {
        // The stair's back is set toward the opposite side, so someone sitting on it looks toward
        // facing.
        this.set(x, y, z, stairs.defaultBlockState().setValue(StairBlock.FACING, facing.getOpposite()));
    }

    private static int segment(final Direction facing) {
        // toYRot gives SOUTH 0, WEST 90, NORTH 180 and EAST 270, so EAST maps to 270 * 16 / 360 =
        // 12 and NORTH to 8.
        return Math.floorMod((int) (facing.toYRot() * 16.0F / 360.0F), 16);
    }

    /**
     * Upside-down stairs run the full z span on both x edges, facing each other to form a vault's
     * springers.
     */
    protected void vaultCeiling(final int minX, final int maxX, final int minZ, final int maxZ, final int y, final Block stairs) {
        for (int z = minZ; z <= maxZ; z++) {
            this.set(minX, y, z, stairs.defaultBlockState().setValue(StairBlock.FACING, this.right.getOpposite()).setValue(StairBlock.HALF, Half.TOP));
            this.set(maxX, y, z, stairs.defaultBlockState().setValue(StairBlock.FACING, this.right).setValue(StairBlock.HALF, Half.TOP));
        }
    }

    /**
     * Side columns run from floorY up to just below ceilingY, and upside-down corbel stairs sit
     * one block inside them at ceiling height.
     */
    protected void dungeonArch(final int minX, final int maxX, final int z, final int floorY, final int ceilingY, final Block stairs) {
        for (int y = floorY; y < ceilingY; y++) {
            this.set(minX, y, z, this.undergroundStone(minX, y, z));
            this.set(maxX, y, z, this.undergroundStone(maxX, y, z));
        }
        this.set(minX, ceilingY - 1, z, this.undergroundStone(minX, ceilingY - 1, z));
        this.set(maxX, ceilingY - 1, z, this.undergroundStone(maxX, ceilingY - 1, z));
        this.set(minX + 1, ceilingY, z, stairs.defaultBlockState().setValue(StairBlock.FACING, this.right.getOpposite()).setValue(StairBlock.HALF, Half.TOP));
        this.set(maxX - 1, ceilingY, z, stairs.defaultBlockState().setValue(StairBlock.FACING, this.right).setValue(StairBlock.HALF, Half.TOP));
    }

    protected void wallNiche(final int x, final int floorY, final int z, final int outsideNormalX) {
        for (int y = 0; y <= 1; y++) {
            this.set(x, floorY + y, z, Blocks.AIR.defaultBlockState());
        }
        this.set(x, floorY + 2, z, Blocks.DEEPSLATE_BRICK_SLAB.defaultBlockState());
        // The backing goes opposite the normal: outsideNormalX 1 at x 5 puts stone at x 4 for both
        // open heights.
        this.set(x - outsideNormalX, floorY, z, this.undergroundStone(x - outsideNormalX, floorY, z));
        this.set(x - outsideNormalX, floorY + 1, z, this.undergroundStone(x - outsideNormalX, floorY + 1, z));
    }

    /**
     * Reads the live level rather than the sink, stops at the first solid, fluid-free block, and
     * fills at most 48 blocks. Example: groundY 0 with rock at -5 gives wallStone at -1..-3, a
     * deepslate mix at -4, then stops.
     */
    protected void foundationColumn(final ServerLevel level, final int x, final int z, final int groundY) {
        for (int down = 1; down <= 48; down++) {
            final int y = groundY - down;
            final BlockPos resting = this.world(x, y, z);
            if (level.getBlockState(resting).isSolid() && level.getFluidState(resting).isEmpty()) {
                return;
            }
            this.set(x, y, z, down <= 3 ? this.wallStone(x, y, z) : (this.noise(x, y, z) < 55 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState() : Blocks.DEEPSLATE_BRICKS.defaultBlockState()));
        }
    }

    /**
     * Grades the surrounding terrain into the structure: inside the footprint everything above the
     * structure height is cleared, and in a ring around it the ground is eased from the base level
     * out to the natural height over a run that grows with the height difference.
     */
    protected void blendTerrainApron(final ServerLevel level, final int halfFrontage,
                                     final int depth, final int height) {
        // Covers local x from -halfFrontage-APRON to halfFrontage+APRON and z from -APRON to
        // depth+APRON. Example: halfFrontage 10 and depth 30 give 69 by 79.
        final int width = 2 * (halfFrontage + APRON) + 1;
        final int length = depth + 2 * APRON + 1;
        final int[] grid = new int[width * length];

        for (int ix = 0; ix < width; ix++) {
            for (int iz = 0; iz < length; iz++) {
                // Cells are flattened as ix * length + iz and hold ground heights relative to the
                // origin.
                grid[ix * length + iz] = this.rawHeight(level, ix - halfFrontage - APRON, iz - APRON);
            }
        }

        //Two passes, so single-block bumps in the survey don't show up in the grade.
        smooth(grid, width, length);
        smooth(grid, width, length);

        for (int ix = 0; ix < width; ix++) {
            for (int iz = 0; iz < length; iz++) {
                final int x = ix - halfFrontage - APRON;
                final int z = iz - APRON;
                // Chebyshev-style distance from the footprint rectangle, with zero or less inside
                // it.
                final int outside = outsideBy(x, z, halfFrontage, depth);

                if (outside <= 0) {
                    // Inside the footprint only the 40 blocks above the structure height are
                    // emptied.
                    this.clearOverhead(x, height + 1, z, height + 40);
                    continue;
                }

                final int natural = grid[ix * length + iz];
                // Taller or deeper neighbouring ground gets a wider run, so the slope stays
                // gentle.
                final int slopeRun = apronRun(natural);

                if (outside >= slopeRun) {
                    //Beyond the run the ground is left untouched.
                    continue;
                }

                final float t = (float) outside / slopeRun;
                // Smoothstep easing. Example: outside 2 with run 10 gives t 0.2 and eased 0.104,
                // so natural 8 grades to round(0.83) = 1, rising toward 8 at the run's edge.
                final float eased = t * t * (3.0F - (2.0F * t));

                this.gradeColumn(level, x, z, Math.round(natural * eased), natural);
            }
        }
    }

    /**
     * Only non-air blocks are rewritten, which skips needless writes through the sink.
     */
    private void clearOverhead(final int x, final int fromY, final int z, final int toY) {
        for (int y = fromY; y <= toY; y++) {
            if (!this.at(x, y, z).isAir()) {
                this.set(x, y, z, Blocks.AIR.defaultBlockState());
            }
        }
    }

    //Width of the graded ring: SLOPE_RUN blocks per block of height difference, clamped to [2, APRON].
    static int apronRun(final int naturalHeight) {
        // Example: natural 3 gives round(7.5) = 8, natural 0 is raised to 2, natural -4 gives 10,
        // and natural 12 gives 30, capped at 24.
        return Math.min(APRON, Math.max(2, Math.round(Math.abs(naturalHeight) * SLOPE_RUN)));
    }

    //Plain 5x5 box blur. grid is flattened ix * depth + iz.
    private static void smooth(final int[] grid, final int width, final int depth) {
        // Reading from the copy makes each cell blur the pass's input rather than values already
        // blurred in this pass.
        final int[] src = grid.clone();

        for (int ix = 0; ix < width; ix++) {
            for (int iz = 0; iz < depth; iz++) {
                int sum = 0, n = 0;

                for (int dx = -2; dx <= 2; dx++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        final int nx = ix + dx, nz = iz + dz;

                        // Edge cells average only in-bounds neighbours, for example 9 at a corner,
                        // and n is never zero because the centre cell is always counted.
                        if (nx >= 0 && nz >= 0 && nx < width && nz < depth) {
                            sum += src[nx * depth + nz];
                            n++;
                        }
                    }
                }

                grid[ix * depth + iz] = Math.round((float) sum / n);
            }
        }
    }

    //Blocks outside the footprint rectangle (|x| <= halfFrontage, 0 <= z <= depth); zero or less inside it.
    private static int outsideBy(final int x, final int z, final int halfFrontage, final int depth) {
        // Example with halfFrontage 10 and depth 30: x -13, z 35 gives dx 3 and dz 5, so 5.
        final int dx = Math.abs(x) - halfFrontage;
        final int dz = z < 0 ? -z : z - depth;
        return Math.max(dx, dz);
    }

    private int rawHeight(final ServerLevel level, final int x, final int z) {
        // Height of the first block above the ground relative to the origin, clamped to -24..48.
        return Math.max(-24, Math.min(48, this.groundPos(level, x, z).getY() + 1 - this.origin.getY()));
    }

    //The heightmap top is often growth such as a treetop, so step down past growth to the real
    //ground, at most 48 blocks.
    private BlockPos groundPos(final ServerLevel level, final int x, final int z) {
        // The OCEAN_FLOOR heightmap position is the first block above the top non-fluid blocking
        // block, so one step down lands on that block.
        final BlockPos.MutableBlockPos pos = level.getHeightmapPos(Heightmap.Types.OCEAN_FLOOR, world(x, 0, z)).mutable().move(0, -1, 0);

        for (int stepsDown = 0; stepsDown < 48 && isGrowth(level.getBlockState(pos)); stepsDown++) {
            pos.move(0, -1, 0);
        }

        return pos.immutable();
    }

    static boolean isGrowth(final BlockState state) {
        // Any non-solid state counts, so air, plants and fluids are stepped through as well as
        // leaves.
        if (!state.isSolid() || state.getBlock() instanceof LeavesBlock) {
            return true;
        }

        // Suffix and name checks on the registry path also catch modded wood, stems and similar
        // blocks that share vanilla naming.
        final String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();

        return path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem")
                || path.endsWith("_hyphae") || path.endsWith("_leaves")
                || path.endsWith("_mushroom_block") || path.equals("bamboo")
                || path.equals("snow") || path.equals("cactus")
                || path.equals("pumpkin") || path.equals("melon");
    }

    private void gradeColumn(final ServerLevel level, final int x, final int z, final int target, final int natural) {
        final BlockPos ground = groundPos(level, x, z);
        // Surface and subsoil are sampled from the real column, so the graded slope reuses local
        // materials unless they are growth.
        BlockState cap = level.getBlockState(ground);
        BlockState fill = level.getBlockState(ground.below(2));

        if (isGrowth(cap)) cap = Blocks.GRASS_BLOCK.defaultBlockState();
        if (isGrowth(fill)) fill = Blocks.DIRT.defaultBlockState();

        //Clear everything above the new surface, with headroom for trees standing on the old one.
        final int removeTo = Math.max(natural, target) + 48;

        this.clearOverhead(x, target + 1, z, removeTo);
        this.set(x, target, z, cap);
        for (int y = 1; y <= 3; y++) {
            this.set(x, target - y, z, fill);
        }
        // Only runs when raising ground. Example: target 6, natural 2 sets the cap at 6, fill at
        // 5..3, then coarse dirt or stone at 2 down to -1. With target 2 and natural 6 the loop
        // does nothing.
        for (int y = target - 4; y >= Math.min(natural, target) - 3; y--) {
            this.set(x, y, z, this.noise(x, y, z) < 35 ? Blocks.COARSE_DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState());
        }
    }

    /**
     * Reads through the sink in local coordinates, so it can see blocks this builder already set.
     */
    protected BlockState at(final int x, final int y, final int z) {
        return this.sink.at(x, y, z);
    }

    protected boolean solidAt(final int x, final int y, final int z) {
        return this.at(x, y, z).isSolid();
    }

    /**
     * Hangs when something solid is above, stands when something solid is below, and places
     * nothing otherwise.
     */
    protected void placeLantern(final int x, final int y, final int z, final boolean soul) {
        final Block kind = soul ? Blocks.SOUL_LANTERN : Blocks.LANTERN;

        if (this.solidAt(x, y + 1, z)) {
            this.set(x, y, z, kind.defaultBlockState().setValue(LanternBlock.HANGING, true));
        } else if (this.solidAt(x, y - 1, z)) {
            this.set(x, y, z, kind.defaultBlockState());
        }
    }

    protected void placeSupported(final int x, final int y, final int z, final BlockState state) {
        // Makes sure the placed state has a solid block under it by filling that spot with
        // wallStone.
        if (!this.solidAt(x, y - 1, z)) {
            this.set(x, y - 1, z, this.wallStone(x, y - 1, z));
        }

        this.set(x, y, z, state);
    }

    protected void placeSpawner(final int x, final int y, final int z, final EntityType<?> type) {
        this.sink.spawner(x, y, z, type);
    }

    protected void placeLootChest(final int x, final int y, final int z, final ResourceKey<LootTable> table) {
        // Chests face opposite forward.
        this.sink.lootChest(x, y, z, this.forward.getOpposite(), table);
    }

    protected void placeSupplyChest(final int x, final int y, final int z, final String labelKey) {
        this.sink.supplyChest(x, y, z, this.forward.getOpposite(), labelKey);
    }

    protected BlockPos world(final int x, final int y, final int z) {
        return transform(this.origin, this.forward, x, y, z);
    }

    /**
     * Returns false so a caller can report a translated error and fail in one statement.
     */
    protected boolean fail(final ServerPlayer player, final String key) {
        player.sendSystemMessage(Component.translatable(key));
        return false;
    }
}
