// Stand-in for Minecraft's MappedRegistry: an insertion-ordered registry with a Holder.Reference per entry and bindable tags.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final @Nullable Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> idByValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A registry whose lookups of unknown ids/values answer with the entry under defaultId (like the block registry's air). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Nothing in this class sets frozen, so registering is never refused here. Minecraft
        // freezes its registries after bootstrap, and later registrations then fail.
        if (frozen) {
            throw new IllegalStateException("Registry is already frozen (trying to add key " + entryKey + ")");
        }
        if (byId.containsKey(entryKey.identifier())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.identifier());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
        }
        Holder.Reference<T> reference = Holder.Reference.create(entryKey, value);
        byId.put(entryKey.identifier(), reference);
        byValue.put(value, reference);
        idByValue.put(value, byIndex.size());
        byIndex.add(reference);
        return reference;
    }

    public Holder.Reference<T> register(Identifier id, T value) {
        return register(ResourceKey.create(key, id), value);
    }

    @Override
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference != null ? reference.key().identifier() : defaultId;
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? Optional.empty() : Optional.of(reference.key());
    }

    @Override
    public int size() {
        return byIndex.size();
    }

    private @Nullable T defaultValue() {
        if (defaultId == null) {
            return null;
        }
        Holder.Reference<T> reference = byId.get(defaultId);
        return reference == null ? null : reference.value();
    }

    @Override
    public @Nullable T getValue(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null ? defaultValue() : getValue(entryKey.identifier());
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> reference = id == null ? null : byId.get(id);
        return reference != null ? reference.value() : defaultValue();
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.identifier());
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Holder.Reference<T> reference : byIndex) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(reference.key(), reference.value()));
        }
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return byId.containsKey(entryKey.identifier());
    }

    /** The registered reference of the value, or a direct holder for an unregistered one. */
    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return List.copyOf(byIndex).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byIndex.stream().map(Holder.Reference::value).toList().iterator();
    }

    // ---- tags

    @Override
    public synchronized Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    /** Replaces every tag of this registry with the given contents and tells each reference which tags it is in. */
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> tagsByReference = new IdentityHashMap<>();
        for (Holder.Reference<T> reference : byIndex) {
            tagsByReference.put(reference, new ArrayList<>());
        }
        for (HolderSet.Named<T> existing : tags.values()) {
            if (!newTags.containsKey(existing.key())) {
                existing.bind(List.of());
            }
        }
        newTags.forEach((tag, contents) -> {
            List<Holder<T>> resolved = new ArrayList<>();
            for (Holder<T> holder : contents) {
                // A holder that matches no entry of this registry by key or value is kept as
                // given. Minecraft rejects direct or foreign holders in a tag with
                // IllegalStateException.
                Holder<T> own = resolve(holder);
                resolved.add(own);
                if (own instanceof Holder.Reference<T> reference && tagsByReference.containsKey(reference)) {
                    tagsByReference.get(reference).add(tag);
                }
            }
            tags.computeIfAbsent(tag, HolderSet.Named::new).bind(resolved);
        });
        tagsByReference.forEach(Holder.Reference::bindTags);
    }

    private Holder<T> resolve(Holder<T> holder) {
        Optional<ResourceKey<T>> holderKey = holder.unwrapKey();
        if (holderKey.isPresent()) {
            Holder.Reference<T> reference = byId.get(holderKey.get().identifier());
            if (reference != null) {
                return reference;
            }
        } else if (holder.isBound()) {
            Holder.Reference<T> reference = byValue.get(holder.value());
            if (reference != null) {
                return reference;
            }
        }
        return holder;
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + " (" + byIndex.size() + " entries)]";
    }
}
