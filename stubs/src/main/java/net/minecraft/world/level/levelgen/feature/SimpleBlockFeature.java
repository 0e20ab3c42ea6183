// Stand-in for Minecraft's SimpleBlockFeature: places its configured block at the origin when that spot is air.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;

public class SimpleBlockFeature extends Feature<SimpleBlockConfiguration> {
    public SimpleBlockFeature(Codec<SimpleBlockConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<SimpleBlockConfiguration> context) {
        if (!context.level().getBlockState(context.origin()).isAir()) {
            return false;
        }
        setBlock(context.level(), context.origin(), context.config().toPlace());
        return true;
    }
}
