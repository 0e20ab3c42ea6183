// Stand-in for Minecraft's RegistryFileCodec: a registry element as its id (looked up through RegistryOps) or written inline.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;
    private final Codec<E> elementCodec;
    private final boolean allowInline;

    private RegistryFileCodec(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec, boolean allowInline) {
        this.registryKey = registryKey;
        this.elementCodec = elementCodec;
        this.allowInline = allowInline;
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
        return create(registryKey, elementCodec, true);
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec,
            boolean allowInline) {
        return new RegistryFileCodec<>(registryKey, elementCodec, allowInline);
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
        Optional<ResourceKey<E>> key = input.unwrapKey();
        if (key.isPresent() && ops instanceof RegistryOps<T>) {
            return Identifier.CODEC.encode(key.get().identifier(), ops, prefix);
        }
        if (!allowInline) {
            return DataResult.error(() -> "Elements of " + registryKey.identifier() + " can't be written inline: " + input);
        }
        return elementCodec.encode(input.value(), ops, prefix);
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        // Any input that reads as an id is looked up here, so with plain ops it fails for lack of
        // a registry; Minecraft's codec decodes the element inline whenever the ops are not
        // RegistryOps, and reads ids only through RegistryOps.
        DataResult<Pair<Identifier, T>> asId = Identifier.CODEC.decode(ops, input);
        if (asId.isSuccess()) {
            Identifier id = asId.getOrThrow().getFirst();
            Optional<? extends HolderLookup.RegistryLookup<E>> lookup = RegistryOps.lookup(ops, registryKey);
            if (lookup.isEmpty()) {
                return DataResult.error(() -> "Can't find registry " + registryKey.identifier() + " to look up " + id);
            }
            ResourceKey<E> key = ResourceKey.create(registryKey, id);
            return lookup.get().get(key)
                    .<DataResult<Pair<Holder<E>, T>>>map(holder -> DataResult.success(Pair.of(holder, input)))
                    .orElseGet(() -> DataResult.error(() -> "Missing element " + key));
        }
        if (!allowInline) {
            return DataResult.error(() -> "Expected an id of " + registryKey.identifier() + ", got " + input);
        }
        return elementCodec.decode(ops, input).map(pair -> pair.mapFirst(Holder::direct));
    }

    @Override
    public String toString() {
        return "RegistryFileCodec[" + registryKey + " " + elementCodec + "]";
    }
}
