// Stand-in for Minecraft's ItemStackTemplate: an immutable description of a non-empty stack (item, count, components).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

public final class ItemStackTemplate {
    public static final Codec<ItemStackTemplate> CODEC = ItemStack.CODEC.xmap(ItemStackTemplate::fromNonEmptyStack, ItemStackTemplate::create);

    private final ItemStack stack;

    private ItemStackTemplate(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("Item stack template needs a non-empty stack");
        }
        return new ItemStackTemplate(stack.copy());
    }

    /** A fresh stack made from this template. */
    public ItemStack create() {
        return stack.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStackTemplate template && ItemStack.matches(stack, template.stack);
    }

    @Override
    public int hashCode() {
        return stack.getItem().hashCode() * 31 + stack.getCount();
    }

    @Override
    public String toString() {
        return stack.toString();
    }
}
