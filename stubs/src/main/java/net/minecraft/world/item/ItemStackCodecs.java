// Stand-in for Minecraft's ItemStack codecs: {"id", "count", "components"}, components keyed by type id (a removed default as "!id").
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

final class ItemStackCodecs {
    /** The component patch: a null value marks a removed default. */
    static final Codec<Map<DataComponentType<?>, Object>> PATCH_CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(Map<DataComponentType<?>, Object> patch, DynamicOps<T> ops, T prefix) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> entry : patch.entrySet()) {
                DataComponentType<Object> type = (DataComponentType<Object>) entry.getKey();
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null) {
                    return DataResult.error(() -> "Unregistered component type " + type);
                }
                if (entry.getValue() == null) {
                    out.put("!" + id, ops.emptyMap());
                    continue;
                }
                Codec<Object> codec = type.codec();
                if (codec == null) {
                    continue; // transient component: not saved
                }
                DataResult<T> value = codec.encodeStart(ops, entry.getValue());
                if (value.isError()) {
                    return value.mapError(message -> "Component " + id + ": " + message);
                }
                out.put(id.toString(), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> DataResult<Pair<Map<DataComponentType<?>, Object>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(entries -> {
                Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
                for (Map.Entry<String, T> entry : entries.entrySet()) {
                    boolean removed = entry.getKey().startsWith("!");
                    Identifier id = Identifier.parse(removed ? entry.getKey().substring(1) : entry.getKey());
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                    if (type == null) {
                        return DataResult.error(() -> "Unknown component type " + id);
                    }
                    if (removed) {
                        patch.put(type, null);
                        continue;
                    }
                    Codec<?> codec = type.codec();
                    if (codec == null) {
                        return DataResult.error(() -> "Component " + id + " is not saved");
                    }
                    DataResult<?> value = codec.parse(ops, entry.getValue());
                    if (value.isError()) {
                        return DataResult.error(() -> "Component " + id + ": " + value.error().get().message());
                    }
                    patch.put(type, value.getOrThrow());
                }
                return DataResult.success(Pair.of(patch, input));
            });
        }
    };

    private record Fields(Item item, int count, Map<DataComponentType<?>, Object> components) {
        static Fields of(ItemStack stack) {
            // Only the component patch is written. Enchantments, which this stub keeps outside the
            // components, are therefore not encoded, whereas vanilla saves them as a component.
            return new Fields(stack.getItem(), stack.getCount(), stack.getComponentsPatch());
        }

        ItemStack toStack() {
            ItemStack stack = new ItemStack(item, count);
            stack.applyComponentsPatch(components);
            return stack;
        }
    }

    private static final Codec<Fields> FIELDS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(Fields::item),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(Fields::count),
            PATCH_CODEC.optionalFieldOf("components", Map.of()).forGetter(Fields::components)
    ).apply(instance, Fields::new));

    static Codec<ItemStack> stackCodec() {
        return FIELDS_CODEC.flatXmap(
                fields -> fields.item() == Items.AIR
                        ? DataResult.error(() -> "Item must not be minecraft:air")
                        : DataResult.success(fields.toStack()),
                stack -> stack.isEmpty()
                        ? DataResult.error(() -> "Item stack must not be empty")
                        : DataResult.success(Fields.of(stack)));
    }

    /** An empty stack is written as an empty map and read back as EMPTY. */
    static Codec<ItemStack> optionalStackCodec() {
        Codec<ItemStack> full = stackCodec();
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
                return stack.isEmpty() ? DataResult.success(ops.emptyMap()) : full.encode(stack, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Map<String, T>> map = ops.getMap(input);
                if (map.isSuccess() && map.getOrThrow().isEmpty()) {
                    return DataResult.success(Pair.of(ItemStack.EMPTY, input));
                }
                return full.decode(ops, input);
            }
        };
    }
}
