/*
 * Fills a chunk of the Lorrinex dimension with ore veins drawn from the registry ore catalog.
 * place reads the config and catalog once, weights the ore list so the ender pearl ore comes up
 * more often, and asks OreLayout for the chunk's veins. Each vein then goes to placeVein, which
 * writes only inside the current chunk and only over stone-like blocks. A vein that throws is
 * logged and skipped, so the rest of the chunk still generates.
 */
package com.lorrinex.fluidexpanse.worldgen;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.catalog.OreCatalog;
import com.lorrinex.fluidexpanse.catalog.RegistryCatalogService;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.teleport.TeleportService;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class MixedOreFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Total number of slots the ender pearl ore fills in the selection list: its own entry plus
     * this many minus one extra copies.
     */
    static final int ENDER_PEARL_ORE_SELECTION_WEIGHT = 8;
    private static final Identifier ENDER_PEARL_ORE_ID = Identifier.fromNamespaceAndPath("fluidexpanse", "ender_pearl_ore");
    public MixedOreFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        // Runs only in the Lorrinex dimension. Elsewhere it places nothing and returns false.
        if (!TeleportService.isLorrinexWorld(level.getLevel().dimension())) return false;
        FluidExpanseConfig.Settings settings = FluidExpanseConfig.snapshot();
        List<OreCatalog.Entry> ores = RegistryCatalogService.snapshot(level.registryAccess()).ores().entries();
        if (ores.isEmpty()) return false;
        // The weighted size, not the catalog size, goes to OreLayout and to the modulo below, so
        // the extra copies raise the ender pearl ore's share of veins.
        List<OreCatalog.Entry> selectedOres = weightedOreSelection(ores);
        ChunkPos chunk = ChunkPos.containing(context.origin());
        List<OreLayout.Vein> veins = OreLayout.plan(level.getSeed(), chunk.x(), chunk.z(), selectedOres.size(), settings.oreAttemptsPerChunk(), settings.oreMultiplier(), settings.oreMinY(), settings.oreMaxY());
        boolean placed = false;
        for (OreLayout.Vein vein : veins) {
            OreCatalog.Entry ore = selectedOres.get(Math.floorMod(vein.oreIndex(), selectedOres.size()));
            try {
                // Becomes true once any vein sets at least one block; a vein that covers only
                // non-replaceable blocks adds nothing.
                placed |= placeVein(level, chunk, vein, ore) > 0;
            } catch (Throwable exception) {
                FluidExpanse.LOGGER.warn("Ore {} failed in chunk {},{}; skipping vein {}", ore.id(), chunk.x(), chunk.z(), vein.key(), exception);
            }
        }
        return placed;
    }

    /**
     * Returns the input list itself when the ender pearl ore is absent. Otherwise it returns an
     * immutable copy with seven extra references appended after the original order. Example: 10
     * ores that include it give a 17-entry list in which it fills 8 slots. Only the first entry
     * with that id is duplicated.
     */
    static List<OreCatalog.Entry> weightedOreSelection(List<OreCatalog.Entry> ores) {
        OreCatalog.Entry enderPearlOre = ores.stream()
            .filter(ore -> ENDER_PEARL_ORE_ID.equals(ore.id()))
            .findFirst()
            .orElse(null);
        if (enderPearlOre == null) return ores;

        ArrayList<OreCatalog.Entry> selected = new ArrayList<>(ores);
        for (int copy = 1; copy < ENDER_PEARL_ORE_SELECTION_WEIGHT; copy++) {
            selected.add(enderPearlOre);
        }
        return List.copyOf(selected);
    }

    private static int placeVein(WorldGenLevel level, ChunkPos chunk, OreLayout.Vein vein, OreCatalog.Entry ore) {
        int placed = 0;
        int radius = vein.radius();
        int minChunkX = chunk.getMinBlockX(), minChunkZ = chunk.getMinBlockZ();
        // X and Z are clamped to this chunk's 16-block span, so a vein never writes into
        // neighboring chunks; Y is not clamped but is filtered by build height below.
        int minX = Math.max(minChunkX, vein.centerX() - radius), maxX = Math.min(minChunkX + 15, vein.centerX() + radius);
        int minZ = Math.max(minChunkZ, vein.centerZ() - radius), maxZ = Math.min(minChunkZ + 15, vein.centerZ() + radius);
        for (int x = minX; x <= maxX; x++) for (int y = vein.centerY() - radius; y <= vein.centerY() + radius; y++) {
            if (!level.isInsideBuildHeight(y)) continue;
            for (int z = minZ; z <= maxZ; z++) {
                // Offsets are scaled by radius + 0.5, which gives a slightly rounded sphere: with
                // radius 2, offset (2,0,0) scores 0.64 and is filled, while (2,2,0) scores 1.28
                // and is skipped.
                double dx = (x - vein.centerX()) / (radius + 0.5);
                double dy = (y - vein.centerY()) / (radius + 0.5);
                double dz = (z - vein.centerZ()) / (radius + 0.5);
                if (dx * dx + dy * dy + dz * dz > 1.0) continue;
                BlockPos pos = new BlockPos(x, y, z);
                BlockState current = level.getBlockState(pos);
                // Blocks holding a block entity are left alone even when their state is
                // replaceable.
                if (!isReplaceable(current) || level.getBlockEntity(pos) != null) continue;
                level.setBlock(pos, ore.state(), Block.UPDATE_ALL);
                placed++;
            }
        }
        return placed;
    }

    /**
     * Stone, deepslate and tuff are matched by block as well as through the base stone tag.
     */
    private static boolean isReplaceable(BlockState state) {
        return state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(Blocks.STONE) || state.is(Blocks.DEEPSLATE) || state.is(Blocks.TUFF);
    }
}
