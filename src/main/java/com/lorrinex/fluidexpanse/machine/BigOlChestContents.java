/*
 * Stores a long item list as 256-slot chunks, each an ItemContainerContents, so a codec capped at
 * seven chunks can carry up to 1792 slots. fromItems drops trailing empty slots and splits the
 * rest into chunks. copyInto clears a destination list and writes each chunk back at its offset.
 * occupiedSlots and nonEmptyItemCopyStream read across every chunk in order.
 */
package com.lorrinex.fluidexpanse.machine;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.ItemContainerContents;

public record BigOlChestContents(List<ItemContainerContents> chunks) {
    private static final int CHUNK_SIZE = 256;
    private static final int MAX_CHUNKS = 7; // 1792 slots.

    public static final BigOlChestContents EMPTY = new BigOlChestContents(List.of());
    public static final Codec<BigOlChestContents> CODEC = ItemContainerContents.CODEC.sizeLimitedListOf(MAX_CHUNKS)
            .xmap(BigOlChestContents::new, BigOlChestContents::chunks);

    public BigOlChestContents {
        // List.copyOf makes the stored list unmodifiable and rejects null elements.
        chunks = List.copyOf(chunks);
    }

    public static BigOlChestContents fromItems(List<ItemStack> items) {
        // Scans from the end so trailing empty slots produce no chunks; -1 means every slot is
        // empty.
        int lastNonEmpty = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).isEmpty()) {
                lastNonEmpty = i;
                break;
            }
        }

        if (lastNonEmpty < 0)
            return EMPTY;

        // Example: last item at index 300 gives 300 / 256 + 1 = 2 chunks, covering slots 0 to 511.
        int chunkCount = lastNonEmpty / CHUNK_SIZE + 1;
        List<ItemContainerContents> encoded = new ArrayList<>(chunkCount);
        for (int i = 0; i < chunkCount; i++) {
            int start = i * CHUNK_SIZE;
            // Clamped to the list end so a short final chunk, such as slots 512 to 599 of a
            // 600-slot list, does not overrun.
            int end = Math.min(start + CHUNK_SIZE, items.size());
            encoded.add(ItemContainerContents.fromItems(items.subList(start, end)));
        }
        return new BigOlChestContents(encoded);
    }

    public void copyInto(NonNullList<ItemStack> destination) {
        // Cleared first so slots past the stored chunks end up empty instead of keeping earlier
        // items.
        for (int i = 0; i < destination.size(); i++)
            destination.set(i, ItemStack.EMPTY);

        for (int chunkIndex = 0; chunkIndex < chunks.size(); chunkIndex++) {
            int offset = chunkIndex * CHUNK_SIZE;
            if (offset >= destination.size())
                break;

            // The buffer is sized to the room left, so a 300-slot destination gives the second
            // chunk only 44 slots and nothing past the end is written.
            NonNullList<ItemStack> decoded = NonNullList.withSize(
                    Math.min(CHUNK_SIZE, destination.size() - offset), ItemStack.EMPTY);
            chunks.get(chunkIndex).copyInto(decoded);
            for (int i = 0; i < decoded.size(); i++)
                destination.set(offset + i, decoded.get(i));
        }
    }

    public int occupiedSlots() {
        int count = 0;
        for (ItemContainerContents chunk : chunks) {
            // Counts the entries nonEmptyItems yields for each chunk; the loop variable is unused.
            for (ItemStackTemplate ignored : chunk.nonEmptyItems())
                count++;
        }
        return count;
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return chunks.stream().flatMap(ItemContainerContents::nonEmptyItemCopyStream);
    }
}
