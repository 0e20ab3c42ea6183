/*
 * Runs a probe over each value of an iterable and gathers the present results in iteration order
 * into an unmodifiable list.
 */
package com.lorrinex.fluidexpanse.catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class CatalogScan {
    private CatalogScan() {
    }

    public static <T, R> List<R> collect(Iterable<T> values, Function<T, Optional<R>> probe, BiConsumer<T, Throwable> failure) {
        ArrayList<R> result = new ArrayList<>();
        for (T value : values) {
            try {
                probe.apply(value).ifPresent(result::add);
            } catch (Throwable error) {
                // Catching Throwable means a failure on one value is reported through the callback
                // and the loop moves on to the next value.
                failure.accept(value, error);
            }
        }
        return List.copyOf(result);
    }
}
