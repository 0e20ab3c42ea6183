// Stand-in for Minecraft's NoiseSettings: the vertical extent (min Y and height) a generator fills.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record NoiseSettings(int minY, int height) {
    /**
     * Unlike Minecraft, no check that min_y and height are multiples of 16.
     */
    public static final Codec<NoiseSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(-2032, 2031).fieldOf("min_y").forGetter(NoiseSettings::minY),
            Codec.intRange(0, 4064).fieldOf("height").forGetter(NoiseSettings::height)
    ).apply(instance, NoiseSettings::new));

    public static final NoiseSettings OVERWORLD = new NoiseSettings(-64, 384);
    public static final NoiseSettings NETHER = new NoiseSettings(0, 128);
    public static final NoiseSettings END = new NoiseSettings(0, 128);
}
