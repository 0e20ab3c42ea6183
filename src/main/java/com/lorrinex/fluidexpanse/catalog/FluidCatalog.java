/*
 * Builds the list of fluid block states that may be placed. It probes every registered fluid,
 * filters each through CatalogPolicy with the configured fluid lists, and sorts the results by id.
 * Each entry pairs a fluid id with the block form of its default state. When nothing passes, scan
 * falls back to water, so it never returns an empty catalog.
 */
package com.lorrinex.fluidexpanse.catalog;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public record FluidCatalog(List<Entry> entries) {
    public FluidCatalog {
        // Copying makes the entry list unmodifiable, whatever list the caller passed.
        entries = List.copyOf(entries);
    }

    public static FluidCatalog scan(FluidExpanseConfig.Settings settings) {
        // Sorting by id string makes the order independent of registry iteration, e.g.
        // "minecraft:lava" before "minecraft:water".
        List<Entry> accepted = CatalogScan.collect(
                BuiltInRegistries.FLUID,
                fluid -> probe(fluid, settings),
                (fluid, error) -> FluidExpanse.LOGGER.warn("Skipping fluid {} after probe failure", safeFluidId(fluid), error)
        ).stream().sorted(Comparator.comparing(entry -> entry.id().toString())).toList();

        if (accepted.isEmpty()) {
            BlockState water = Fluids.WATER.defaultFluidState().createLegacyBlock();
            accepted = List.of(new Entry(Identifier.parse("minecraft:water"), water));
            FluidExpanse.LOGGER.warn("No configured fluid was usable; falling back to minecraft:water");
        }

        FluidExpanse.LOGGER.info("Lorrinex accepted {} fluids: {}", accepted.size(), accepted.stream().map(entry -> entry.id().toString()).toList());
        return new FluidCatalog(accepted);
    }

    private static Optional<Entry> probe(Fluid fluid, FluidExpanseConfig.Settings settings) {
        Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
        if (id == null) {
            FluidExpanse.LOGGER.debug("Excluded unregistered fluid: missing id");
            return Optional.empty();
        }

        FluidState fluidState = fluid.defaultFluidState();
        BlockState blockState = fluidState.createLegacyBlock();
        // If converting the fluid state to a block yields air, or a block holding no fluid, the
        // fluid is rejected as "not placeable".
        boolean placeable = !blockState.isAir() && !blockState.getFluidState().isEmpty();
        // A fluid whose default state is not a source, such as a flowing variant, is rejected here
        // as "not a source".
        CatalogPolicy.Decision decision = CatalogPolicy.evaluate(id.toString(), fluidState.isSource(), placeable,
                settings.fluidBlacklist(), settings.fluidWhitelist());
        if (!decision.accepted()) {
            FluidExpanse.LOGGER.debug("Excluded fluid {}: {}", id, decision.reason());
            return Optional.empty();
        }
        return Optional.of(new Entry(id, blockState));
    }

    /**
     * Used only for the failure log message, so it must not throw itself. Any error gives a fixed
     * label instead.
     */
    private static String safeFluidId(Fluid fluid) {
        try {
            Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
            return id == null ? "<unregistered>" : id.toString();
        } catch (Throwable ignored) {
            return "<broken-fluid>";
        }
    }

    public record Entry(Identifier id, BlockState state) {
    }
}
