// Stand-in for Minecraft's SimpleBlockConfiguration: the block a simple_block feature places, from a simple_state_provider's "state".
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.block.state.BlockState;

public record SimpleBlockConfiguration(BlockState toPlace) implements FeatureConfiguration {
    /** {"to_place": {"type": "minecraft:simple_state_provider", "state": {...}}}. */
    public static final Codec<SimpleBlockConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BlockState.CODEC.fieldOf("state").codec().fieldOf("to_place").forGetter(SimpleBlockConfiguration::toPlace)
    ).apply(instance, SimpleBlockConfiguration::new));
}
