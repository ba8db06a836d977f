package cc.meltavik.modernhud.config;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Quick presets over the Forge spec system. A preset is just a named batch: either reset the
 * whole config ({@code default}) or a tuned set of overrides. Applying mutates the live
 * ConfigValues, writes them to disk and re-pulls the cached values, so no restart is needed.
 */
public final class ConfigPresets {
    /** Valid preset names. */
    public static final String[] NAMES = {"default", "performance", "minimal"};

    private ConfigPresets() {}

    /** One config override: spec, dotted path and value. */
    private record Setting(ForgeConfigSpec spec, String path, Object value) {}

    /**
     * Short factory that keeps the preset tables to one line per setting.
     */
    private static Setting s(ForgeConfigSpec spec, String path, Object value) {
        return new Setting(spec, path, value);
    }

    // Turns off glow effects and nothing else; geometry stays as it is.
    private static Setting[] performance() {
        // "LOW" is a String on purpose: ConfigPaths.set turns it into the GlowQuality constant
        // because the live value is an enum.
        return new Setting[] {
            s(HudConfig.SPEC, "animation.glowQuality", "LOW"),
            s(HudConfig.SPEC, "hpText.glowEnabled", false),
            s(WeaponConfig.SPEC, "ammoGlow.haloRadius", 0),
            s(WeaponConfig.SPEC, "ammoGlow.pulse", false),
            s(WeaponConfig.SPEC, "ammoGlow.lowAmmoPulse", false),
            s(WeaponConfig.SPEC, "gear.selectedGlowPulse", false),
            s(HitIndicationConfig.SPEC, "hitIndication.glow", false),
            s(BossBarConfig.SPEC, "bossBar.barGlow", false),
            s(BossBarConfig.SPEC, "bossBar.headGlow", false),
            s(BossBarConfig.SPEC, "bossBar.damageTrail", false),
            s(KillstreakConfig.SPEC, "perkToast.glow", false),
        };
    }

    // Switches whole elements off.
    private static Setting[] minimal() {
        return new Setting[] {
            s(HudConfig.SPEC, "teamHud.enabled", false),
            s(KillstreakConfig.SPEC, "killstreak.enabled", false),
            s(KillstreakConfig.SPEC, "perkToast.enabled", false),
            s(BossBarConfig.SPEC, "bossBar.enabled", false),
            s(WeaponConfig.SPEC, "ammoGlow.enabled", false),
            s(WeaponConfig.SPEC, "gear.selectedGlow", false),
        };
    }

    /** Apply a preset. Returns how many settings changed, or -1 for an unknown name. */
    public static int apply(String name) {
        // Insertion order is kept and duplicates are dropped, so each spec is saved once, in the
        // order it was first changed.
        Set<ForgeConfigSpec> touched = new LinkedHashSet<>();
        int changed = 0;
        switch (name) {
            case "default" -> {
                for (ForgeConfigSpec spec : all()) {
                    // Only specs that had something to reset are saved. CommonConfig is not in
                    // all(), so "default" leaves it as it is.
                    int n = ConfigPaths.resetAll(spec);
                    if (n > 0) { touched.add(spec); changed += n; }
                }
            }
            case "performance", "minimal" -> {
                for (Setting st : name.equals("performance") ? performance() : minimal()) {
                    // An override whose path the spec no longer defines is skipped and not
                    // counted.
                    if (ConfigPaths.find(st.spec(), st.path()) == null) continue; // stale key
                    if (ConfigPaths.set(st.spec(), st.path(), st.value())) {
                        touched.add(st.spec());
                        changed++;
                    }
                }
            }
            // An unknown name returns before anything is saved or refreshed.
            default -> { return -1; }
        }
        // Saving happens after all edits, so each touched spec is written once.
        for (ForgeConfigSpec spec : touched) ConfigPaths.save(spec);
        // Re-pull every cached config value.
        ConfigRefresh.refreshAll();
        // Refresh runs even when nothing changed, so the caches always match the live specs.
        return changed;
    }

    /** The specs the default preset resets. */
    public static ForgeConfigSpec[] all() {
        // A new array on every call, and its order is the reset order. Add a spec here or
        // "default" will not reset it.
        return new ForgeConfigSpec[] {
            HudConfig.SPEC, WeaponConfig.SPEC, KillstreakConfig.SPEC, BossBarConfig.SPEC,
            HitIndicationConfig.SPEC, CompassConfig.SPEC, SoundsConfig.SPEC
        };
    }
}
