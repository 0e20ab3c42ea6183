// Stand-in for Minecraft's DensityFunction: a value computed at a block position.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
    double compute(FunctionContext context);

    double minValue();

    interface FunctionContext {
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }
}
