// Stand-in for Minecraft's Holder: a value with an optional registry key and the tags it carries.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() {
        return true;
    }

    default Kind kind() {
        return unwrapKey().isPresent() ? Kind.REFERENCE : Kind.DIRECT;
    }

    default boolean is(Identifier id) {
        return unwrapKey().map(key -> key.identifier().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    default boolean is(Predicate<ResourceKey<T>> predicate) {
        return unwrapKey().map(predicate::test).orElse(false);
    }

    default boolean is(Holder<T> other) {
        Optional<ResourceKey<T>> key = unwrapKey();
        return key.isPresent() ? other.is(key.get()) : other.value() == value();
    }

    /** A holder without its own tag set asks the built-in registry of the tag for its registered reference. */
    default boolean is(TagKey<T> tag) {
        return referenceIn(tag.registry()).map(ref -> ref.is(tag)).orElse(false);
    }

    private Optional<Reference<T>> referenceIn(ResourceKey<? extends Registry<T>> registryKey) {
        Registry<T> registry = BuiltInRegistries.registry(registryKey);
        if (registry == null) {
            return Optional.empty();
        }
        Optional<ResourceKey<T>> key = unwrapKey();
        if (key.isPresent()) {
            return registry.get(key.get());
        }
        return isBound() ? registry.getResourceKey(value()).flatMap(registry::get) : Optional.empty();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    enum Kind {
        REFERENCE,
        DIRECT
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }

        @Override
        public String toString() {
            return "Direct{" + value + "}";
        }
    }

    /** A registry entry: key, value (bound on registration) and the tags bound by the registry. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private @Nullable T value;
        /**
         * Starts as an empty set, so a reference whose tags were never bound answers false for
         * every tag, unlike Minecraft, which throws an IllegalStateException when a reference's
         * tags are read before they are bound.
         */
        private Set<TagKey<T>> tags = Set.of();

        protected Reference(ResourceKey<T> key, @Nullable T value) {
            this.key = key;
            this.value = value;
        }

        public static <T> Reference<T> create(ResourceKey<T> key, T value) {
            return new Reference<>(key, value);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            }
            return value;
        }

        @Override
        public boolean isBound() {
            return value != null;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public Kind kind() {
            return Kind.REFERENCE;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public void bindTags(Collection<TagKey<T>> newTags) {
            this.tags = Set.copyOf(newTags);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
