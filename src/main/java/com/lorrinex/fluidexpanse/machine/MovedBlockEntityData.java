package com.lorrinex.fluidexpanse.machine;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block state together with its block entity data.
 *
 * @param blockEntityData deep-copied on construction and on access so the record carries no live reference.
 */
public record MovedBlockEntityData(BlockState state, CompoundTag blockEntityData) {
    /**
     * Both keys are required when decoding.
     */
    public static final Codec<MovedBlockEntityData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BlockState.CODEC.fieldOf("state").forGetter(MovedBlockEntityData::state),
            CompoundTag.CODEC.fieldOf("block_entity").forGetter(MovedBlockEntityData::blockEntityData))
            .apply(instance, MovedBlockEntityData::new));

    /**
     * A null tag throws here. Copying keeps later edits to the caller's tag out of the record.
     */
    public MovedBlockEntityData {
        blockEntityData = blockEntityData.copy();
    }

    @Override
    public CompoundTag blockEntityData() {
        // Callers may mutate the returned tag without affecting this record.
        return blockEntityData.copy();
    }
}
