// Stand-in for Minecraft's CompoundTag: an ordered map of named values (numbers, strings, nested tags, lists) with typed getters and a JSON-capable codec.
package net.minecraft.nbt;

import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class CompoundTag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(write(ops, input));
        }

        @Override
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).map(map -> Pair.of(read(ops, map), ops.empty()));
        }

        @Override
        public String toString() {
            return "CompoundTag";
        }
    };

    private final Map<String, Object> values;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Object> values) {
        this.values = values;
    }

    // ---- writing ----

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    // ---- reading ----

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    private <N> Optional<N> number(String key, Function<Number, N> f) {
        return values.get(key) instanceof Number n ? Optional.of(f.apply(n)) : Optional.empty();
    }

    public Optional<Boolean> getBoolean(String key) {
        return number(key, n -> n.byteValue() != 0);
    }

    public Optional<Integer> getInt(String key) {
        return number(key, Number::intValue);
    }

    public Optional<Long> getLong(String key) {
        return number(key, Number::longValue);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return getBoolean(key).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    // ---- copy / identity ----

    public CompoundTag copy() {
        Map<String, Object> copied = new LinkedHashMap<>();
        values.forEach((k, v) -> copied.put(k, copyValue(v)));
        return new CompoundTag(copied);
    }

    private static Object copyValue(Object value) {
        if (value instanceof CompoundTag t) {
            return t.copy();
        }
        if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>(list.size());
            list.forEach(v -> out.add(copyValue(v)));
            return out;
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // In the game a numeric tag equals only a tag of the same type, so a byte 1 and an int 1
        // differ; this stub compares numbers by value, so {a:1} equals {a:1b}, and 2.0 equals 2
        // because both normalize to the long 2.
        return o instanceof CompoundTag other && normalized(this).equals(normalized(other));
    }

    @Override
    public int hashCode() {
        return normalized(this).hashCode();
    }

    /** Numbers compare by value whatever their boxed type (a decoded int equals a stored byte of the same value). */
    private static Object normalized(Object value) {
        if (value instanceof CompoundTag t) {
            Map<String, Object> out = new LinkedHashMap<>();
            t.values.forEach((k, v) -> out.put(k, normalized(v)));
            return out;
        }
        if (value instanceof List<?> list) {
            return list.stream().map(CompoundTag::normalized).toList();
        }
        if (value instanceof Number n) {
            double d = n.doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) n.longValue() : (Object) d;
        }
        return value;
    }

    @Override
    public String toString() {
        // The game prints SNBT with type suffixes such as 1b and 5L and escapes strings; this stub
        // prints numbers bare and wraps strings in quotes without escaping.
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(k).append(':').append(v instanceof String s ? "\"" + s + "\"" : v);
        });
        return sb.append('}').toString();
    }

    // ---- codec ----

    private static <T> T write(DynamicOps<T> ops, CompoundTag tag) {
        Map<String, T> out = new LinkedHashMap<>();
        tag.values.forEach((k, v) -> out.put(k, writeValue(ops, v)));
        return ops.createMap(out);
    }

    private static <T> T writeValue(DynamicOps<T> ops, Object value) {
        if (value instanceof CompoundTag t) {
            return write(ops, t);
        }
        if (value instanceof List<?> list) {
            return ops.createList(list.stream().map(v -> writeValue(ops, v)));
        }
        if (value instanceof Number n) {
            return ops.createNumeric(n);
        }
        return ops.createString(String.valueOf(value));
    }

    private static <T> CompoundTag read(DynamicOps<T> ops, Map<String, T> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((k, v) -> tag.values.put(k, readValue(ops, v)));
        return tag;
    }

    private static <T> Object readValue(DynamicOps<T> ops, T value) {
        DataResult<Map<String, T>> map = ops.getMap(value);
        if (map.isSuccess()) {
            return read(ops, map.getOrThrow());
        }
        DataResult<List<T>> list = ops.getList(value);
        if (list.isSuccess()) {
            List<Object> out = new ArrayList<>();
            list.getOrThrow().forEach(v -> out.add(readValue(ops, v)));
            return out;
        }
        if (value instanceof JsonPrimitive p) {
            if (p.isBoolean()) {
                return (byte) (p.getAsBoolean() ? 1 : 0);
            }
            if (p.isString()) {
                return p.getAsString();
            }
        }
        DataResult<Number> number = ops.getNumberValue(value);
        if (number.isSuccess()) {
            Number n = number.getOrThrow();
            double d = n.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && n.toString().indexOf('.') < 0 && n.toString().indexOf('e') < 0
                    && n.toString().indexOf('E') < 0) {
                long l = n.longValue();
                return l == (int) l ? (Object) (int) l : (Object) l;
            }
            return d;
        }
        return ops.getStringValue(value).result().orElse("");
    }
}
