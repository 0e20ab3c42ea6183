// Stand-in for Minecraft's Fluid: a fluid kind with its states, legacy block and bucket.
package net.minecraft.world.level.material;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private final Map<Integer, FluidState> states = new HashMap<>();

    /** The canonical state of this fluid with the given amount (1..8) and falling flag. */
    protected final FluidState state(int amount, boolean falling) {
        return states.computeIfAbsent(amount * 2 + (falling ? 1 : 0), key -> new FluidState(this, amount, falling));
    }

    public FluidState defaultFluidState() {
        return state(isEmpty() ? 0 : 8, false);
    }

    public abstract Item getBucket();

    public abstract boolean isSource(FluidState state);

    protected abstract BlockState createLegacyBlock(FluidState state);

    public boolean isSame(Fluid other) {
        return other == this;
    }

    protected boolean isEmpty() {
        return false;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag);
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
