// Stand-in for Forge 1.18.2's ForgeConfigSpec: typed values with default, range and validator, kept in a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builder collects each value with its dotted path and comment, and build() ties every value to
 * the spec. load(Path) fills the values from the file, and get(), set() and save() throw until it
 * has bound a file; in Forge, ModConfig does the loading instead.
 */
public class ForgeConfigSpec {
    private static final Logger LOGGER = LogManager.getLogger("ForgeConfigSpec");

    private final List<ConfigValue<?>> values;
    private volatile Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Binds this spec to its file (ModLoadingContext.registerConfig): every value takes the file's
     * entry when the file exists and the entry is valid, its default otherwise.
     */
    public synchronized void load(Path path) {
        CommentedConfig config = TomlFormat.newConfig();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                config = TomlFormat.instance().createParser().parse(reader);
            } catch (IOException | ParsingException e) {
                LOGGER.warn("Config file {} is unreadable, using defaults", path, e);
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw;
            try {
                raw = config.get(value.path);
            } catch (ClassCastException e) {
                raw = null; // a section name holds a plain value
            }
            value.load(raw);
        }
        // Forge writes the file back on load when it is missing or an entry needed correcting;
        // this stub only reads it, so a missing or invalid file stays as it is until save() is
        // called.
        file = path;
    }

    /** Writes every value, with its comment, to the bound file. */
    public synchronized void save() {
        Path path = boundFile();
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            Object stored = value.get();
            config.set(value.path, stored instanceof Enum<?> e ? e.name() : stored);
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        try {
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(path)) {
                TomlFormat.instance().createWriter().write(config, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + path, e);
        }
    }

    private Path boundFile() {
        Path path = file;
        if (path == null) {
            throw new IllegalStateException("Cannot use a config value before its config is registered and loaded");
        }
        return path;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** Comment lines of the next value defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(path, new ConfigValue<>(defaultValue, validator));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(path, new EnumValue<>(defaultValue));
        }

        private <C extends ConfigValue<?>> C add(String path, C value) {
            ConfigValue<?> added = value;
            List<String> fullPath = new ArrayList<>(currentPath);
            fullPath.addAll(Arrays.asList(path.split("\\.")));
            added.path = List.copyOf(fullPath);
            added.comment = comment;
            comment = null;
            values.add(added);
            return value;
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("build() with unclosed push(): " + currentPath);
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;
        private List<String> path;
        private String comment;
        private volatile T value;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /** The value; throws until the config is registered. */
        @Override
        public T get() {
            checkLoaded();
            return value;
        }

        /** Changes the value in memory; save() writes it. */
        public void set(T newValue) {
            checkLoaded();
            value = newValue;
        }

        /** Writes the whole config file. */
        public void save() {
            checkLoaded();
            spec.save();
        }

        /** The file's entry when it is valid, otherwise null (the default is used). */
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return raw != null && validator.test(raw) ? (T) raw : null;
        }

        void load(Object raw) {
            T converted = convert(raw);
            value = converted != null ? converted : defaultValue;
        }

        private void checkLoaded() {
            if (spec == null) {
                throw new IllegalStateException("Config value " + path + " is not part of a built spec");
            }
            spec.boundFile();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, raw -> true);
            this.min = min;
            this.max = max;
        }

        /** Whole numbers within min..max; anything else (out of range too) falls back to the default. */
        @Override
        Integer convert(Object raw) {
            if (raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte) {
                long number = ((Number) raw).longValue();
                if (number >= min && number <= max) {
                    return (int) number;
                }
            }
            return null;
        }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        private final Class<V> type;

        EnumValue(V defaultValue) {
            super(defaultValue, raw -> true);
            this.type = defaultValue.getDeclaringClass();
        }

        /** The constant's name, as the file stores it. */
        @Override
        V convert(Object raw) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            for (V constant : type.getEnumConstants()) {
                if (constant.name().equals(raw)) {
                    return constant;
                }
            }
            return null;
        }
    }
}
