/*
 * Finds ore blocks in the block registry: those in the c:ores tag, those named like ores, or those
 * in the ore whitelist. It keeps only candidates whose default state is a solid, breakable, plain
 * block and that pass CatalogPolicy. Results are sorted by id. Unlike the fluid catalog, an empty
 * result is allowed and only produces a warning.
 */
package com.lorrinex.fluidexpanse.catalog;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record OreCatalog(List<Entry> entries) {
    private static final TagKey<Block> COMMON_ORES =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores"));

    public OreCatalog {
        entries = List.copyOf(entries);
    }

    public static OreCatalog scan(RegistryAccess access, FluidExpanseConfig.Settings settings) {
        Registry<Block> blocks = access.lookupOrThrow(Registries.BLOCK);
        List<Entry> accepted = CatalogScan.collect(
                blocks,
                block -> probe(blocks, block, settings),
                (block, error) -> FluidExpanse.LOGGER.warn("Skipping ore candidate {} after probe failure", safeBlockId(blocks, block), error)
        ).stream().sorted(Comparator.comparing(entry -> entry.id().toString())).toList();

        FluidExpanse.LOGGER.info("Lorrinex accepted {} ores: {}", accepted.size(), accepted.stream().map(entry -> entry.id().toString()).toList());
        if (accepted.isEmpty()) {
            FluidExpanse.LOGGER.warn("No ore blocks were discovered; mixed ore generation will be skipped");
        }
        return new OreCatalog(accepted);
    }

    // Name-based detection for ore blocks that are not in the common ores tag
    static boolean isFallbackOreId(String path) {
        String normalized = path.toLowerCase(Locale.ROOT);
        return normalized.endsWith("_ore") || normalized.contains("_ore_");
    }

    private static Optional<Entry> probe(Registry<Block> blocks, Block block, FluidExpanseConfig.Settings settings) {
        Identifier id = blocks.getKey(block);
        if (id == null) {
            return Optional.empty();
        }
        boolean tagged = blocks.wrapAsHolder(block).is(COMMON_ORES);
        // Compared against the id string exactly as registered, without the lowercasing
        // CatalogPolicy applies.
        boolean explicitlyWhitelisted = settings.oreWhitelist().contains(id.toString());
        // A block that is neither tagged, ore-named nor whitelisted is dropped here without any
        // log line.
        if (!tagged && !isFallbackOreId(id.getPath()) && !explicitlyWhitelisted) {
            return Optional.empty();
        }

        BlockState state = block.defaultBlockState();
        // Queried against an empty getter at the origin, so no world is needed. Unbreakable
        // blocks, which report a negative destroy speed such as bedrock's -1, fail the speed test,
        // and so do blocks with an empty collision shape, such as plants.
        boolean placeable = !state.isAir()
                && !state.hasBlockEntity()
                && state.getDestroySpeed(EmptyBlockGetter.INSTANCE, BlockPos.ZERO) >= 0.0F
                && !state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).isEmpty();
        // Source is passed as true because the source test only applies to fluids.
        CatalogPolicy.Decision decision = CatalogPolicy.evaluate(id.toString(), true, placeable,
                settings.oreBlacklist(), settings.oreWhitelist());
        if (!decision.accepted()) {
            FluidExpanse.LOGGER.debug("Excluded ore {}: {}", id, decision.reason());
            return Optional.empty();
        }
        return Optional.of(new Entry(id, state));
    }

    /**
     * Used only for the failure log message, so it must not throw itself. Any error gives a fixed
     * label instead.
     */
    private static String safeBlockId(Registry<Block> blocks, Block block) {
        try {
            Identifier id = blocks.getKey(block);
            return id == null ? "<unregistered>" : id.toString();
        } catch (Throwable ignored) {
            return "<broken-block>";
        }
    }

    public record Entry(Identifier id, BlockState state) {
    }
}
