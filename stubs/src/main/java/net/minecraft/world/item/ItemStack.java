// Stand-in for Minecraft's ItemStack: an item, a count and a data-component patch over the item's defaults.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class ItemStack implements DataComponentGetter {
    /** Marks a default component that the patch removes. */
    private static final Object REMOVED = new Object();

    public static final ItemStack EMPTY = new ItemStack((Void) null);
    /** Non-empty stacks: {"id": "ns:path", "count": n, "components": {...}}. */
    public static final Codec<ItemStack> CODEC = ItemStackCodecs.stackCodec();
    /** Like CODEC but an empty stack is written as an empty object and read back as EMPTY. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = ItemStackCodecs.optionalStackCodec();

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
    /**
     * Enchantments live in this side map, not in the ENCHANTMENTS component as in vanilla. So
     * get(DataComponents.ENCHANTMENTS) does not see them, and getComponentsPatch leaves them out.
     */
    private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    private ItemStack(@Nullable Void empty) {
        this.item = null;
        this.count = 0;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    // ---- item and count ----

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Shrinks the stack unless the entity is a player with infinite materials (creative). */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (entity == null || !(entity instanceof Player player && player.hasInfiniteMaterials())) {
            shrink(amount);
        }
    }

    /** Takes up to amount items off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public int getMaxStackSize() {
        if (isEmpty()) {
            return Item.DEFAULT_MAX_STACK_SIZE;
        }
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    // ---- identity ----

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(ItemLike item) {
        return getItem() == item.asItem();
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    public boolean is(Predicate<Holder<Item>> predicate) {
        return predicate.test(getItemHolder());
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.patch.equals(b.patch) && a.enchantments.equals(b.enchantments);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b));
    }

    // ---- data components ----

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        Object value = patch.get(type);
        if (value == REMOVED) {
            return null;
        }
        if (value != null) {
            return (T) value;
        }
        return item.defaultComponent(type);
    }

    @Override
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a component; returns the previous value (null when there was none). */
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (value == null) {
            return remove(type);
        }
        T previous = get(type);
        if (this != EMPTY) {
            if (Objects.equals(item.defaultComponent(type), value)) {
                patch.remove(type);
            } else {
                patch.put(type, value);
            }
        }
        return previous;
    }

    /** Removes a component; returns the previous value. */
    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (this != EMPTY) {
            if (item.defaultComponent(type) != null) {
                patch.put(type, REMOVED);
            } else {
                patch.remove(type);
            }
        }
        return previous;
    }

    /** The patch over the item's defaults: a removed default maps to null. */
    public Map<DataComponentType<?>, @Nullable Object> getComponentsPatch() {
        Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
        patch.forEach((type, value) -> out.put(type, value == REMOVED ? null : value));
        return Collections.unmodifiableMap(out);
    }

    /** Copies every component of another stack's patch onto this stack. */
    public void applyComponentsPatch(Map<DataComponentType<?>, @Nullable Object> components) {
        components.forEach((type, value) -> {
            @SuppressWarnings("unchecked")
            DataComponentType<Object> t = (DataComponentType<Object>) type;
            if (value == null) {
                remove(t);
            } else {
                set(t, value);
            }
        });
    }

    // ---- enchantments ----

    public void enchant(Holder<Enchantment> enchantment, int level) {
        if (isEmpty()) {
            return;
        }
        if (level <= 0) {
            enchantments.remove(enchantment);
        } else {
            enchantments.merge(enchantment, level, Math::max);
        }
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        if (isEmpty()) {
            return 0;
        }
        for (Map.Entry<Holder<Enchantment>, Integer> entry : enchantments.entrySet()) {
            if (sameEnchantment(entry.getKey(), enchantment)) {
                return entry.getValue();
            }
        }
        return 0;
    }

    private static boolean sameEnchantment(Holder<Enchantment> a, Holder<Enchantment> b) {
        if (a == b || a.value() == b.value()) {
            return true;
        }
        return a.unwrapKey().isPresent() && a.unwrapKey().equals(b.unwrapKey());
    }

    public boolean isEnchanted() {
        return !enchantments.isEmpty();
    }

    // ---- durability ----

    public boolean isCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        return !isEmpty() && getItem().isCorrectToolForDrops(this, state);
    }

    public boolean isDamageableItem() {
        // Unlike vanilla, an UNBREAKABLE component does not stop a stack counting as damageable in
        // this stub.
        return !isEmpty() && has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    // ---- text ----

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
