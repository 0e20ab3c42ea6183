// Stand-in for Minecraft's ValueInput: a keyed reader for saved data (block entities, attachments).
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

/**
 * Minecraft's ValueInput also reads bytes, shorts, floats, doubles and codec lists; this one
 * cannot.
 */
public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    Optional<ValueInputList> childrenList(String key);

    ValueInputList childrenListOrEmpty(String key);

    boolean getBooleanOr(String key, boolean fallback);

    Optional<Integer> getInt(String key);

    int getIntOr(String key, int fallback);

    Optional<Long> getLong(String key);

    long getLongOr(String key, long fallback);

    Optional<String> getString(String key);

    String getStringOr(String key, String fallback);

    interface ValueInputList extends Iterable<ValueInput> {
        boolean isEmpty();
    }

    interface TypedInputList<T> extends Iterable<T> {
        boolean isEmpty();
    }
}
