// Stand-in for Minecraft's DataComponentMap: an immutable set of typed components, with a builder and a JSON codec
// ({"namespace:component": value, ...} through each type's codec).
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Encoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public interface DataComponentMap extends DataComponentGetter, Iterable<TypedDataComponent<?>> {
    DataComponentMap EMPTY = new SimpleMap(Map.of());

    Codec<DataComponentMap> CODEC = Codec.of(
            new Encoder<DataComponentMap>() {
                @Override
                public <T> DataResult<T> encode(DataComponentMap input, DynamicOps<T> ops, T prefix) {
                    Map<String, T> out = new LinkedHashMap<>();
                    for (TypedDataComponent<?> component : input) {
                        if (component.type().isTransient()) {
                            continue;
                        }
                        Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getResourceKey(component.type())
                                .map(key -> key.identifier()).orElse(null);
                        if (id == null) {
                            return DataResult.error(() -> "Unregistered component: " + component.type());
                        }
                        DataResult<T> encoded = component.encodeValue(ops);
                        if (encoded.isError()) {
                            return DataResult.error(() -> "Failed to encode component " + id + ": " + encoded);
                        }
                        out.put(id.toString(), encoded.getOrThrow());
                    }
                    T map = ops.createMap(out);
                    return prefix == null || prefix.equals(ops.empty()) ? DataResult.success(map) : mergeInto(ops, prefix, out);
                }

                private <T> DataResult<T> mergeInto(DynamicOps<T> ops, T prefix, Map<String, T> out) {
                    DataResult<T> result = DataResult.success(prefix);
                    for (Map.Entry<String, T> entry : out.entrySet()) {
                        result = result.flatMap(current -> ops.mergeToMap(current, entry.getKey(), entry.getValue()));
                    }
                    return result;
                }
            },
            new Decoder<DataComponentMap>() {
                @Override
                public <T> DataResult<Pair<DataComponentMap, T>> decode(DynamicOps<T> ops, T input) {
                    DataResult<Map<String, T>> entries = ops.getMap(input);
                    if (entries.isError()) {
                        return DataResult.error(() -> "Components are not a map: " + input);
                    }
                    Builder builder = builder();
                    for (Map.Entry<String, T> entry : entries.getOrThrow().entrySet()) {
                        Identifier id = Identifier.tryParse(entry.getKey());
                        DataComponentType<?> type = id == null || !BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id)
                                ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                        if (type == null) {
                            return DataResult.error(() -> "Unknown component type: " + entry.getKey());
                        }
                        if (type.isTransient()) {
                            return DataResult.error(() -> "Component " + entry.getKey() + " is not persistent");
                        }
                        DataResult<String> failure = decodeInto(builder, type, ops, entry.getValue());
                        if (failure != null) {
                            return DataResult.error(() -> "Failed to decode component " + entry.getKey() + ": " + failure);
                        }
                    }
                    return DataResult.success(Pair.of(builder.build(), ops.empty()));
                }

                private <C, T> @Nullable DataResult<String> decodeInto(Builder builder, DataComponentType<C> type, DynamicOps<T> ops, T value) {
                    DataResult<C> decoded = type.codecOrThrow().parse(ops, value);
                    if (decoded.isError()) {
                        return DataResult.error(() -> String.valueOf(decoded));
                    }
                    builder.set(type, decoded.getOrThrow());
                    return null;
                }
            },
            "DataComponentMap");

    Set<DataComponentType<?>> keySet();

    default int size() {
        return keySet().size();
    }

    default boolean isEmpty() {
        return size() == 0;
    }

    @Override
    default Iterator<TypedDataComponent<?>> iterator() {
        return keySet().stream()
                .<TypedDataComponent<?>>map(type -> TypedDataComponent.createUnchecked(castType(type), get(type)))
                .toList().iterator();
    }

    @SuppressWarnings("unchecked")
    private static DataComponentType<Object> castType(DataComponentType<?> type) {
        return (DataComponentType<Object>) type;
    }

    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        Builder() {
        }

        /** A null value removes the component. */
        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) {
                map.remove(type);
            } else {
                map.put(type, value);
            }
            return this;
        }

        public Builder addAll(DataComponentMap other) {
            for (TypedDataComponent<?> component : other) {
                map.put(component.type(), component.value());
            }
            return this;
        }

        public DataComponentMap build() {
            return map.isEmpty() ? EMPTY : new SimpleMap(new LinkedHashMap<>(map));
        }
    }

    final class SimpleMap implements DataComponentMap {
        private final Map<DataComponentType<?>, Object> map;

        SimpleMap(Map<DataComponentType<?>, Object> map) {
            this.map = map;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> @Nullable T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return Collections.unmodifiableSet(map.keySet());
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof SimpleMap other && map.equals(other.map));
        }

        @Override
        public int hashCode() {
            return map.hashCode();
        }

        @Override
        public String toString() {
            return map.toString();
        }
    }
}
