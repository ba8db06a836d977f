package cc.meltavik.modernhud.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ConfigPaths {
    private ConfigPaths() {}

    /** Look up a config entry by dotted path ("animation.glowQuality"). */
    public static ForgeConfigSpec.ConfigValue<?> find(ForgeConfigSpec spec, String path) {
        // The dotted path is split on literal dots, so "animation.glowQuality" becomes the key
        // list [animation, glowQuality] that the spec's value map uses.
        Object o = spec.getValues().get(Arrays.asList(path.split("\\.")));
        // A section or an unknown path gives null, so callers only ever receive leaf values.
        return o instanceof ForgeConfigSpec.ConfigValue<?> cv ? cv : null;
    }

    /** Set a value Forge's way. Matches enum constants by name. No-op when unchanged. */
    public static boolean set(ForgeConfigSpec spec, String path, Object value) {
        // The raw type lets set() store an Object of whatever type the value holds.
        ForgeConfigSpec.ConfigValue cv = find(spec, path);
        if (cv == null) return false;
        Object v = value;
        // Only an enum-typed value with a String input is converted. Enum.valueOf throws
        // IllegalArgumentException for a name that is not a constant, and that exception leaves
        // this method.
        if (cv.get() instanceof Enum cur && value instanceof String name) {
            v = Enum.valueOf(cur.getDeclaringClass(), name);
        }
        // Equal values are not written again, and false then tells the caller nothing changed.
        if (Objects.equals(cv.get(), v)) return false;
        cv.set(v);
        return true;
    }

    /** Reset every entry in a spec to its default. Returns how many were not already default. */
    public static int resetAll(ForgeConfigSpec spec) {
        // A one-slot array lets the lambda increment the count.
        int[] changed = {0};
        // getSpec() holds the ValueSpecs with their defaults, and getValues() holds the live
        // ConfigValues. Both are looked up by the same key path.
        walk(spec, spec.getSpec(), new ArrayList<>(), (cv, vs) -> {
            Object def = vs.getDefault();
            if (!Objects.equals(cv.get(), def)) { ((ForgeConfigSpec.ConfigValue) cv).set(def); changed[0]++; }
        });
        return changed[0];
    }

    private static void walk(ForgeConfigSpec owner, UnmodifiableConfig cfg, List<String> prefix,
                             BiConsumer<ForgeConfigSpec.ConfigValue<?>, ForgeConfigSpec.ValueSpec> out) {
        for (UnmodifiableConfig.Entry e : cfg.entrySet()) {
            // Each entry gets its own copy of the prefix, so sibling paths never share one list.
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            Object v = e.getValue();
            if (v instanceof UnmodifiableConfig sub) {
                walk(owner, sub, path, out);
            } else if (v instanceof ForgeConfigSpec.ValueSpec vs
                    && owner.getValues().get(path) instanceof ForgeConfigSpec.ConfigValue<?> cv) {
                out.accept(cv, vs);
            }
        }
    }

    public static void save(ForgeConfigSpec spec) {
        // Save failures are swallowed. The in-memory values stay changed even if the file is not
        // written.
        try { spec.save(); } catch (RuntimeException ignored) {}
    }
}
