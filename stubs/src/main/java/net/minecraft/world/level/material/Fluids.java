// Stand-in for Minecraft's Fluids: empty, water and lava (source and flowing), registered under minecraft: ids.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Empty());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Liquid(false, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Blocks.WATER, () -> Items.WATER_BUCKET));
    public static final FlowingFluid WATER = register("water", new Liquid(true, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Blocks.WATER, () -> Items.WATER_BUCKET));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Liquid(false, () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Blocks.LAVA, () -> Items.LAVA_BUCKET));
    public static final FlowingFluid LAVA = register("lava", new Liquid(true, () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Blocks.LAVA, () -> Items.LAVA_BUCKET));

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }

    private static final class Empty extends Fluid {
        @Override
        public Item getBucket() {
            return Items.AIR;
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            return Blocks.AIR.defaultBlockState();
        }

        @Override
        protected boolean isEmpty() {
            return true;
        }
    }

    /** Water or lava: the source form and the flowing form share one legacy block and bucket. */
    private static final class Liquid extends FlowingFluid {
        private final boolean source;
        private final Supplier<FlowingFluid> sourceFluid;
        private final Supplier<FlowingFluid> flowingFluid;
        private final Supplier<Block> block;
        private final Supplier<Item> bucket;

        Liquid(boolean source, Supplier<FlowingFluid> sourceFluid, Supplier<FlowingFluid> flowingFluid,
               Supplier<Block> block, Supplier<Item> bucket) {
            this.source = source;
            this.sourceFluid = sourceFluid;
            this.flowingFluid = flowingFluid;
            this.block = block;
            this.bucket = bucket;
        }

        @Override
        public Fluid getFlowing() {
            return flowingFluid.get();
        }

        @Override
        public Fluid getSource() {
            return sourceFluid.get();
        }

        @Override
        public FluidState defaultFluidState() {
            return state(source ? 8 : 7, false);
        }

        @Override
        public Item getBucket() {
            return bucket.get();
        }

        @Override
        public boolean isSource(FluidState state) {
            return source;
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            // Minecraft caps the amount at 8 before subtracting, while this stub only clamps the
            // sum at 15, so the levels differ in three cases. An amount of 9 gives -1 here and 0
            // there. A falling state of amount 0 gives 15 here and 16 there. A falling state of
            // amount 9 gives 7 here and 8 there.
            int level = state.isSource() ? 0 : (8 - state.getAmount()) + (state.isFalling() ? 8 : 0);
            return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, Math.min(15, level));
        }
    }
}
