// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: a config schema over night-config.
// getSpec() holds ValueSpecs and getValues() ConfigValues, both keyed by path lists; correct() repairs a loaded TOML file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Config spec;
    private final Config values;
    private final Map<List<String>, String> levelComments;
    private final Map<List<String>, String> levelTranslationKeys;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Config spec, Config values, Map<List<String>, String> levelComments,
                            Map<List<String>, String> levelTranslationKeys) {
        this.spec = spec;
        this.values = values;
        this.levelComments = levelComments;
        this.levelTranslationKeys = levelTranslationKeys;
    }

    static Config orderedConfig() {
        return Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
    }

    /** Path -> ValueSpec (sections are sub-configs), in definition order. */
    public UnmodifiableConfig getSpec() {
        return spec;
    }

    /** Path -> ConfigValue (sections are sub-configs), in definition order. */
    public UnmodifiableConfig getValues() {
        return values;
    }

    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    public String getLevelTranslationKey(List<String> path) {
        return levelTranslationKeys.get(path);
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        // Only stores the config, unlike Forge's acceptConfig, which also corrects a config that
        // fails isCorrect and saves it back to its file.
        this.childConfig = data;
    }

    /** Writes the loaded config back to its file. */
    public void save() {
        if (childConfig == null) throw new IllegalStateException("Cannot save config value without assigned Config object present");
        if (childConfig instanceof FileConfig f) f.save();
    }

    @Override
    public boolean isCorrect(CommentedConfig config) {
        int[] bad = {0};
        walk(spec, new ArrayList<>(), (path, vs) -> {
            if (!vs.test(safeGet(config, path))) bad[0]++;
        });
        return bad[0] == 0 && countLeaves(config) == countLeaves(spec);
    }

    /** Rebuilds the config in spec order: valid values are kept, missing, wrong-typed or out-of-range ones get their default. */
    @Override
    public int correct(CommentedConfig config) {
        Map<List<String>, Object> fixed = new LinkedHashMap<>();
        Map<List<String>, String> comments = new LinkedHashMap<>();
        int[] count = {0};
        walkAll(spec, new ArrayList<>(), comments, (path, vs) -> {
            Object cur = safeGet(config, path);
            if (vs.test(cur)) {
                fixed.put(path, cur);
            } else {
                count[0]++;
                // An out-of-range number of the right type also gets the default here, unlike
                // Forge, which clamps it to the nearer bound of its range.
                fixed.put(path, vs.storedDefault());
            }
            comments.put(path, vs.fileComment());
        });
        if (countLeaves(config) != fixed.size()) count[0]++; // unknown entries are dropped
        config.clear();
        config.clearComments();
        fixed.forEach(config::set);
        comments.forEach((p, c) -> {
            if (c != null && !c.isEmpty()) config.setComment(p, c);
        });
        return count[0];
    }

    private static Object safeGet(UnmodifiableConfig config, List<String> path) {
        try {
            return config.get(path);
        } catch (ClassCastException e) {
            return null; // a parent of the path is a plain value
        }
    }

    private static int countLeaves(UnmodifiableConfig c) {
        int n = 0;
        for (UnmodifiableConfig.Entry e : c.entrySet()) {
            n += e.getValue() instanceof UnmodifiableConfig sub ? countLeaves(sub) : 1;
        }
        return n;
    }

    private interface LeafVisitor {
        void visit(List<String> path, ValueSpec vs);
    }

    private static void walk(UnmodifiableConfig cfg, List<String> prefix, LeafVisitor v) {
        for (UnmodifiableConfig.Entry e : cfg.entrySet()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            if (e.getValue() instanceof UnmodifiableConfig sub) walk(sub, path, v);
            else v.visit(path, (ValueSpec) e.getValue());
        }
    }

    // Like walk, but also records each section's comment before its children.
    private void walkAll(UnmodifiableConfig cfg, List<String> prefix, Map<List<String>, String> comments, LeafVisitor v) {
        for (UnmodifiableConfig.Entry e : cfg.entrySet()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            if (e.getValue() instanceof UnmodifiableConfig sub) {
                walkAll(sub, path, comments, v);
                String c = levelComments.get(path);
                if (c != null) comments.put(path, c);
            } else {
                v.visit(path, (ValueSpec) e.getValue());
            }
        }
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    // ---- Builder -------------------------------------------------------------------------

    public static class Builder {
        private final Config storage = orderedConfig();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final Map<List<String>, String> levelTranslationKeys = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment = new String[0];
        private String translationKey;
        private boolean worldRestart;

        public Builder comment(String comment) {
            this.comment = new String[]{comment};
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String translationKey) {
            this.translationKey = translationKey;
            return this;
        }

        public Builder worldRestart() {
            this.worldRestart = true;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            List<String> full = List.copyOf(currentPath);
            if (comment.length > 0) levelComments.put(full, String.join("\n", comment));
            if (translationKey != null) levelTranslationKeys.put(full, translationKey);
            clearContext();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private void clearContext() {
            comment = new String[0];
            translationKey = null;
            worldRestart = false;
        }

        private <T, V extends ConfigValue<T>> V add(String path, Class<?> clazz, Supplier<?> def, Range<?> range,
                                                   Predicate<Object> validator, V value) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            if (storage.contains(full)) throw new IllegalArgumentException("Config path " + full + " defined twice");
            ValueSpec vs = new ValueSpec(def, validator, String.join("\n", comment), translationKey, worldRestart, clazz, range);
            storage.set(full, vs);
            value.path = List.copyOf(full);
            value.valueSpec = vs;
            values.add(value);
            clearContext();
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            Class<?> clazz = defaultValue.getClass();
            return define(path, () -> defaultValue, clazz::isInstance);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return define(path, () -> defaultValue, validator);
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            Class<?> clazz = defaultSupplier.get().getClass();
            return add(path, clazz, defaultSupplier, null, validator, new ConfigValue<T>(defaultSupplier));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            Supplier<Boolean> def = () -> defaultValue;
            return add(path, Boolean.class, def, null, o -> o instanceof Boolean, new BooleanValue(def));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Supplier<Integer> def = () -> defaultValue;
            Range<Integer> r = new Range<>(Integer.class, min, max);
            return add(path, Integer.class, def, r, r::test, new IntValue(def));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            Supplier<Long> def = () -> defaultValue;
            Range<Long> r = new Range<>(Long.class, min, max);
            return add(path, Long.class, def, r, r::test, new LongValue(def));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Supplier<Double> def = () -> defaultValue;
            Range<Double> r = new Range<>(Double.class, min, max);
            return add(path, Double.class, def, r, r::test, new DoubleValue(def));
        }

        @SuppressWarnings("unchecked")
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> clazz = (Class<V>) defaultValue.getDeclaringClass();
            Supplier<V> def = () -> defaultValue;
            Predicate<Object> ok = o -> EnumValue.parse(clazz, o) != null;
            return add(path, clazz, def, null, ok, new EnumValue<>(def, clazz));
        }

        public ForgeConfigSpec build() {
            Config valueCfg = orderedConfig();
            values.forEach(v -> valueCfg.set(v.path, v));
            ForgeConfigSpec ret = new ForgeConfigSpec(storage, valueCfg,
                    Collections.unmodifiableMap(new LinkedHashMap<>(levelComments)),
                    Collections.unmodifiableMap(new LinkedHashMap<>(levelTranslationKeys)));
            values.forEach(v -> v.spec = ret);
            return ret;
        }
    }

    // ---- Range / ValueSpec ---------------------------------------------------------------

    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<? extends V> clazz;
        private final V min;
        private final V max;

        private Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public Class<? extends V> getClazz() { return clazz; }

        public V getMin() { return min; }

        public V getMax() { return max; }

        @Override
        public boolean test(Object t) {
            if (!clazz.isInstance(t)) return false;
            V c = clazz.cast(t);
            return c.compareTo(min) >= 0 && c.compareTo(max) <= 0;
        }

        @Override
        public String toString() {
            return min + " ~ " + max;
        }
    }

    public static class ValueSpec {
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;
        private final String comment;
        private final String langKey;
        private final boolean worldRestart;
        private final Class<?> clazz;
        private final Range<?> range;

        private ValueSpec(Supplier<?> supplier, Predicate<Object> validator, String comment, String langKey,
                          boolean worldRestart, Class<?> clazz, Range<?> range) {
            this.supplier = supplier;
            this.validator = validator;
            this.comment = comment == null || comment.isEmpty() ? null : comment;
            this.langKey = langKey;
            this.worldRestart = worldRestart;
            this.clazz = clazz;
            this.range = range;
        }

        public String getComment() { return comment; }

        public String getTranslationKey() { return langKey; }

        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() { return (Range<V>) range; }

        public boolean needsWorldRestart() { return worldRestart; }

        public Class<?> getClazz() { return clazz; }

        public Object getDefault() { return supplier.get(); }

        public boolean test(Object value) { return value != null && validator.test(value); }

        public Object correct(Object value) { return test(value) ? value : storedDefault(); }

        // Enums are stored in the file by name.
        Object storedDefault() {
            Object d = getDefault();
            return d instanceof Enum<?> e ? e.name() : d;
        }

        // The comment as written into the TOML file, with the range or allowed values like Forge adds them.
        String fileComment() {
            StringBuilder sb = new StringBuilder(comment == null ? "" : comment);
            String extra = null;
            if (range != null) extra = "Range: " + range;
            else if (clazz.isEnum()) extra = "Allowed Values: " + Arrays.stream(clazz.getEnumConstants())
                    .map(c -> ((Enum<?>) c).name()).collect(Collectors.joining(", "));
            if (extra != null) sb.append(sb.length() > 0 ? "\n" : "").append(extra);
            return sb.toString();
        }
    }

    // ---- Values ---------------------------------------------------------------------------

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        ValueSpec valueSpec;
        ForgeConfigSpec spec;
        private final Supplier<T> defaultSupplier;

        ConfigValue(Supplier<T> defaultSupplier) {
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return new ArrayList<>(path);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        @Override
        public T get() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before spec is built");
            if (spec.childConfig == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // Reads the loaded config on every call, unlike Forge's ConfigValue, which caches the
            // value until the config is reloaded.
            Object raw = spec.childConfig.get(path);
            return raw == null ? getDefault() : convert(raw);
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        protected Object toStored(T value) {
            return value;
        }

        public void set(T value) {
            if (spec == null || spec.childConfig == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.childConfig.set(path, toStored(value));
        }

        public void save() {
            if (spec == null) throw new IllegalStateException("Cannot save config value before spec is built");
            spec.save();
        }

        @Override
        public String toString() {
            return String.join(".", path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> def) { super(def); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> def) { super(def); }

        @Override
        protected Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Supplier<Long> def) { super(def); }

        @Override
        protected Long convert(Object raw) { return ((Number) raw).longValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> def) { super(def); }

        @Override
        protected Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(Supplier<T> def, Class<T> clazz) {
            super(def);
            this.clazz = clazz;
        }

        // An enum constant of the class, or its name in any case; null otherwise.
        static <E extends Enum<E>> E parse(Class<E> clazz, Object o) {
            if (clazz.isInstance(o)) return clazz.cast(o);
            if (o instanceof String s) {
                for (E e : clazz.getEnumConstants()) {
                    if (e.name().equalsIgnoreCase(s.trim())) return e;
                }
            }
            return null;
        }

        @Override
        protected T convert(Object raw) {
            T v = parse(clazz, raw);
            return v != null ? v : getDefault();
        }

        @Override
        protected Object toStored(T value) {
            return value.name();
        }
    }
}
