// Stand-in for Minecraft's TagValueInput: reads saved values from a JSON object map; codecs decode through JsonOps.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jspecify.annotations.Nullable;

public final class TagValueInput implements ValueInput {
    private final JsonObject data;
    private final HolderLookup.@Nullable Provider lookup;

    private TagValueInput(JsonObject data, HolderLookup.@Nullable Provider lookup) {
        this.data = data;
        this.lookup = lookup;
    }

    public static ValueInput create(HolderLookup.@Nullable Provider lookup, CompoundTag tag) {
        return new TagValueInput(TagValueOutput.toJson(tag), lookup);
    }

    private @Nullable JsonPrimitive primitive(String key) {
        JsonElement element = data.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
    }

    private @Nullable Number number(String key) {
        JsonPrimitive p = primitive(key);
        if (p == null) return null;
        if (p.isNumber()) return p.getAsNumber();
        if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        // Minecraft's getInt gives empty for a string value, but here a numeric string such as
        // "42" parses to 42, and a boolean reads as 1 or 0.
        try {
            return Long.parseLong(p.getAsString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement element = data.get(key);
        if (element == null) return Optional.empty();
        // Decodes with plain JsonOps and never uses lookup, and a failed parse gives empty with no
        // report. Minecraft's decodes through registry-aware ops and reports failures to a problem
        // reporter.
        return codec.parse(JsonOps.INSTANCE, element).result();
    }

    @Override
    public Optional<ValueInput> child(String key) {
        JsonElement element = data.get(key);
        if (element == null || !element.isJsonObject()) return Optional.empty();
        return Optional.of(new TagValueInput(element.getAsJsonObject(), lookup));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(new JsonObject(), lookup));
    }

    @Override
    public Optional<ValueInputList> childrenList(String key) {
        JsonElement element = data.get(key);
        if (element == null || !element.isJsonArray()) return Optional.empty();
        List<ValueInput> children = new ArrayList<>();
        for (JsonElement entry : element.getAsJsonArray()) {
            if (entry.isJsonObject()) children.add(new TagValueInput(entry.getAsJsonObject(), lookup));
        }
        return Optional.of(new InputList(children));
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        return childrenList(key).orElseGet(() -> new InputList(List.of()));
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        JsonPrimitive p = primitive(key);
        if (p == null) return fallback;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt() != 0;
        return fallback;
    }

    @Override
    public Optional<Integer> getInt(String key) {
        Number n = number(key);
        return n == null ? Optional.empty() : Optional.of(n.intValue());
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    @Override
    public Optional<Long> getLong(String key) {
        JsonPrimitive p = primitive(key);
        if (p == null) return Optional.empty();
        try {
            // Parsing the text keeps all 64 bits (a double would round large packed positions).
            return Optional.of(new java.math.BigDecimal(p.getAsString()).longValue());
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    @Override
    public Optional<String> getString(String key) {
        JsonPrimitive p = primitive(key);
        return p == null ? Optional.empty() : Optional.of(p.getAsString());
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    private record InputList(List<ValueInput> children) implements ValueInputList {
        @Override
        public boolean isEmpty() {
            return children.isEmpty();
        }

        @Override
        public Iterator<ValueInput> iterator() {
            return children.iterator();
        }
    }

    private record TypedList<T>(List<T> values) implements TypedInputList<T> {
        @Override
        public boolean isEmpty() {
            return values.isEmpty();
        }

        @Override
        public Iterator<T> iterator() {
            return values.iterator();
        }
    }
}
