// Stand-in for Minecraft's HolderSet: an ordered set of holders, either a direct list or a registry tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    Optional<TagKey<T>> unwrapKey();

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();

        @Override
        public Stream<Holder<T>> stream() {
            return contents().stream();
        }

        @Override
        public int size() {
            return contents().size();
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents().iterator();
        }

        protected static <T> boolean sameEntry(Holder<T> a, Holder<T> b) {
            if (a == b) {
                return true;
            }
            Optional<? extends Object> ka = a.unwrapKey();
            Optional<? extends Object> kb = b.unwrapKey();
            if (ka.isPresent() && kb.isPresent()) {
                return ka.get().equals(kb.get());
            }
            return a.isBound() && b.isBound() && a.value() == b.value();
        }
    }

    final class Direct<T> extends ListBacked<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public boolean contains(Holder<T> holder) {
            // Entries match by equal resource key, or by the identical bound value when either
            // holder has no key. Minecraft's Direct tests plain set membership using the holders'
            // own equals.
            for (Holder<T> h : contents) {
                if (sameEntry(h, holder)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public String toString() {
            return "DirectSet[" + contents + "]";
        }
    }

    /** The contents of a registry tag; the registry rebinds them when tags are (re)loaded. */
    class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;
        private List<Holder<T>> contents = List.of();
        private boolean bound;

        public Named(TagKey<T> key) {
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        public void bind(List<Holder<T>> newContents) {
            this.contents = List.copyOf(newContents);
            this.bound = true;
        }

        @Override
        protected List<Holder<T>> contents() {
            // Before the first bind this returns an empty list, whereas Minecraft's Named throws
            // IllegalStateException when an unbound tag is read.
            return contents;
        }

        @Override
        public boolean contains(Holder<T> holder) {
            // This scans the bound list. Minecraft's Named instead asks the holder whether it is
            // in this tag's key.
            for (Holder<T> h : contents) {
                if (sameEntry(h, holder)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")[" + contents + "]";
        }
    }
}
