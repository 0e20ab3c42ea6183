/*
 * Holds an immutable, newest-first list of Cryptidsdex entries with at most one entry per entity
 * type. Its codec rejects lists longer than MAX_ENTRIES when decoding.
 */
package com.lorrinex.fluidexpanse.cryptids;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

public record CryptidsdexArchive(List<CryptidsdexEntry> entries) {
    public static final int MAX_ENTRIES = 1024;
    public static final CryptidsdexArchive EMPTY = new CryptidsdexArchive(List.of());
    public static final Codec<CryptidsdexArchive> CODEC = CryptidsdexEntry.CODEC.sizeLimitedListOf(MAX_ENTRIES)
        .xmap(CryptidsdexArchive::new, CryptidsdexArchive::entries);

    public CryptidsdexArchive {
        entries = List.copyOf(entries);
    }

    public CryptidsdexArchive with(CryptidsdexEntry entry) {
        // Example: if the archive already holds 1024 entries and none matches the new type, the
        // result is the new entry plus the first 1023 old ones, so the oldest last element is
        // dropped.
        ArrayList<CryptidsdexEntry> updated = new ArrayList<>(Math.min(entries.size() + 1, MAX_ENTRIES));
        updated.add(entry);
        // Newest entry first; an older entry for the same entity type is replaced.
        entries.stream()
            .filter(existing -> !existing.entityType().equals(entry.entityType()))
            .limit(MAX_ENTRIES - 1L)
            .forEach(updated::add);
        return new CryptidsdexArchive(updated);
    }
}
