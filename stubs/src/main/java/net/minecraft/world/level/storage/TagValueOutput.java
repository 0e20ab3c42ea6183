// Stand-in for Minecraft's TagValueOutput: writes saved values into a JSON object map; codecs encode through JsonOps.
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jspecify.annotations.Nullable;

public final class TagValueOutput implements ValueOutput {
    private final JsonObject data;
    private final HolderLookup.@Nullable Provider lookup;

    private TagValueOutput(JsonObject data, HolderLookup.@Nullable Provider lookup) {
        this.data = data;
        this.lookup = lookup;
    }

    public static TagValueOutput create(HolderLookup.@Nullable Provider lookup) {
        return new TagValueOutput(new JsonObject(), lookup);
    }

    /** The written values as a CompoundTag, converted through CompoundTag.CODEC. */
    public CompoundTag buildResult() {
        return toTag(data);
    }

    public static CompoundTag toTag(JsonObject json) {
        return CompoundTag.CODEC.parse(JsonOps.INSTANCE, json.deepCopy()).getOrThrow();
    }

    public static JsonObject toJson(CompoundTag tag) {
        JsonElement element = CompoundTag.CODEC.encodeStart(JsonOps.INSTANCE, tag).getOrThrow();
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // Encodes with plain JsonOps, ignoring lookup, and a failed encode silently leaves the key
        // unset. Minecraft's encodes through registry-aware ops and reports the error.
        codec.encodeStart(JsonOps.INSTANCE, value).result().ifPresent(json -> data.add(key, json));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) {
            store(key, codec, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        data.addProperty(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        data.addProperty(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        data.add(key, new JsonPrimitive(value));
    }

    @Override
    public void putString(String key, String value) {
        data.addProperty(key, value);
    }

    @Override
    public ValueOutput child(String key) {
        JsonObject child = new JsonObject();
        data.add(key, child);
        return new TagValueOutput(child, lookup);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        JsonArray array = new JsonArray();
        data.add(key, array);
        return new ValueOutputList() {
            @Override
            public ValueOutput addChild() {
                JsonObject child = new JsonObject();
                array.add(child);
                return new TagValueOutput(child, lookup);
            }

            @Override
            public void discardLast() {
                if (!array.isEmpty()) array.remove(array.size() - 1);
            }

            @Override
            public boolean isEmpty() {
                return array.isEmpty();
            }
        };
    }

    @Override
    public void discard(String key) {
        data.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return data.size() == 0;
    }
}
