/*
 * Describes one entity type's Cryptidsdex page: its registry id, a title and up to MAX_LINES text
 * lines. The codec maps these to the fields entity_type, title and lines.
 */
package com.lorrinex.fluidexpanse.cryptids;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

public record CryptidsdexEntry(Identifier entityType, Component title, List<Component> lines) {
    private static final int MAX_LINES = 16;

    public static final Codec<CryptidsdexEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Identifier.CODEC.fieldOf("entity_type").forGetter(CryptidsdexEntry::entityType),
        ComponentSerialization.CODEC.fieldOf("title").forGetter(CryptidsdexEntry::title),
        ComponentSerialization.CODEC.sizeLimitedListOf(MAX_LINES).fieldOf("lines").forGetter(CryptidsdexEntry::lines)
    ).apply(instance, CryptidsdexEntry::new));

    public CryptidsdexEntry {
        // The list is copied before it is checked, so later edits to the caller's list cannot get
        // past the limit and the record stays immutable; 17 lines throw, 16 pass.
        lines = List.copyOf(lines);
        if (lines.size() > MAX_LINES) {
            throw new IllegalArgumentException("A Cryptidsdex entry may contain at most 16 lines");
        }
    }
}
