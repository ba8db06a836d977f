package cc.meltavik.modernhud.client.gui.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.ControllerBuilder;
import dev.isxander.yacl3.api.controller.DoubleFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.DoubleSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Reflection-driven bridge between a Forge {@link ForgeConfigSpec} and YACL {@link Option}s: each leaf of a
 * spec becomes a typed option (tick box, slider or field with the spec's range, enum cycler, color or text),
 * named and described from the spec's own metadata.
 *
 * <p>Each Option binds to its own {@link ForgeConfigSpec.ConfigValue}; writes route through {@link #commit},
 * which also records the committed value per field.
 */
final class SpecOptions {

    private SpecOptions() {
    }

    /** One leaf: the spec holding it, its dotted path relative to that spec, its spec metadata and value. */
    record Entry(ForgeConfigSpec owner, String path, ForgeConfigSpec.ValueSpec spec, ForgeConfigSpec.ConfigValue<?> value) {
    }

    /** All leaves of one spec; sections are flattened into the path. */
    static List<Entry> entries(ForgeConfigSpec spec) {
        List<Entry> out = new ArrayList<>();
        // Start at the spec root with an empty prefix. Each section name is then appended on the
        // way down.
        walk(spec, spec.getSpec(), new ArrayList<>(), out);
        return out;
    }

    private static void walk(ForgeConfigSpec owner, UnmodifiableConfig cfg, List<String> prefix, List<Entry> out) {
        for (UnmodifiableConfig.Entry e : cfg.entrySet()) {
            // Copy the prefix for every entry so sibling keys never share one mutable path list.
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            Object v = e.getValue();
            if (v instanceof UnmodifiableConfig sub) {
                walk(owner, sub, path, out);
            } else if (v instanceof ForgeConfigSpec.ValueSpec vs) {
                // Look up the bound value by the same key list. Leaves with no ConfigValue at that
                // path are skipped.
                Object cv = owner.getValues().get(path);
                if (cv instanceof ForgeConfigSpec.ConfigValue<?> c) {
                    // Nested keys are joined with dots, e.g. section "hud" and key "scale" give
                    // "hud.scale".
                    out.add(new Entry(owner, String.join(".", path), vs, c));
                }
            }
        }
    }

    /**
     * Committed value of each bound config value, seeded when its option is created and advanced on commit.
     * Options read their saved value from here, falling back to {@code ConfigValue.get()}.
     */
    private static final Map<Object, Object> BASELINE = new IdentityHashMap<>();

    private static Object base(ForgeConfigSpec.ConfigValue<?> cv) {
        Object b = BASELINE.get(cv);
        // A recorded null cannot be told apart from no record, so both fall back to the live
        // value.
        return b != null ? b : cv.get();
    }

    private static void commit(ForgeConfigSpec.ConfigValue cv, Object value) {
        cv.set(value);
        BASELINE.put(cv, value);
    }

    /**
     * A value's committed value, recorded at option construction and advanced on commit; null if no option
     * was built for it.
     */
    static Object storedValue(ForgeConfigSpec.ConfigValue<?> cv) {
        return BASELINE.get(cv);
    }

    /**
     * An option's pending value converted into the type its spec value is stored as (a YACL
     * {@link java.awt.Color} becomes the color spec's {@code #RRGGBB} string).
     */
    static Object pendingSpecValue(Option<?> option) {
        Object v = option.pendingValue();
        if (v instanceof Color c) {
            // The mask drops the alpha byte, so an opaque red with getRGB() 0xFFFF0000 becomes
            // "#FF0000".
            return String.format(Locale.ROOT, "#%06X", c.getRGB() & 0xFFFFFF);
        }
        return v;
    }

    /** Name for a leaf: the spec's own translation key if present, else a prettified field path. */
    private static Component nameOf(Entry en) {
        String key = en.spec().getTranslationKey();
        if (key != null && !key.isEmpty()) {
            return Component.m_237115_(key);
        }
        // For a path with no dot, lastIndexOf gives -1, so the whole path is used.
        String leaf = en.path().substring(en.path().lastIndexOf('.') + 1);
        return Component.m_237113_(pretty(leaf));
    }

    /** Description from the leaf's spec comment. */
    private static OptionDescription descOf(Entry en) {
        String c = en.spec().getComment();
        // Null or blank comments give an empty description rather than an empty line.
        if (c != null && !c.isBlank()) {
            return OptionDescription.of(Component.m_237113_(c.trim()));
        }
        return OptionDescription.EMPTY;
    }

    /**
     * Optional leading '#' and exactly six hex digits: "#FFAA00" and "ffaa00" match, "#FFF" does
     * not.
     */
    private static final Pattern HEX = Pattern.compile("^#?[0-9a-fA-F]{6}$");

    /** Builds the matching Option for one leaf, choosing the control from the default value's type and range metadata. */
    static Option<?> create(Entry en) {
        // The control is chosen from the default's type and not from the current value.
        Object def = en.spec().getDefault();
        // Seed the committed baseline from the current value.
        BASELINE.put(en.value(), en.value().get());
        Component name = nameOf(en);
        OptionDescription desc = descOf(en);
        ForgeConfigSpec.ConfigValue cv = en.value();

        if (def instanceof Boolean b) {
            return Option.<Boolean>createBuilder()
                    .name(name).description(desc)
                    .binding(b, () -> (Boolean) base(cv), v -> commit(cv, v))
                    .controller(TickBoxControllerBuilder::create)
                    .build();

        } else if (def instanceof Integer i) {
            Number[] r = range(en.spec());
            // A missing bound widens to the full int range, which always picks the field control.
            int min = r[0] == null ? Integer.MIN_VALUE : r[0].intValue();
            int max = r[1] == null ? Integer.MAX_VALUE : r[1].intValue();
            // The long cast keeps the span from overflowing int. For example, 0..100 gets a slider
            // and 0..5000 gets a field.
            boolean slider = r[0] != null && r[1] != null && (long) max - min <= 1000;
            return Option.<Integer>createBuilder()
                    .name(name).description(desc)
                    .binding(i, () -> ((Number) base(cv)).intValue(), v -> commit(cv, v))
                    .controller(opt -> slider
                            ? IntegerSliderControllerBuilder.create(opt).range(min, max).step(1)
                            : IntegerFieldControllerBuilder.create(opt).min(min).max(max))
                    .build();

        } else if (def instanceof Double d) {
            Number[] r = range(en.spec());
            // Without bounds, the field is limited to plus or minus 1e9.
            double min = r[0] == null ? -1e9 : r[0].doubleValue();
            double max = r[1] == null ? 1e9 : r[1].doubleValue();
            boolean slider = r[0] != null && r[1] != null && (max - min) <= 1000;
            double step = step(max - min);
            return Option.<Double>createBuilder()
                    .name(name).description(desc)
                    .binding(d, () -> ((Number) base(cv)).doubleValue(), v -> commit(cv, v))
                    .controller(opt -> slider
                            ? DoubleSliderControllerBuilder.create(opt).range(min, max).step(step)
                            : DoubleFieldControllerBuilder.create(opt).min(min).max(max))
                    .build();

        } else if (def instanceof Enum<?> e) {
            // getDeclaringClass still yields the enum type for constants that have their own class
            // body.
            return enumOption(e.getDeclaringClass(), cv, e, name, desc);

        } else if (def instanceof String s) {
            // Only a hex-shaped default turns the option into a color picker. Other strings stay
            // plain text.
            if (HEX.matcher(s).matches()) {
                return Option.<Color>createBuilder()
                        .name(name).description(desc)
                        .binding(parseColor(s), () -> parseColor(String.valueOf(base(cv))),
                                v -> commit(cv, String.format(Locale.ROOT, "#%06X", v.getRGB() & 0xFFFFFF)))
                        .controller(ColorControllerBuilder::create)
                        .build();
            }
            return Option.<String>createBuilder()
                    .name(name).description(desc)
                    .binding(s, () -> String.valueOf(base(cv)), v -> commit(cv, v))
                    .controller(StringControllerBuilder::create)
                    .build();
        }
        // Defaults of any other type, such as lists, produce no option, so callers must handle
        // null.
        return null;
    }

    // Captures the enum class so the Option's generic E is inferred from the data.
    private static <E extends Enum<E>> Option<E> enumOption(Class<E> cls, ForgeConfigSpec.ConfigValue cv,
                                                            Enum<?> def, Component name, OptionDescription desc) {
        return Option.<E>createBuilder()
                .name(name).description(desc)
                .binding(cls.cast(def), () -> cls.cast(base(cv)), v -> commit(cv, v))
                .controller(opt -> EnumControllerBuilder.create(opt)
                        .enumClass(cls)
                        .valueFormatter(v -> Component.m_237113_(pretty(v.name()))))
                .build();
    }

    /**
     * Numeric range from the ValueSpec, read reflectively. Any reflective or runtime failure leaves the
     * range unbounded (null bounds) instead of failing the GUI construction.
     */
    private static Number[] range(ForgeConfigSpec.ValueSpec spec) {
        Number[] out = new Number[2];
        try {
            // getRange is looked up as a public method. getMin and getMax are taken from the
            // range's runtime class and made accessible.
            Method gr = ForgeConfigSpec.ValueSpec.class.getMethod("getRange");
            Object range = gr.invoke(spec);
            if (range != null) {
                Method gmin = range.getClass().getDeclaredMethod("getMin");
                Method gmax = range.getClass().getDeclaredMethod("getMax");
                gmin.setAccessible(true);
                gmax.setAccessible(true);
                Object lo = gmin.invoke(range);
                Object hi = gmax.invoke(range);
                // Bounds that are not Numbers are treated as absent.
                out[0] = lo instanceof Number n ? n : null;
                out[1] = hi instanceof Number n1 ? n1 : null;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // leave unbounded
        }
        return out;
    }

    /** Sensible slider step for a double range. */
    private static double step(double span) {
        // For example, a span of 1 steps by 0.01, 10 by 0.05, 50 by 0.1 and 500 by 1.0.
        if (span <= 2) return 0.01;
        if (span <= 20) return 0.05;
        if (span <= 100) return 0.1;
        return 1.0;
    }

    private static Color parseColor(String hex) {
        String h = hex.startsWith("#") ? hex.substring(1) : hex;
        try {
            // The color is opaque. Text that does not parse falls back to white.
            return new Color(Integer.parseInt(h, 16));
        } catch (NumberFormatException e) {
            return Color.WHITE;
        }
    }

    /** camelCase / SCREAMING_SNAKE → "Sentence case" for readable enum values and fallback names. */
    static String pretty(String raw) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '_') {
                sb.append(' ');
            } else if (Character.isUpperCase(c) && i > 0 && Character.isLowerCase(raw.charAt(i - 1))) {
                sb.append(' ').append(Character.toLowerCase(c));
            } else {
                sb.append(sb.length() == 0 ? Character.toUpperCase(c) : Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
