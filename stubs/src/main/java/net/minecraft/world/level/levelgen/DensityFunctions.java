// Stand-in for Minecraft's DensityFunctions: the constant density function and a codec reading it from a number.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

public final class DensityFunctions {
    public static final Codec<DensityFunction> CODEC = Codec.DOUBLE.xmap(DensityFunctions::constant, DensityFunction::minValue);

    public static DensityFunction zero() {
        return constant(0.0);
    }

    public static DensityFunction constant(double value) {
        return new Constant(value);
    }

    public record Constant(double value) implements DensityFunction {
        @Override
        public double compute(FunctionContext context) {
            return value;
        }

        @Override
        public double minValue() {
            return value;
        }
    }
}
