/*
 * On each chunk load in the Lorrinex world, replaces every block whose registry id equals
 * UNSAFE_FLUID_BLOCK with water and marks the chunk for saving. Blocks are matched by their id
 * string, so no compile-time reference to that block is needed.
 */
package com.lorrinex.fluidexpanse.event;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.teleport.TeleportService;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

public final class UnsafeFluidCleanupEvents {
    public static final UnsafeFluidCleanupEvents INSTANCE = new UnsafeFluidCleanupEvents();
    private static final String UNSAFE_FLUID_BLOCK = "justdynathings:instability";

    private UnsafeFluidCleanupEvents() {
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        LevelChunk chunk = event.getChunk();
        // Only Lorrinex world chunks are cleaned. Other dimensions keep the block.
        if (!TeleportService.isLorrinexWorld(chunk.getLevel().dimension())) {
            return;
        }

        // Replace every unsafe block in the chunk with water.
        int replaced = 0;
        for (LevelChunkSection section : chunk.getSections()) {
            // maybeHas checks the section's palette, so sections that cannot contain the block
            // skip the 4096-position scan below. A true answer only means the block may be
            // present.
            if (!section.maybeHas(state -> isUnsafeId(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString()))) {
                continue;
            }

            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    for (int z = 0; z < 16; z++) {
                        if (isUnsafeId(BuiltInRegistries.BLOCK.getKey(section.getBlockState(x, y, z).getBlock()).toString())) {
                            section.setBlockState(x, y, z, Blocks.WATER.defaultBlockState());
                            replaced++;
                        }
                    }
                }
            }
        }

        if (replaced > 0) {
            // Without markUnsaved, the chunk might not be written back, and the replacements could
            // be lost when it unloads.
            chunk.markUnsaved();
            FluidExpanse.LOGGER.warn("Replaced {} unsafe Just Dyna Things instability blocks in Lorrinex chunk {}", replaced, chunk.getPos());
        }
    }

    static boolean isUnsafeId(String id) {
        return UNSAFE_FLUID_BLOCK.equals(id);
    }
}
