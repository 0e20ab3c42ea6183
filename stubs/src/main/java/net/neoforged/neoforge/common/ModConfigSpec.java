// Stand-in for NeoForge's ModConfigSpec: typed config entries with defaults, read from and saved to a TOML file (night-config).
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import net.neoforged.fml.config.IConfigSpec;
import org.jspecify.annotations.Nullable;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<Section> sections;
    private @Nullable CommentedConfig loaded;
    private @Nullable Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, List<Section> sections) {
        this.values = List.copyOf(values);
        this.sections = List.copyOf(sections);
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Reads the TOML file when present; every value missing or invalid there is corrected to its default or range. */
    @Override
    public synchronized void load(Path path) {
        CommentedConfig read = CommentedConfig.inMemory();
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read config " + path, e);
            }
        }
        CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (Section section : sections) {
            if (section.comment != null) {
                config.setComment(section.path, section.comment);
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            config.set(value.path, value.correct(raw));
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        this.file = path;
        this.loaded = config;
    }

    /** Writes the current values, with their comments, to the file the spec was loaded from. */
    public synchronized void save() {
        CommentedConfig config = loaded;
        Path target = file;
        if (config == null || target == null) {
            throw new IllegalStateException("Cannot save config value before config is loaded");
        }
        try {
            if (target.getParent() != null) {
                Files.createDirectories(target.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(target, StandardCharsets.UTF_8)) {
                new TomlWriter().write(config, writer);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write config " + target, e);
        }
    }

    private synchronized Object read(List<String> path) {
        CommentedConfig config = loaded;
        if (config == null) {
            throw new IllegalStateException("Cannot get config value before config is loaded.");
        }
        return config.get(path);
    }

    private synchronized void write(List<String> path, Object value) {
        CommentedConfig config = loaded;
        if (config == null) {
            throw new IllegalStateException("Cannot set config value before config is loaded.");
        }
        config.set(path, value);
    }

    private record Section(List<String> path, @Nullable String comment) {
    }

    /**
     * This stub's builder has no push or pop, so currentPath stays empty and no section is ever
     * added; NeoForge's builder nests values under push(name) until the matching pop().
     */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<Section> sections = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private @Nullable String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(this, path(path), () -> defaultValue,
                    value -> value != null && type.isInstance(value)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(this, path(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, path(path), defaultValue, min, max));
        }

        /**
         * newElementSupplier is ignored in this stub; in NeoForge it supplies the value of an
         * element added from the config screen.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ListValue<>(this, path(path), defaultValue, elementValidator, true));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config builder has unpopped sections: " + currentPath);
            }
            ModConfigSpec spec = new ModConfigSpec(values, sections);
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private @Nullable String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config value " + value.path + " is defined twice");
                }
            }
            value.comment = takeComment();
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        @Nullable String comment;
        @Nullable ModConfigSpec spec;

        ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        @Override
        public T get() {
            ModConfigSpec owner = Objects.requireNonNull(spec, "Cannot get config value before spec is built");
            return convert(owner.read(path));
        }

        /**
         * This stub runs the value through correct before storing it, so an int outside its range
         * is clamped and a wrong type becomes the default; NeoForge's set stores the given value
         * unchanged.
         */
        public void set(T value) {
            ModConfigSpec owner = Objects.requireNonNull(spec, "Cannot set config value before spec is built");
            owner.write(path, correct(value));
        }

        /** The value to keep for a raw file value: itself when valid, else the default. */
        Object correct(@Nullable Object raw) {
            return raw != null && validator.test(raw) ? raw : getDefault();
        }

        @SuppressWarnings("unchecked")
        T convert(Object stored) {
            return (T) stored;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(Builder parent, List<String> path, boolean defaultValue) {
            super(parent, path, () -> defaultValue, value -> value instanceof Boolean);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        private final int min;
        private final int max;

        IntValue(Builder parent, List<String> path, int defaultValue, int min, int max) {
            super(parent, path, () -> defaultValue, value -> value instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(@Nullable Object raw) {
            if (!(raw instanceof Number number)) {
                return getDefault();
            }
            long value = number.longValue();
            return (int) Math.max(min, Math.min(max, value));
        }

        @Override
        Integer convert(Object stored) {
            return ((Number) stored).intValue();
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        private final double min;
        private final double max;

        DoubleValue(Builder parent, List<String> path, double defaultValue, double min, double max) {
            super(parent, path, () -> defaultValue, value -> value instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(@Nullable Object raw) {
            if (!(raw instanceof Number number) || Double.isNaN(number.doubleValue())) {
                return getDefault();
            }
            return Math.max(min, Math.min(max, number.doubleValue()));
        }

        @Override
        Double convert(Object stored) {
            return ((Number) stored).doubleValue();
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }

    public static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;
        private final boolean allowEmpty;

        ListValue(Builder parent, List<String> path, List<? extends T> defaultValue, Predicate<Object> elementValidator,
                boolean allowEmpty) {
            super(parent, path, () -> defaultValue, value -> value instanceof List<?>);
            this.elementValidator = elementValidator;
            this.allowEmpty = allowEmpty;
        }

        /** A non-list becomes the default; invalid elements are dropped; an empty list is kept only if allowed. */
        @Override
        Object correct(@Nullable Object raw) {
            if (!(raw instanceof List<?> list)) {
                return new ArrayList<>(getDefault());
            }
            List<Object> kept = new ArrayList<>();
            for (Object element : list) {
                if (elementValidator.test(element)) {
                    kept.add(element);
                }
            }
            if (kept.isEmpty() && !allowEmpty) {
                return new ArrayList<>(getDefault());
            }
            return kept;
        }

        @Override
        @SuppressWarnings("unchecked")
        List<? extends T> convert(Object stored) {
            return Collections.unmodifiableList((List<? extends T>) stored);
        }
    }
}
