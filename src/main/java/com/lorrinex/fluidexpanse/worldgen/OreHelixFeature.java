/*
 * Builds the part of each nearby ore helix that falls inside the current Lorrinex chunk. place
 * plans the chunk's lakes and helices from the world seed and skips helices centered on a lake or
 * shore. It maps each helix's two ore indices onto catalog entries and calls placeSlice, which
 * climbs layer by layer from below the surface and writes two opposite strands of ore. The layouts
 * depend only on the seed and cell, so each chunk a helix touches writes its own slice and the
 * pieces line up. A failing helix is logged once per ore pair and skipped.
 */
package com.lorrinex.fluidexpanse.worldgen;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.catalog.OreCatalog;
import com.lorrinex.fluidexpanse.catalog.RegistryCatalogService;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.teleport.TeleportService;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class OreHelixFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Keys are the two ore ids joined with a plus sign and are shared across threads, so each
     * failing pair is warned about once.
     */
    private static final Set<String> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();
    public OreHelixFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        if (!TeleportService.isLorrinexWorld(level.getLevel().dimension())) return false;
        ChunkPos chunk = ChunkPos.containing(context.origin());
        FluidExpanseConfig.Settings settings = FluidExpanseConfig.snapshot();
        RegistryCatalogService.Snapshot catalog = RegistryCatalogService.snapshot(level.registryAccess());
        List<OreCatalog.Entry> ores = catalog.ores().entries();
        if (ores.isEmpty()) return false;
        List<LakeDescriptor> lakes = LakeLayout.forChunk(level.getSeed(), chunk.x(), chunk.z(),
            settings.lakeMinRadius(), settings.lakeMaxRadius(), settings.lakeCoveragePercent(),
            catalog.fluids().entries().size(), settings.spawnProtectionRadius());

        boolean placed = false;
        for (OreHelixLayout.Helix helix : OreHelixLayout.forChunk(level.getSeed(), chunk.x(), chunk.z(), ores.size(), settings.spawnProtectionRadius())) {
            if (lakes.stream().anyMatch(lake -> LakeLayout.isLakeOrShore(lake, helix.centerX(), helix.centerZ()))) continue;
            // floorMod maps the layout's indices into the catalog; with a single ore, both strands
            // use it.
            OreCatalog.Entry firstOre = ores.get(Math.floorMod(helix.firstOreIndex(), ores.size()));
            OreCatalog.Entry secondOre = ores.get(Math.floorMod(helix.secondOreIndex(), ores.size()));
            try {
                placed |= placeSlice(level, chunk, helix, firstOre.state(), secondOre.state());
            } catch (Throwable error) {
                String pair = firstOre.id() + "+" + secondOre.id();
                if (LOGGED_FAILURES.add(pair)) {
                    FluidExpanse.LOGGER.warn("Ore helix using {} and {} failed; future failures for this pair are suppressed",
                        firstOre.id(), secondOre.id(), error);
                }
            }
        }
        return placed;
    }

    private boolean placeSlice(WorldGenLevel level, ChunkPos chunk, OreHelixLayout.Helix helix,
                               BlockState firstOre, BlockState secondOre) {
        int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, helix.centerX(), helix.centerZ());
        BlockPos surfacePos = new BlockPos(helix.centerX(), surface - 1, helix.centerZ());
        // The helix is dropped for this chunk when its center column is no higher than one above
        // sea level, or when the block just under the surface holds fluid.
        if (surface <= level.getSeaLevel() + 1 || !level.getFluidState(surfacePos).isEmpty()) return false;
        // The base sits buriedDepth blocks below the surface, and the loop climbs height +
        // buriedDepth layers from there, so the top ends height blocks above the surface.
        int baseY = surface - helix.buriedDepth();
        int minX = chunk.getMinBlockX(), minZ = chunk.getMinBlockZ();
        int maxX = minX + 15, maxZ = minZ + 15;
        boolean placed = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int layer = 0; layer <= helix.height() + helix.buriedDepth(); layer++) {
            if (OreHelixLayout.skipLayer(helix.key(), layer)) continue;
            int y = baseY + layer;
            if (!level.isInsideBuildHeight(y)) continue;
            // The radius stays full up to 65% of the height and then shrinks linearly, never below
            // 3.5. Example: height 60 and radius 10 at layer 63 give (63 - 39) / 90, a taper of
            // 0.733 and a radius of 7.33.
            double taper = 1.0 - Math.max(0.0, layer - helix.height() * 0.65) / (helix.height() * 1.5);
            double radius = Math.max(3.5, helix.radius() * taper);
            // Each layer turns the strands by 0.22 radians, one way or the other by direction; the
            // second strand is offset by pi, so the two always sit opposite.
            double angle = helix.phase() + helix.direction() * layer * 0.22;
            for (int strand = 0; strand < 2; strand++) {
                double strandAngle = angle + strand * Math.PI;
                double strandX = helix.centerX() + Math.cos(strandAngle) * radius;
                double strandZ = helix.centerZ() + Math.sin(strandAngle) * radius;
                BlockState ore = strand == 0 ? firstOre : secondOre;
                int reach = helix.thickness();
                // The strand's bounding box is clipped to this chunk, so writes never leave it.
                int fromX = Math.max(minX, (int) Math.floor(strandX) - reach);
                int toX = Math.min(maxX, (int) Math.ceil(strandX) + reach);
                int fromZ = Math.max(minZ, (int) Math.floor(strandZ) - reach);
                int toZ = Math.min(maxZ, (int) Math.ceil(strandZ) + reach);
                for (int x = fromX; x <= toX; x++) {
                    for (int z = fromZ; z <= toZ; z++) {
                        double dx = x + 0.5 - strandX;
                        double dz = z + 0.5 - strandZ;
                        // Fills a disc of radius thickness around the strand point, measured from
                        // block centers, with 0.5 of squared slack to round the edge.
                        if (dx * dx + dz * dz > reach * reach + 0.5) continue;
                        pos.set(x, y, z);
                        BlockState current = level.getBlockState(pos);
                        // Only air, base stone, stone, deepslate, dirt and grass blocks are
                        // overwritten; allowing air is what lets the strands stand above ground.
                        if (!current.isAir() && !current.is(BlockTags.BASE_STONE_OVERWORLD)
                                && !current.is(Blocks.DIRT) && !current.is(Blocks.GRASS_BLOCK)
                                && !current.is(Blocks.STONE) && !current.is(Blocks.DEEPSLATE)) continue;
                        setBlock(level, pos, ore);
                        placed = true;
                    }
                }
            }
        }
        return placed;
    }
}
