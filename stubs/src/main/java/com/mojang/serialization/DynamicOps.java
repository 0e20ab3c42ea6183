// Stand-in for Mojang's DynamicOps: how codecs build and read one serialized format (JSON here, see JsonOps).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    /** Keys are plain strings in this stand-in (all formats it serves use string keys). */
    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T emptyMap() {
        return createMap(new LinkedHashMap<>());
    }

    default DataResult<List<T>> getList(T input) {
        return getStream(input).map(Stream::toList);
    }

    /** Adds one key to a map value (or to an empty prefix). */
    default DataResult<T> mergeToMap(T map, String key, T value) {
        if (map == null || map.equals(empty())) {
            Map<String, T> fresh = new LinkedHashMap<>();
            fresh.put(key, value);
            return DataResult.success(createMap(fresh));
        }
        return getMap(map).map(existing -> {
            Map<String, T> merged = new LinkedHashMap<>(existing);
            merged.put(key, value);
            return createMap(merged);
        });
    }
}
