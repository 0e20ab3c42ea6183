// Stand-in for NeoForge's FluidResource: an immutable fluid kind (no amount), EMPTY for no fluid.
package net.neoforged.neoforge.transfer.fluid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(Fluids.EMPTY);
    /** Any fluid, written as its registry id; EMPTY included. */
    public static final Codec<FluidResource> OPTIONAL_CODEC = BuiltInRegistries.FLUID.byNameCodec().xmap(FluidResource::of, FluidResource::getFluid);
    /** A non-empty fluid, written as its registry id. */
    public static final Codec<FluidResource> CODEC = OPTIONAL_CODEC.flatXmap(FluidResource::nonEmpty, FluidResource::nonEmpty);

    private final Fluid fluid;

    private FluidResource(Fluid fluid) {
        this.fluid = fluid;
    }

    public static FluidResource of(Fluid fluid) {
        return fluid == Fluids.EMPTY ? EMPTY : new FluidResource(fluid);
    }

    public static FluidResource of(FluidStack stack) {
        return stack.isEmpty() ? EMPTY : of(stack.getFluid());
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean matches(FluidStack stack) {
        return !stack.isEmpty() && stack.getFluid() == fluid;
    }

    public FluidStack toStack(int amount) {
        return isEmpty() || amount <= 0 ? FluidStack.EMPTY : new FluidStack(fluid, amount);
    }

    private static DataResult<FluidResource> nonEmpty(FluidResource resource) {
        return resource.isEmpty() ? DataResult.error(() -> "Fluid resource must not be empty") : DataResult.success(resource);
    }

    @Override
    public boolean equals(Object other) {
        // Only the fluid is compared and hashed. NeoForge's FluidResource also holds data
        // components and compares them, so fluids that differ only in components count as equal
        // here.
        return this == other || other instanceof FluidResource that && fluid == that.fluid;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(fluid);
    }

    @Override
    public String toString() {
        return "FluidResource[" + BuiltInRegistries.FLUID.getKey(fluid) + "]";
    }
}
