// Stand-in for Minecraft's DataComponentType: a kind of data component with its save codec and network codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public interface DataComponentType<T> {
    /** The save codec; null for transient components that are not written to disk. */
    @Nullable Codec<T> codec();

    default Codec<T> codecOrThrow() {
        Codec<T> codec = codec();
        if (codec == null) {
            throw new IllegalStateException(this + " is not a persistent component");
        }
        return codec;
    }

    default boolean isTransient() {
        return codec() == null;
    }

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private @Nullable Codec<T> codec;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private boolean cacheEncoding;
        private boolean ignoreSwapAnimation;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /** The game caches encoded values of immutable components; the stand-in encodes each time, which gives the same result. */
        public Builder<T> cacheEncoding() {
            this.cacheEncoding = true;
            return this;
        }

        /**
         * Unlike the game's build(), which derives a network codec from the save codec when none
         * is set and fails when neither is set, this stub leaves a missing network codec null,
         * builds types with no codecs at all, and only records cacheEncoding.
         */
        public DataComponentType<T> build() {
            return new Simple<>(codec, streamCodec, cacheEncoding, ignoreSwapAnimation);
        }
    }

    class Simple<T> implements DataComponentType<T> {
        private final @Nullable Codec<T> codec;
        private final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private final boolean cacheEncoding;
        private final boolean ignoreSwapAnimation;

        Simple(@Nullable Codec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec,
                boolean cacheEncoding, boolean ignoreSwapAnimation) {
            this.codec = codec;
            this.streamCodec = streamCodec;
            this.cacheEncoding = cacheEncoding;
            this.ignoreSwapAnimation = ignoreSwapAnimation;
        }

        @Override
        public @Nullable Codec<T> codec() {
            return codec;
        }

        @Override
        public String toString() {
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getResourceKey(this).map(k -> k.identifier()).orElse(null);
            return id != null ? id.toString() : "DataComponentType[unregistered]";
        }
    }
}
