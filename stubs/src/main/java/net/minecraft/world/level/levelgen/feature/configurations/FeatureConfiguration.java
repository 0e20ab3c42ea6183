// Stand-in for Minecraft's FeatureConfiguration: marker for a feature's configuration object.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
    NoneFeatureConfiguration NONE = NoneFeatureConfiguration.INSTANCE;
}
