// Stand-in for Minecraft's NoiseRouter: the climate and shape density functions a level's settings route to.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record NoiseRouter(
        DensityFunction temperature,
        DensityFunction vegetation,
        DensityFunction continents,
        DensityFunction erosion,
        DensityFunction depth,
        DensityFunction ridges) {
    /** Every field defaults to the constant 0 when absent. */
    public static final Codec<NoiseRouter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            field("temperature", NoiseRouter::temperature),
            field("vegetation", NoiseRouter::vegetation),
            field("continents", NoiseRouter::continents),
            field("erosion", NoiseRouter::erosion),
            field("depth", NoiseRouter::depth),
            field("ridges", NoiseRouter::ridges)
    ).apply(instance, NoiseRouter::new));

    public static final NoiseRouter FLAT = new NoiseRouter(DensityFunctions.zero(), DensityFunctions.zero(),
            DensityFunctions.zero(), DensityFunctions.zero(), DensityFunctions.zero(), DensityFunctions.zero());

    private static com.mojang.serialization.codecs.RecordCodecBuilder<NoiseRouter, DensityFunction> field(
            String name, java.util.function.Function<NoiseRouter, DensityFunction> getter) {
        // Absent fields decode as the constant 0 in this stub, unlike Minecraft, where every
        // router field is required.
        return DensityFunctions.CODEC.optionalFieldOf(name, DensityFunctions.zero()).forGetter(getter);
    }
}
