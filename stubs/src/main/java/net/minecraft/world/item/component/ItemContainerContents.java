// Stand-in for Minecraft's ItemContainerContents: the slots of a container item, up to its last non-empty slot.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jspecify.annotations.Nullable;

public final class ItemContainerContents {
    public static final int MAX_SIZE = 256;
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    /** One saved slot: its index and its stack. */
    private record Slot(int index, ItemStackTemplate item) {
        static final Codec<Slot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("slot").forGetter(Slot::index),
                ItemStackTemplate.CODEC.fieldOf("item").forGetter(Slot::item)
        ).apply(instance, Slot::new));
    }

    /** Written as a list of {"slot": i, "item": {...}} for the non-empty slots. */
    public static final Codec<ItemContainerContents> CODEC = Slot.CODEC.sizeLimitedListOf(MAX_SIZE)
            .xmap(ItemContainerContents::fromSlots, ItemContainerContents::asSlots);

    /** Null entries are empty slots. */
    private final List<@Nullable ItemStackTemplate> items;

    private ItemContainerContents(List<@Nullable ItemStackTemplate> items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = -1;
        for (int i = stacks.size() - 1; i >= 0; i--) {
            if (!stacks.get(i).isEmpty()) {
                last = i;
                break;
            }
        }
        if (last < 0) {
            return EMPTY;
        }
        List<@Nullable ItemStackTemplate> items = new ArrayList<>(last + 1);
        for (int i = 0; i <= last; i++) {
            ItemStack stack = stacks.get(i);
            items.add(stack.isEmpty() ? null : ItemStackTemplate.fromNonEmptyStack(stack));
        }
        return new ItemContainerContents(items);
    }

    private static ItemContainerContents fromSlots(List<Slot> slots) {
        int size = slots.stream().mapToInt(slot -> slot.index() + 1).max().orElse(0);
        List<@Nullable ItemStackTemplate> items = new ArrayList<>(Collections.nCopies(size, null));
        for (Slot slot : slots) {
            // Here the slot index is read as any int and a negative one is dropped, whereas
            // Minecraft's codec limits the index to 0 through 255 and rejects anything else.
            if (slot.index() >= 0) {
                items.set(slot.index(), slot.item());
            }
        }
        return new ItemContainerContents(items);
    }

    private List<Slot> asSlots() {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemStackTemplate item = items.get(i);
            if (item != null) {
                slots.add(new Slot(i, item));
            }
        }
        return slots;
    }

    /** Fills the destination slot by slot; slots beyond the stored ones become empty. */
    public void copyInto(NonNullList<ItemStack> destination) {
        for (int i = 0; i < destination.size(); i++) {
            ItemStackTemplate item = i < items.size() ? items.get(i) : null;
            destination.set(i, item == null ? ItemStack.EMPTY : item.create());
        }
    }

    public Iterable<ItemStackTemplate> nonEmptyItems() {
        return items.stream().filter(Objects::nonNull).toList();
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(Objects::nonNull).map(ItemStackTemplate::create);
    }

    public Optional<ItemStackTemplate> getItem(int slot) {
        return slot < items.size() ? Optional.ofNullable(items.get(slot)) : Optional.empty();
    }

    public int size() {
        return items.size();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemContainerContents contents && items.equals(contents.items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
