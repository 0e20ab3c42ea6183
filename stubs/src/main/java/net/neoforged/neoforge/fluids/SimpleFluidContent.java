// Stand-in for NeoForge's SimpleFluidContent: an immutable fluid + amount, for item data components.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.material.Fluid;

/**
 * Wraps a copied FluidStack for item data components; it shares this stub's lack of data
 * components, so equals and hashCode compare only fluid and amount, unlike NeoForge.
 */
public final class SimpleFluidContent {
    public static final SimpleFluidContent EMPTY = new SimpleFluidContent(FluidStack.EMPTY);
    public static final Codec<SimpleFluidContent> CODEC = FluidStack.OPTIONAL_CODEC.xmap(SimpleFluidContent::copyOf, SimpleFluidContent::copy);
    public static final StreamCodec<RegistryFriendlyByteBuf, SimpleFluidContent> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SimpleFluidContent decode(RegistryFriendlyByteBuf buf) {
            return copyOf(FluidStack.OPTIONAL_STREAM_CODEC.decode(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SimpleFluidContent content) {
            FluidStack.OPTIONAL_STREAM_CODEC.encode(buf, content.fluidStack);
        }
    };

    private final FluidStack fluidStack;

    private SimpleFluidContent(FluidStack fluidStack) {
        this.fluidStack = fluidStack;
    }

    public static SimpleFluidContent copyOf(FluidStack stack) {
        return stack.isEmpty() ? EMPTY : new SimpleFluidContent(stack.copy());
    }

    /** A fresh mutable stack with this content. */
    public FluidStack copy() {
        return fluidStack.copy();
    }

    public boolean isEmpty() {
        return fluidStack.isEmpty();
    }

    public Fluid getFluid() {
        return fluidStack.getFluid();
    }

    public int getAmount() {
        return fluidStack.getAmount();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof SimpleFluidContent that && FluidStack.matches(fluidStack, that.fluidStack);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(getFluid()) + getAmount();
    }

    @Override
    public String toString() {
        return "SimpleFluidContent[" + fluidStack + "]";
    }
}
