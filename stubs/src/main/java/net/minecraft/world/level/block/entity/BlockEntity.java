// Stand-in for Minecraft's BlockEntity: per-position data with save/load through ValueInput/ValueOutput and data components.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private DataComponentMap components = DataComponentMap.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        // The state is not checked against the type's valid blocks here, whereas the real
        // constructor rejects a mismatched state with an IllegalStateException.
        this.blockState = blockState;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public boolean isValidBlockState(BlockState state) {
        return type.isValid(state);
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    public void clearRemoved() {
        remove = false;
    }

    /** Called when the block is removed (not on a same-block state change); containers spill here. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    // --- saving ---

    protected void loadAdditional(ValueInput input) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    public final void loadWithComponents(ValueInput input) {
        components = input.read("components", DataComponentMap.CODEC).orElse(DataComponentMap.EMPTY);
        loadAdditional(input);
    }

    public final void saveWithoutMetadata(ValueOutput output) {
        saveAdditional(output);
        if (!components.isEmpty()) {
            output.store("components", DataComponentMap.CODEC, components);
        }
    }

    public final void saveWithFullMetadata(ValueOutput output) {
        saveWithoutMetadata(output);
        saveMetadata(output);
    }

    public final void saveCustomOnly(ValueOutput output) {
        saveAdditional(output);
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.@Nullable Provider registries) {
        TagValueOutput output = TagValueOutput.create(registries);
        saveWithFullMetadata(output);
        return output.buildResult();
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.@Nullable Provider registries) {
        TagValueOutput output = TagValueOutput.create(registries);
        saveWithoutMetadata(output);
        return output.buildResult();
    }

    public final CompoundTag saveCustomOnly(HolderLookup.@Nullable Provider registries) {
        TagValueOutput output = TagValueOutput.create(registries);
        saveCustomOnly(output);
        return output.buildResult();
    }

    private void saveId(ValueOutput output) {
        Identifier id = BlockEntityType.getKey(type);
        if (id == null) throw new IllegalStateException(getClass() + " is missing a mapping for its block entity type");
        output.putString("id", id.toString());
    }

    private void saveMetadata(ValueOutput output) {
        saveId(output);
        output.putInt("x", worldPosition.getX());
        output.putInt("y", worldPosition.getY());
        output.putInt("z", worldPosition.getZ());
    }

    /** Builds the block entity named by the data's "id" and loads it; null when the id or block does not fit. */
    public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.@Nullable Provider registries) {
        ValueInput input = TagValueInput.create(registries, tag);
        String id = input.getStringOr("id", "");
        Identifier key = Identifier.tryParse(id);
        if (key == null) return null;
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(key);
        if (type == null || !type.isValid(state)) return null;
        // Any exception thrown while creating or loading escapes from this stub, whereas the real
        // method logs it and returns null.
        BlockEntity blockEntity = type.create(pos, state);
        if (blockEntity == null) return null;
        blockEntity.loadWithComponents(input);
        return blockEntity;
    }

    // --- change tracking and client sync ---

    public void setChanged() {
        if (level != null) {
            setChanged(level, worldPosition, blockState);
        }
    }

    protected static void setChanged(Level level, BlockPos pos, BlockState state) {
        // This stub only tells the level of the change; when the state is not air, the real method
        // also updates the output signal of neighbouring blocks such as comparators.
        level.blockEntityChanged(pos);
    }

    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        return null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    // --- data components ---

    protected void applyImplicitComponents(DataComponentGetter components) {
    }

    protected void collectImplicitComponents(DataComponentMap.Builder components) {
    }

    /** Drops from the saved block data what travels as components instead. */
    public void removeComponentsFromTag(ValueOutput output) {
    }

    public final void applyComponentsFromItemStack(ItemStack stack) {
        // This stub applies only the implicit components, whereas the real method also keeps the
        // stack's other added components in this block entity's component map, so
        // collectComponents would return them later.
        applyImplicitComponents(stack);
    }

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        builder.addAll(components);
        collectImplicitComponents(builder);
        return builder.build();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + worldPosition;
    }
}
