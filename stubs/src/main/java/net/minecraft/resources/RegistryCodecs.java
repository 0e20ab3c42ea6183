// Stand-in for Minecraft's RegistryCodecs: holder sets as "#tag", one element, or a list of elements (ids via RegistryOps, or inline).
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
        Codec<Holder<E>> holderCodec = RegistryFileCodec.create(registryKey, elementCodec);
        // Encoding always takes the list form, so a one-element set is written as [x]. The game
        // writes a single element without the list, and both accept either form when reading.
        Codec<List<Holder<E>>> listCodec = Codec.withAlternative(holderCodec.listOf(), holderCodec.xmap(List::of, List::getFirst));
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(HolderSet<E> input, DynamicOps<T> ops, T prefix) {
                Optional<TagKey<E>> tag = input.unwrapKey();
                if (tag.isPresent()) {
                    return DataResult.success(ops.createString("#" + tag.get().location()));
                }
                return listCodec.encode(input.stream().toList(), ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<String> text = ops.getStringValue(input);
                if (text.isSuccess() && text.getOrThrow().startsWith("#")) {
                    Identifier id = Identifier.parse(text.getOrThrow().substring(1));
                    TagKey<E> tag = TagKey.create(registryKey, id);
                    Optional<? extends HolderLookup.RegistryLookup<E>> lookup = RegistryOps.lookup(ops, registryKey);
                    if (lookup.isEmpty()) {
                        return DataResult.error(() -> "Can't find registry " + registryKey.identifier() + " to look up tag " + id);
                    }
                    return lookup.get().get(tag)
                            .<DataResult<Pair<HolderSet<E>, T>>>map(set -> DataResult.success(Pair.of(set, input)))
                            .orElseGet(() -> DataResult.error(() -> "Missing tag " + tag));
                }
                return listCodec.decode(ops, input).map(pair -> pair.mapFirst(HolderSet::direct));
            }
        };
    }
}
