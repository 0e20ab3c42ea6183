// Stand-in for NeoForge's AttachmentType: describes data attached to entities etc. (default value, codec, copied on death).
package net.neoforged.neoforge.attachment;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import org.jspecify.annotations.Nullable;

public final class AttachmentType<T> {
    private final Function<Object, T> defaultValueSupplier;
    private final @Nullable MapCodec<T> codec;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.codec = builder.codec;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(holder -> defaultValueSupplier.get());
    }

    /** The factory receives the object the data is attached to (an entity, a block entity, a chunk, a level). */
    public static <T> Builder<T> builder(Function<Object, T> defaultValueConstructor) {
        return new Builder<>(defaultValueConstructor);
    }

    /** A fresh default value for the given holder, used when nothing was attached yet. */
    public T createDefault(Object holder) {
        return Objects.requireNonNull(defaultValueSupplier.apply(holder), "Attachment default value is null");
    }

    public static class Builder<T> {
        private final Function<Object, T> defaultValueSupplier;
        private @Nullable MapCodec<T> codec;
        private boolean copyOnDeath;

        private Builder(Function<Object, T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            if (this.codec != null) {
                throw new IllegalStateException("Serializer already set");
            }
            this.codec = Objects.requireNonNull(codec);
            return this;
        }

        /** A plain codec is stored under the field "value". */
        public Builder<T> serialize(Codec<T> codec) {
            return serialize(codec.fieldOf("value"));
        }

        /** Carries the data over to the respawned player; only saved attachments can be copied. */
        public Builder<T> copyOnDeath() {
            if (codec == null) {
                throw new IllegalStateException("copyOnDeath requires a serializer");
            }
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
