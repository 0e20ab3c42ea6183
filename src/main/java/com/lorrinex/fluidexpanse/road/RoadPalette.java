/*
 * Maps each road palette to the blocks it uses for surfaces, stairs, supports and lamps, and steps
 * through the palettes in declaration order. A surface pick hashes the position with the seed into
 * 0..15 and notes whether the lane is an outer edge. A per-palette helper then turns that pair
 * into a block. The other block methods are fixed switches on the palette.
 */
package com.lorrinex.fluidexpanse.road;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/// Road palettes used by the Roadwright.
///
/// Surface choices are deterministic: the level seed and world position are hashed, so a given
/// seed-position pair always yields the same block for a palette.
public enum RoadPalette implements StringRepresentable {
    MEDIEVAL("medieval"),
    DIRT_PATH("dirt_path"),
    COBBLE("cobble"),
    STONE_BRICK("stone_brick"),
    WOODLAND("woodland"),
    DEEPSLATE("deepslate");

    /**
     * Encodes and decodes each constant by its serialized name rather than by its ordinal.
     */
    public static final Codec<RoadPalette> CODEC = StringRepresentable.fromEnum(RoadPalette::values);
    private final String serializedName;

    RoadPalette(String serializedName) {
        this.serializedName = serializedName;
    }

    /**
     * Cycles forward and wraps around: DEEPSLATE has ordinal 5, so it gives (5 + 1) % 6 = 0, which
     * is MEDIEVAL.
     */
    public RoadPalette next() {
        return values()[(ordinal() + 1) % values().length];
    }

    /**
     * floorMod keeps the index non-negative, so MEDIEVAL (ordinal 0) wraps to ordinal 5,
     * DEEPSLATE, where plain % would give -1.
     */
    public RoadPalette previous() {
        return values()[Math.floorMod(ordinal() - 1, values().length)];
    }

    /**
     * Builds the key from the serialized name, for example road_palette.fluidexpanse.stone_brick.
     */
    public String translationKey() {
        return "road_palette.fluidexpanse." + this.serializedName;
    }

    /**
     * lane is the offset from the centreline and halfWidth is the outermost offset. Only a lane
     * with |lane| equal to halfWidth counts as an edge, so with halfWidth 2 only lanes -2 and 2
     * get edge blocks.
     */
    public BlockState surface(ServerLevel level, BlockPos pos, int lane, int halfWidth) {
        // XORs the packed position with the seed and folds the result to an int. floorMod keeps
        // negative hashes in 0..15, so each helper treats the value as a 16-way roll.
        int hash = Math.floorMod(Long.hashCode(pos.asLong() ^ level.getSeed()), 16);
        boolean edge = Math.abs(lane) == halfWidth;
        return switch (this) {
            case MEDIEVAL -> medieval(hash, edge);
            case DIRT_PATH -> dirtPath(hash, edge);
            case COBBLE -> cobble(hash, edge);
            case STONE_BRICK -> stoneBrick(hash, edge);
            case WOODLAND -> woodland(hash, edge);
            case DEEPSLATE -> deepslate(hash, edge);
        };
    }

    /**
     * MEDIEVAL and STONE_BRICK fall to the default. The facing is set on the horizontal facing
     * property, so callers pass a horizontal direction.
     */
    public BlockState stair(Direction facing) {
        BlockState state = switch (this) {
            case DIRT_PATH, COBBLE -> Blocks.COBBLESTONE_STAIRS.defaultBlockState();
            case WOODLAND -> Blocks.SPRUCE_STAIRS.defaultBlockState();
            case DEEPSLATE -> Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState();
            default -> Blocks.STONE_BRICK_STAIRS.defaultBlockState();
        };
        return state.setValue(HorizontalDirectionalBlock.FACING, facing);
    }

    /**
     * pillar selects the column block; otherwise a fill block is used. MEDIEVAL takes the default
     * branch.
     */
    public BlockState support(boolean pillar) {
        return switch (this) {
            case DIRT_PATH -> pillar ? Blocks.STRIPPED_OAK_LOG.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
            case COBBLE -> pillar ? Blocks.POLISHED_ANDESITE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
            case STONE_BRICK -> pillar ? Blocks.POLISHED_ANDESITE.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
            case WOODLAND -> pillar ? Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
            case DEEPSLATE -> pillar ? Blocks.POLISHED_BASALT.defaultBlockState() : Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            default -> pillar ? Blocks.STRIPPED_OAK_LOG.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
        };
    }

    /**
     * This is the post under the lamp; MEDIEVAL and DIRT_PATH have no case of their own and get an
     * oak fence.
     */
    public BlockState lampBase() {
        return switch (this) {
            case COBBLE -> Blocks.COBBLESTONE_WALL.defaultBlockState();
            case STONE_BRICK -> Blocks.STONE_BRICK_WALL.defaultBlockState();
            case WOODLAND -> Blocks.SPRUCE_FENCE.defaultBlockState();
            case DEEPSLATE -> Blocks.COBBLED_DEEPSLATE_WALL.defaultBlockState();
            default -> Blocks.OAK_FENCE.defaultBlockState();
        };
    }

    public BlockState lamp() {
        return this == DEEPSLATE ? Blocks.SOUL_LANTERN.defaultBlockState() : Blocks.LANTERN.defaultBlockState();
    }

    @Override
    public String getSerializedName() {
        return this.serializedName;
    }

    /**
     * Edges are packed mud for hashes 0..7 and coarse dirt for 8..15. Inner lanes are 1/16 mossy
     * cobblestone, 4/16 stone bricks (hashes 1..4) and 11/16 cobblestone.
     */
    private static BlockState medieval(int hash, boolean edge) {
        if (edge) return hash < 8 ? Blocks.PACKED_MUD.defaultBlockState() : Blocks.COARSE_DIRT.defaultBlockState();
        if (hash == 0) return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        if (hash <= 4) return Blocks.STONE_BRICKS.defaultBlockState();
        return Blocks.COBBLESTONE.defaultBlockState();
    }

    private static BlockState dirtPath(int hash, boolean edge) {
        // hash % 4 spreads the 16 hashes evenly over the four edge blocks, four hashes each.
        if (edge) return switch (hash % 4) {
            case 0 -> Blocks.GRAVEL.defaultBlockState();
            case 1 -> Blocks.PACKED_MUD.defaultBlockState();
            case 2 -> Blocks.ROOTED_DIRT.defaultBlockState();
            default -> Blocks.COARSE_DIRT.defaultBlockState();
        };
        // Inner lanes are mostly dirt path, because 13 of the 16 hashes reach the default.
        return switch (hash) {
            case 0 -> Blocks.GRAVEL.defaultBlockState();
            case 1 -> Blocks.COARSE_DIRT.defaultBlockState();
            case 2 -> Blocks.PACKED_MUD.defaultBlockState();
            default -> Blocks.DIRT_PATH.defaultBlockState();
        };
    }

    /**
     * Edges are 5/16 gravel and 11/16 andesite. Inner lanes are 3/16 mossy cobblestone, 1/16 stone
     * bricks and 12/16 cobblestone.
     */
    private static BlockState cobble(int hash, boolean edge) {
        if (edge) return hash < 5 ? Blocks.GRAVEL.defaultBlockState() : Blocks.ANDESITE.defaultBlockState();
        if (hash < 3) return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        if (hash == 3) return Blocks.STONE_BRICKS.defaultBlockState();
        return Blocks.COBBLESTONE.defaultBlockState();
    }

    private static BlockState stoneBrick(int hash, boolean edge) {
        // Edges split evenly between polished andesite and cobblestone. Inner lanes are 14/16
        // stone bricks, with one hash each for mossy and cracked bricks.
        if (edge) return hash < 8 ? Blocks.POLISHED_ANDESITE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
        if (hash == 0) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (hash == 1) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        return Blocks.STONE_BRICKS.defaultBlockState();
    }

    private static BlockState woodland(int hash, boolean edge) {
        if (edge) return switch (hash % 4) {
            case 0 -> Blocks.MOSS_BLOCK.defaultBlockState();
            case 1 -> Blocks.ROOTED_DIRT.defaultBlockState();
            case 2 -> Blocks.PODZOL.defaultBlockState();
            default -> Blocks.COARSE_DIRT.defaultBlockState();
        };
        // Hashes 0 and 1 both give podzol, so inner lanes are 2/16 podzol, 1/16 rooted dirt, 1/16
        // mossy cobblestone and 12/16 dirt path.
        return switch (hash) {
            case 0, 1 -> Blocks.PODZOL.defaultBlockState();
            case 2 -> Blocks.ROOTED_DIRT.defaultBlockState();
            case 3 -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
            default -> Blocks.DIRT_PATH.defaultBlockState();
        };
    }

    private static BlockState deepslate(int hash, boolean edge) {
        // Edges are 6/16 blackstone and 10/16 cobbled deepslate. Inner lanes are 12/16 deepslate
        // bricks, with one hash each for four variants.
        if (edge) return hash < 6 ? Blocks.BLACKSTONE.defaultBlockState() : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        return switch (hash) {
            case 0 -> Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
            case 1 -> Blocks.DEEPSLATE_TILES.defaultBlockState();
            case 2 -> Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
            case 3 -> Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            default -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        };
    }
}
