// Stand-in for Minecraft's Block: a block kind with its states, item, drops and placement.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_SKIP_SHAPE_UPDATE_ON_WIRE = 128;
    public static final int UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS = 256;
    public static final int UPDATE_SKIP_ON_PLACE = 512;
    public static final int UPDATE_NONE = UPDATE_INVISIBLE | UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;
    public static final int UPDATE_LIMIT = 512;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected Block asBlock() {
        return this;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    /** This block's default state with every property it shares with the given state copied over. */
    public final BlockState withPropertiesOf(BlockState source) {
        BlockState result = defaultBlockState();
        for (Property<?> property : source.getBlock().getStateDefinition().getProperties()) {
            if (result.hasProperty(property)) result = copyProperty(source, result, property);
        }
        return result;
    }

    private static <T extends Comparable<T>> BlockState copyProperty(BlockState from, BlockState to, Property<T> property) {
        return to.setValue(property, from.getValue(property));
    }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    /**
     * Always true here. Minecraft checks the block's required feature flags against the enabled
     * set.
     */
    public boolean isEnabled(FeatureFlagSet enabledFeatures) {
        return true;
    }

    public SoundType getSoundType(BlockState state) {
        return soundType;
    }

    /** NeoForge: the sound type at a position, by default the state's own. */
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return getSoundType(state);
    }

    // ---- player and placement hooks (public in the game) ----

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** A player broke the block with a tool that harvests it: its drops (and experience) fall. */
    public void playerDestroy(Level level, net.minecraft.world.entity.player.Player player, BlockPos pos, BlockState state,
                              @Nullable BlockEntity blockEntity, ItemStack tool) {
        // Only drops resources. Minecraft first counts the block in the player's mined statistics
        // and adds food exhaustion.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    /**
     * NeoForge: the state a tool action turns this state into, or null. Tilling makes farmland (dirt
     * from coarse or rooted dirt) with air above, stripping takes a log's stripped form, flattening
     * makes a dirt path, and a fire starter lights an unlit campfire or candle.
     */
    public @Nullable BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility itemAbility, boolean simulate) {
        if (itemAbility == ItemAbilities.HOE_TILL) {
            if (context.getClickedFace() == Direction.DOWN
                    || !context.getLevel().getBlockState(context.getClickedPos().above()).isAir()) {
                return null;
            }
            if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT_PATH) || state.is(Blocks.DIRT)) {
                return Blocks.FARMLAND.defaultBlockState();
            }
            // Tilling rooted dirt here yields dirt and nothing else. Minecraft's tilling of rooted
            // dirt also pops out hanging roots.
            if (state.is(Blocks.COARSE_DIRT) || state.is(Blocks.ROOTED_DIRT)) {
                return Blocks.DIRT.defaultBlockState();
            }
            return null;
        }
        if (itemAbility == ItemAbilities.AXE_STRIP) {
            Block stripped = Blocks.strippedOf(this);
            return stripped == null ? null : stripped.withPropertiesOf(state);
        }
        if (itemAbility == ItemAbilities.SHOVEL_FLATTEN) {
            boolean flattens = state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.PODZOL)
                    || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.MYCELIUM) || state.is(Blocks.ROOTED_DIRT);
            return flattens && context.getLevel().getBlockState(context.getClickedPos().above()).isAir()
                    ? Blocks.DIRT_PATH.defaultBlockState() : null;
        }
        // Only a plain campfire or a plain candle lights here. Minecraft's rules also cover soul
        // campfires, dyed candles and candle cakes.
        if (itemAbility == ItemAbilities.FIRESTARTER_LIGHT) {
            boolean lightable = state.is(Blocks.CAMPFIRE) || state.is(Blocks.CANDLE);
            if (lightable && state.hasProperty(BlockStateProperties.LIT) && !state.getValue(BlockStateProperties.LIT)
                    && !state.getValueOrElse(BlockStateProperties.WATERLOGGED, false)) {
                return state.setValue(BlockStateProperties.LIT, true);
            }
        }
        // Axe scraping and wax removal give null here. In Minecraft they turn copper back one
        // weathering stage or remove its wax.
        return null;
    }

    // ---- drops ----

    /** What breaking the state drops, rolled from the block's loot table with the tool and block entity. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity entity, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity);
        return state.getDrops(params);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                     @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            // Rolls the drops and posts BlockDropsEvent before they spawn (level area).
            serverLevel.spawnBlockDrops(state, pos, blockEntity, entity, tool);
            state.spawnAfterBreak(serverLevel, pos, tool, true);
        }
    }

    protected void popExperience(ServerLevel level, BlockPos pos, int amount) {
        // Ignores the block-drops game rule, which Minecraft checks before awarding experience
        // orbs.
        if (amount > 0) {
            net.minecraft.world.entity.ExperienceOrb.award(level, Vec3.atCenterOf(pos), amount);
        }
    }

    // ---- shapes ----

    /** A box in sixteenths of a block. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
