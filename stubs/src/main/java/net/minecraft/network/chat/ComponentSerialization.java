// Stand-in for Minecraft's ComponentSerialization: the JSON form of components (string, or object with text/translate, with, style keys, extra).
package net.minecraft.network.chat;

import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            // The prefix is ignored and the encoded value is returned alone, whereas
            // DataFixerUpper's map codecs merge their fields into the prefix they are given.
            return DataResult.success(write(ops, input));
        }

        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            return read(ops, input).map(c -> Pair.of(c, ops.empty()));
        }

        @Override
        public String toString() {
            return "Component";
        }
    };
    /**
     * Minecraft builds this codec with the buffer's registries (fromCodecWithRegistries); here the
     * context-free codec is only cast.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC).cast();
    public static final StreamCodec<ByteBuf, Component> TRUSTED_CONTEXT_FREE_STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);
    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<Component>> OPTIONAL_STREAM_CODEC =
            ByteBufCodecs.optional(STREAM_CODEC);

    private static <T> T write(DynamicOps<T> ops, Component component) {
        ComponentContents contents = component.getContents();
        Style style = component.getStyle();
        if (contents instanceof PlainTextContents plain && style.isEmpty() && component.getSiblings().isEmpty()) {
            return ops.createString(plain.text());
        }
        Map<String, T> map = new LinkedHashMap<>();
        if (contents instanceof TranslatableContents t) {
            map.put("translate", ops.createString(t.getKey()));
            if (t.getFallback() != null) {
                map.put("fallback", ops.createString(t.getFallback()));
            }
            if (t.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : t.getArgs()) {
                    args.add(writeArg(ops, arg));
                }
                map.put("with", ops.createList(args.stream()));
            }
        } else {
            map.put("text", ops.createString(contents.resolve()));
        }
        if (style.getColor() != null) {
            map.put("color", ops.createString(style.getColor().serialize()));
        }
        putFlag(ops, map, "bold", style.boldRaw());
        putFlag(ops, map, "italic", style.italicRaw());
        putFlag(ops, map, "underlined", style.underlinedRaw());
        putFlag(ops, map, "strikethrough", style.strikethroughRaw());
        putFlag(ops, map, "obfuscated", style.obfuscatedRaw());
        if (!component.getSiblings().isEmpty()) {
            map.put("extra", ops.createList(component.getSiblings().stream().map(s -> write(ops, s))));
        }
        return ops.createMap(map);
    }

    private static <T> void putFlag(DynamicOps<T> ops, Map<String, T> map, String key, Boolean value) {
        if (value != null) {
            map.put(key, ops.createBoolean(value));
        }
    }

    private static <T> T writeArg(DynamicOps<T> ops, Object arg) {
        if (arg instanceof Component c) {
            return write(ops, c);
        }
        if (arg instanceof Number n) {
            return ops.createNumeric(n);
        }
        if (arg instanceof Boolean b) {
            return ops.createBoolean(b);
        }
        return ops.createString(String.valueOf(arg));
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T input) {
        DataResult<Map<String, T>> mapResult = ops.getMap(input);
        if (mapResult.isError()) {
            DataResult<List<T>> list = ops.getList(input);
            if (list.isSuccess()) {
                List<T> items = list.getOrThrow();
                if (items.isEmpty()) {
                    return DataResult.error(() -> "Empty component list");
                }
                return read(ops, items.get(0)).flatMap(first -> {
                    MutableComponent out = first.copy();
                    for (T item : items.subList(1, items.size())) {
                        DataResult<Component> next = read(ops, item);
                        if (next.isError()) {
                            return next;
                        }
                        out.append(next.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
            return ops.getStringValue(input).map(Component::literal);
        }
        Map<String, T> map = mapResult.getOrThrow();
        MutableComponent component;
        if (map.containsKey("translate")) {
            DataResult<String> key = ops.getStringValue(map.get("translate"));
            if (key.isError()) {
                return DataResult.error(() -> "Bad translate key: " + map.get("translate"));
            }
            String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).result().orElse(null) : null;
            List<Object> args = new ArrayList<>();
            if (map.containsKey("with")) {
                DataResult<List<T>> with = ops.getList(map.get("with"));
                if (with.isError()) {
                    return DataResult.error(() -> "Bad translation arguments: " + map.get("with"));
                }
                for (T arg : with.getOrThrow()) {
                    // Only Gson primitives stay raw arguments in this stub; with other DynamicOps
                    // every argument goes through read as a component, while Minecraft's argument
                    // codec keeps strings, numbers and booleans raw for any ops.
                    if (arg instanceof JsonPrimitive primitive) {
                        args.add(primitive.isNumber() ? primitive.getAsNumber()
                                : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString());
                        continue;
                    }
                    DataResult<Component> c = read(ops, arg);
                    if (c.isError()) {
                        return c;
                    }
                    args.add(c.getOrThrow());
                }
            }
            component = MutableComponent.create(new TranslatableContents(key.getOrThrow(), fallback, args.toArray()));
        } else if (map.containsKey("text")) {
            DataResult<String> text = ops.getStringValue(map.get("text"));
            if (text.isError()) {
                return DataResult.error(() -> "Bad text: " + map.get("text"));
            }
            component = Component.literal(text.getOrThrow());
        } else {
            // Minecraft also decodes keybind, score, selector and nbt contents; this stub accepts
            // only text and translate and returns an error for the rest.
            return DataResult.error(() -> "Component needs 'text' or 'translate': " + input);
        }
        Style style = Style.EMPTY;
        if (map.containsKey("color")) {
            DataResult<TextColor> color = ops.getStringValue(map.get("color")).flatMap(TextColor::parseColor);
            if (color.isError()) {
                return DataResult.error(() -> color.error().orElseThrow().message());
            }
            style = style.withColor(color.getOrThrow());
        }
        // Only color and these five flags are read or written in this stub; Minecraft's style also
        // carries font, insertion, and click and hover events.
        style = style.withBold(flag(ops, map, "bold")).withItalic(flag(ops, map, "italic"))
                .withUnderlined(flag(ops, map, "underlined")).withStrikethrough(flag(ops, map, "strikethrough"))
                .withObfuscated(flag(ops, map, "obfuscated"));
        component.setStyle(style);
        if (map.containsKey("extra")) {
            DataResult<List<T>> extra = ops.getList(map.get("extra"));
            if (extra.isError()) {
                return DataResult.error(() -> "Bad extra: " + map.get("extra"));
            }
            for (T item : extra.getOrThrow()) {
                DataResult<Component> sibling = read(ops, item);
                if (sibling.isError()) {
                    return sibling;
                }
                component.append(sibling.getOrThrow());
            }
        }
        return DataResult.success(component);
    }

    private static <T> Boolean flag(DynamicOps<T> ops, Map<String, T> map, String key) {
        return map.containsKey(key) ? ops.getBooleanValue(map.get(key)).result().orElse(null) : null;
    }
}
