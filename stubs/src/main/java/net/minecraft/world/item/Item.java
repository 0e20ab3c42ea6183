// Stand-in for Minecraft's Item: an item type with its properties, default components and use callbacks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    /** Filled by BlockItem so that Block.asItem() finds the item of a block. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;

    private final @Nullable ResourceKey<Item> id;
    private final boolean fireResistant;
    private final boolean blockDescriptionPrefix;
    private final @Nullable TagKey<Block> mineable;
    /** The item's default components: stack size, durability and what Properties.component(...) added. */
    private final DataComponentMap components;
    private @Nullable String descriptionId;

    public Item(Properties properties) {
        this.id = properties.id;
        this.fireResistant = properties.fireResistant;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
        this.mineable = properties.mineable;
        DataComponentMap.Builder builder = DataComponentMap.builder();
        builder.set(DataComponents.MAX_STACK_SIZE, properties.maxDamage > 0 ? 1 : properties.maxStackSize);
        if (properties.maxDamage > 0) {
            builder.set(DataComponents.MAX_DAMAGE, properties.maxDamage);
            builder.set(DataComponents.DAMAGE, 0);
        }
        properties.components.forEach((type, value) -> setUnchecked(builder, type, value));
        this.components = builder.build();
    }

    @SuppressWarnings("unchecked")
    private static void setUnchecked(DataComponentMap.Builder builder, DataComponentType<?> type, Object value) {
        builder.set((DataComponentType<Object>) type, value);
    }

    /** Block items answer with their block, all others with the given item. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public <T> @Nullable T defaultComponent(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        // With no id set, this stub falls back to the item's registry key; vanilla instead fails
        // while constructing the item because the id is required.
        if (descriptionId == null) {
            ResourceKey<Item> key = id;
            if (key == null) {
                var registered = BuiltInRegistries.ITEM.getKey(this);
                descriptionId = (blockDescriptionPrefix ? "block." : "item.")
                        + registered.getNamespace() + "." + registered.getPath().replace('/', '.');
            } else {
                descriptionId = (blockDescriptionPrefix ? "block." : "item.")
                        + key.identifier().getNamespace() + "." + key.identifier().getPath().replace('/', '.');
            }
        }
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return getName();
    }

    // ---- callbacks the game calls and items override ----

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** A tool is correct for the blocks of its mineable tag. */
    public boolean isCorrectToolForDrops(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return mineable != null && state.is(mineable);
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity entity, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> text, TooltipFlag flag) {
    }

    /**
     * Only enchantments decide the glint here; vanilla first checks an ENCHANTMENT_GLINT_OVERRIDE
     * component on the stack.
     */
    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public boolean canFitInsideContainerItems() {
        return true;
    }

    /** Called when an item entity carrying this item is destroyed (burnt, void...). */
    public void onDestroyed(ItemEntity itemEntity) {
    }

    @Override
    public String toString() {
        var key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    /** What a tooltip may look up while it is built. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private @Nullable ResourceKey<Item> id;
        private int maxStackSize = DEFAULT_MAX_STACK_SIZE;
        private int maxDamage;
        private boolean fireResistant;
        private boolean blockDescriptionPrefix;
        private @Nullable TagKey<Block> mineable;
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            if (maxDamage > 0) {
                throw new IllegalStateException("Unable to have damage AND stack.");
            }
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        /** A digging tool for the blocks of the given mineable tag. */
        public Properties tool(TagKey<Block> mineable) {
            this.mineable = mineable;
            return this;
        }
    }
}
