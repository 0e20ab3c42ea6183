// Stand-in for NeoForge's DeferredHolder: a registry key whose value is bound once its registry has been filled.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

/**
 * Answers from a holder handed to bind; unlike NeoForge, which looks the key up in its registry on
 * access, this stub never resolves itself, so a holder from create stays unbound until bind runs.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private @Nullable Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = Objects.requireNonNull(key);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return create(ResourceKey.create(registryKey, id));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** Called when the registry event put the value in; the holder then answers from the registry entry. */
    void bind(Holder<R> registered) {
        this.holder = registered;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value();
    }

    @Override
    public R value() {
        Holder<R> bound = holder;
        if (bound == null || !bound.isBound()) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return bound.value();
    }

    @Override
    public boolean isBound() {
        return holder != null && holder.isBound();
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public Kind kind() {
        return Kind.REFERENCE;
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return holder != null && holder.is(tag);
    }

    @Override
    public boolean equals(Object other) {
        // Like NeoForge: equal to any registry reference holder with the same key.
        return this == other || other instanceof Holder<?> that && that.kind() == Kind.REFERENCE
                && that.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
