// Stand-in for Minecraft's RegistryOps: DynamicOps that also carry registry lookups, so codecs can turn ids into registry holders.
package net.minecraft.resources;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

public final class RegistryOps<T> extends DelegatingOps<T> {
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        super(delegate);
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> registryOps ? registryOps.delegate : delegate, lookupProvider);
    }

    public <E> Optional<? extends HolderLookup.RegistryLookup<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return lookupProvider.lookup(registryKey);
    }

    /** The lookup of the registry when ops carry registries; empty for plain ops. */
    public static <T, E> Optional<? extends HolderLookup.RegistryLookup<E>> lookup(DynamicOps<T> ops,
            ResourceKey<? extends Registry<? extends E>> registryKey) {
        return ops instanceof RegistryOps<T> registryOps ? registryOps.lookup(registryKey) : Optional.empty();
    }
}
