// Stand-in for NeoForge's FluidStack: a fluid with an amount in millibuckets (mutable, like ItemStack); EMPTY for none.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Holds a fluid and a millibucket amount that the codecs read and write; unlike NeoForge's
 * FluidStack, this stub has no data components, so its codecs, copy and matches ignore them.
 */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    /** Any stack, EMPTY included: {"id": fluid id, "amount": millibuckets}. */
    public static final Codec<FluidStack> OPTIONAL_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("id").forGetter(FluidStack::getFluid),
            Codec.INT.fieldOf("amount").forGetter(FluidStack::getAmount)
    ).apply(instance, FluidStack::new));
    /** A non-empty stack. */
    public static final Codec<FluidStack> CODEC = OPTIONAL_CODEC.flatXmap(FluidStack::nonEmpty, FluidStack::nonEmpty);

    /** Fluid id then amount; an empty stack is written as amount 0 only. */
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public FluidStack decode(RegistryFriendlyByteBuf buf) {
            int amount = buf.readVarInt();
            if (amount <= 0) {
                return EMPTY;
            }
            Identifier id = Identifier.STREAM_CODEC.decode(buf);
            return new FluidStack(BuiltInRegistries.FLUID.getValue(id), amount);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, FluidStack stack) {
            if (stack.isEmpty()) {
                buf.writeVarInt(0);
                return;
            }
            buf.writeVarInt(stack.getAmount());
            Identifier.STREAM_CODEC.encode(buf, BuiltInRegistries.FLUID.getKey(stack.getFluid()));
        }
    };

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0;
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    /** The fluid's name: the block translation key of its source form (flowing_ dropped). */
    public Component getHoverName() {
        // Names come from the source block's translation key in this stub, while NeoForge takes a
        // fluid's name from its FluidType.
        return Component.translatable(descriptionId(getFluid()));
    }

    public static String descriptionId(Fluid fluid) {
        Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
        String path = id.getPath().startsWith("flowing_") ? id.getPath().substring("flowing_".length()) : id.getPath();
        return "block." + id.getNamespace() + "." + path;
    }

    public static boolean isSameFluid(FluidStack first, FluidStack second) {
        return first.getFluid() == second.getFluid();
    }

    /** Same fluid and same amount (both empty counts as equal). */
    public static boolean matches(FluidStack first, FluidStack second) {
        return first.isEmpty() ? second.isEmpty() : isSameFluid(first, second) && first.getAmount() == second.getAmount();
    }

    private static DataResult<FluidStack> nonEmpty(FluidStack stack) {
        return stack.isEmpty() ? DataResult.error(() -> "Fluid stack must not be empty") : DataResult.success(stack);
    }

    @Override
    public String toString() {
        return getAmount() + " " + BuiltInRegistries.FLUID.getKey(getFluid());
    }
}
