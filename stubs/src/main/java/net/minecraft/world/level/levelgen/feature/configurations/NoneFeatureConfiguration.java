// Stand-in for Minecraft's NoneFeatureConfiguration: the empty configuration (encodes as an empty object).
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = Codec.unit(() -> INSTANCE);

    private NoneFeatureConfiguration() {
    }
}
