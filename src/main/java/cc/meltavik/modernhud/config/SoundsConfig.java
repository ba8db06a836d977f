/*
 * Defines the Forge config spec for the hit, kill, headshot-kill, shield-hit and shield-break
 * sound cues, plus the option to silence other mods' sounds, and mirrors every value into public
 * static fields that other code reads directly. The static initializer builds the spec once.
 * onLoad reacts only to events for this spec and calls refresh, which copies each value and
 * compiles the override globs into regexes. Until refresh first runs, the cached fields hold Java
 * defaults (0, false, 0f) and the pattern list is empty, so shouldOverride returns false. styleFor
 * turns a per-cue style of 0 into the global style.
 */
package cc.meltavik.modernhud.config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Sound configuration. Drives the hit, kill, headshot, shield-hit and shield-break cues and the optional
 * suppression of other mods' hit and kill sounds. Values are cached and refreshed on config load/reload.
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD)
public class SoundsConfig {

    /**
     * Used only while the static initializer runs; each push/pop pair nests its keys under a
     * section, so "enabled", "volume" and "pitch" can repeat across sections as distinct paths
     * such as hit.volume and kill.volume.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.IntValue STYLE;
    private static final ForgeConfigSpec.IntValue HIT_STYLE;
    private static final ForgeConfigSpec.IntValue KILL_STYLE;
    private static final ForgeConfigSpec.IntValue HEADSHOT_STYLE;
    private static final ForgeConfigSpec.IntValue BREAK_STYLE;

    private static final ForgeConfigSpec.BooleanValue HIT_ON;
    private static final ForgeConfigSpec.DoubleValue HIT_VOL;
    private static final ForgeConfigSpec.DoubleValue HIT_PITCH;

    private static final ForgeConfigSpec.BooleanValue KILL_ON;
    private static final ForgeConfigSpec.DoubleValue KILL_VOL;
    private static final ForgeConfigSpec.DoubleValue KILL_PITCH;

    private static final ForgeConfigSpec.BooleanValue HEADSHOT_ON;
    private static final ForgeConfigSpec.DoubleValue HEADSHOT_VOL;
    private static final ForgeConfigSpec.DoubleValue HEADSHOT_PITCH;

    private static final ForgeConfigSpec.BooleanValue SHIELD_HIT_ON;
    private static final ForgeConfigSpec.DoubleValue SHIELD_HIT_VOL;
    private static final ForgeConfigSpec.DoubleValue SHIELD_HIT_PITCH;

    private static final ForgeConfigSpec.BooleanValue SHIELD_BREAK_ON;
    private static final ForgeConfigSpec.DoubleValue SHIELD_BREAK_VOL;
    private static final ForgeConfigSpec.DoubleValue SHIELD_BREAK_PITCH;

    private static final ForgeConfigSpec.BooleanValue OVERRIDE_OTHERS;
    private static final ForgeConfigSpec.ConfigValue<String> OVERRIDE_PATTERNS;

    private static final ForgeConfigSpec.BooleanValue DEBUG_LOG;

    static {
        // -- sound style (1/2/3) used by the cues; a cue can override its own style below --
        BUILDER.comment(
                "Sound style used by the cues: 1 = classic, 2 = style 2, 3 = style 3. A cue's own style",
                "overrides this unless it is 0.").push("style");

        // The global style has no 0 value (range 1-3), so styleFor's fallback always yields 1, 2
        // or 3 once the config is loaded.
        STYLE = BUILDER.comment("Sound style for all cues: 1 = classic, 2 = style 2, 3 = style 3.")
                .translation("modernhud.config.sound_style").defineInRange("style", 1, 1, 3);
        // Per-cue styles allow 0 as a sentinel meaning "inherit"; values 1-3 replace the global
        // style for this cue only.
        HIT_STYLE = BUILDER.comment("Style for the hit cue only. 0 uses the style above.")
                .translation("modernhud.config.sound_hit_style").defineInRange("hitStyle", 0, 0, 3);
        KILL_STYLE = BUILDER.comment("Style for the kill cue only. 0 uses the style above.")
                .translation("modernhud.config.sound_kill_style").defineInRange("killStyle", 0, 0, 3);
        HEADSHOT_STYLE = BUILDER.comment("Style for the headshot-kill cue only. 0 uses the style above.")
                .translation("modernhud.config.sound_headshot_style").defineInRange("headshotKillStyle", 0, 0, 3);
        BREAK_STYLE = BUILDER.comment("Style for the shield-break cue only. Styles 1 and 2 share one sound, 3 has its own. 0",
                "uses the style above.").translation("modernhud.config.sound_break_style")
                .defineInRange("shieldBreakStyle", 0, 0, 3);
        BUILDER.pop();

        // -- per-cue: ordinary hit (no shield involved) --
        BUILDER.comment("Ordinary hit (no shield involved)").push("hit");
        HIT_ON = BUILDER.comment("Hear the hit cue.")
                .translation("modernhud.config.sound_hit_on").define("enabled", true);
        // The volume range allows up to 2.0 even though the note says final loudness is clamped;
        // the default here is 1.0.
        HIT_VOL = BUILDER.comment("Volume, 0.0-2.0 (Minecraft clamps the final loudness at full).")
                .translation("modernhud.config.sound_hit_volume").defineInRange("volume", 1.0, 0.0, 2.0);
        HIT_PITCH = BUILDER.comment("Pitch, 0.5-2.0.")
                .translation("modernhud.config.sound_hit_pitch").defineInRange("pitch", 1.0, 0.5, 2.0);
        BUILDER.pop();

        // -- per-cue: kill --
        BUILDER.comment("Kill").push("kill");
        KILL_ON = BUILDER.comment("Hear the kill cue.")
                .translation("modernhud.config.sound_kill_on").define("enabled", true);
        KILL_VOL = BUILDER.comment("Volume, 0.0-2.0.")
                .translation("modernhud.config.sound_kill_volume").defineInRange("volume", 1.0, 0.0, 2.0);
        KILL_PITCH = BUILDER.comment("Pitch, 0.5-2.0.")
                .translation("modernhud.config.sound_kill_pitch").defineInRange("pitch", 1.0, 0.5, 2.0);
        BUILDER.pop();

        // -- per-cue: headshot kill --
        BUILDER.comment("Headshot kill").push("headshotKill");
        HEADSHOT_ON = BUILDER.comment("Hear the headshot-kill cue.")
                .translation("modernhud.config.sound_headshot_on").define("enabled", true);
        HEADSHOT_VOL = BUILDER.comment("Volume, 0.0-2.0.")
                .translation("modernhud.config.sound_headshot_volume").defineInRange("volume", 1.0, 0.0, 2.0);
        HEADSHOT_PITCH = BUILDER.comment("Pitch, 0.5-2.0.")
                .translation("modernhud.config.sound_headshot_pitch").defineInRange("pitch", 1.0, 0.5, 2.0);
        BUILDER.pop();

        // -- per-cue: shield hit --
        BUILDER.comment("A hit that lands on an active shield. Plays instead of the ordinary hit cue.").push("shieldHit");
        SHIELD_HIT_ON = BUILDER.comment("Hear the shield-hit cue.")
                .translation("modernhud.config.sound_shield_hit_on").define("enabled", true);
        SHIELD_HIT_VOL = BUILDER.comment("Volume, 0.0-2.0.")
                .translation("modernhud.config.sound_shield_hit_volume").defineInRange("volume", 1.0, 0.0, 2.0);
        SHIELD_HIT_PITCH = BUILDER.comment("Pitch, 0.5-2.0.")
                .translation("modernhud.config.sound_shield_hit_pitch").defineInRange("pitch", 1.0, 0.5, 2.0);
        BUILDER.pop();

        // -- per-cue: shield fully broken --
        BUILDER.comment("Shield fully broken").push("shieldBreak");
        SHIELD_BREAK_ON = BUILDER.comment("Hear the shield-break cue.")
                .translation("modernhud.config.sound_shield_break_on").define("enabled", true);
        // Unlike the other cues, shield break defaults to the top of the volume range, 2.0.
        SHIELD_BREAK_VOL = BUILDER.comment("Volume, 0.0-2.0.")
                .translation("modernhud.config.sound_shield_break_volume").defineInRange("volume", 2.0, 0.0, 2.0);
        SHIELD_BREAK_PITCH = BUILDER.comment("Pitch, 0.5-2.0.")
                .translation("modernhud.config.sound_shield_break_pitch").defineInRange("pitch", 1.0, 0.5, 2.0);
        BUILDER.pop();

        // -- override others' sounds --
        BUILDER.comment("Silence the hit and kill sounds of other mods so only these cues are heard.").push("override");
        OVERRIDE_OTHERS = BUILDER.comment("Cancel sounds from TACZ and SuperbWarfare that match the patterns below, so their hit",
                        "and kill cues do not play over yours.")
                .translation("modernhud.config.sound_override").define("enabled", true);
        // Stored as one comma-separated string and compiled into regexes in refresh; editing it in
        // game takes effect on the next reload event.
        OVERRIDE_PATTERNS = BUILDER.comment(
                        "Sound ids to silence, separated by commas. * is a wildcard, for example tacz:*kill*.",
                        "If a sound still plays, turn on debugLog, trigger it and copy its id from",
                        "logs/latest.log (lines starting with ModernHud sound:).")
                .translation("modernhud.config.sound_override_patterns")
                .define("patterns", "tacz:*kill*,tacz:*headshot*,tacz:*hit_mark*,tacz:*hitmarker*,"
                        + "superbwarfare:*indication*,superbwarfare:*headshot*,superbwarfare:*kill*,"
                        + "superbwarfare:*hitmarker*,superbwarfare:hit");
        DEBUG_LOG = BUILDER.comment("Write the id of every sound played by TACZ or SuperbWarfare to logs/latest.log, to",
                        "find out what to silence.")
                .translation("modernhud.config.sound_debug_log").define("debugLog", false);
        BUILDER.pop();

        // Must run after every define and after the last pop, since the spec is frozen from the
        // builder's state at this point.
        SPEC = BUILDER.build();
    }

    // Cached plain values, refreshed on config load/reload.
    public static int style;
    /**
     * Raw per-cue overrides (0-3); pass them through styleFor rather than using them directly,
     * because 0 is not a playable style.
     */
    public static int hitStyle;
    public static int killStyle;
    public static int headshotStyle;
    public static int breakStyle;

    /** Resolves a cue's style override (0 = use the global style). */
    public static int styleFor(int override) {
        // Example: with style = 2, styleFor(0) returns 2, while styleFor(3) returns 3 whatever
        // style is.
        return override > 0 ? override : style;
    }

    /**
     * Enable flags and volume/pitch pairs, one set per cue; the spec stores doubles and refresh
     * narrows them to float.
     */
    public static boolean hitOn, killOn, headshotOn, shieldHitOn, shieldBreakOn;
    public static float hitVolume, hitPitch;
    public static float killVolume, killPitch;
    public static float headshotVolume, headshotPitch;
    public static float shieldHitVolume, shieldHitPitch;
    public static float shieldBreakVolume, shieldBreakPitch;

    /**
     * Only the flag is cached here; shouldOverride checks the patterns without reading this flag,
     * so callers check both.
     */
    public static boolean overrideOthers;
    public static boolean debugLog;

    /** Regexes compiled from the lowercased override glob patterns. */
    private static volatile List<Pattern> overridePatterns = List.of();

    /** True if the sound id matches any configured override pattern. */
    public static boolean shouldOverride(String soundId) {
        // Reads the volatile list once for the loop; refresh swaps in a whole new list rather than
        // changing the old one, so a lookup sees either the old or the new patterns, never a mix.
        for (Pattern p : overridePatterns) {
            // matches() needs the whole id to fit: "superbwarfare:hit" silences only that exact
            // id, while "tacz:*kill*" silences any tacz id that contains "kill" anywhere after the
            // prefix.
            if (p.matcher(soundId).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the comma-separated globs into anchored regexes. Each part is trimmed and lowercased;
     * every "*" becomes ".*" and every other character is quoted on its own, so "." or "?" in an
     * id matches only itself. Example: " tacz:*kill* " becomes the regex for the literal text
     * "tacz:", then any run, then "kill", then any run. Because the glob is lowercased, a pattern
     * can match only lowercase letters in the id.
     */
    private static List<Pattern> compile(String csv) {
        List<Pattern> out = new ArrayList<>();
        for (String part : csv.split(",")) {
            String glob = part.trim().toLowerCase();
            // Skips blanks left by trailing or doubled commas such as "a,,b," so they add no
            // pattern.
            if (glob.isEmpty()) {
                continue;
            }
            StringBuilder re = new StringBuilder();
            for (char c : glob.toCharArray()) {
                if (c == '*') {
                    re.append(".*");
                } else {
                    re.append(Pattern.quote(String.valueOf(c)));
                }
            }
            out.add(Pattern.compile(re.toString()));
        }
        return out;
    }

    /**
     * ModConfigEvent covers both the initial load and later reloads, and it also fires for other
     * configs this mod registers.
     */
    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // Compares by identity with this spec so that events for other configs do not overwrite
        // these cached values.
        if (event.getConfig().getSpec() == SPEC) {
            refresh();
        }
    }

    /**
     * Copies every spec value into the static fields; the fields are plain statics, except the
     * pattern list, so other threads may see a partly refreshed set of values.
     */
    public static void refresh() {
        style = STYLE.get();
        hitStyle = HIT_STYLE.get();
        killStyle = KILL_STYLE.get();
        headshotStyle = HEADSHOT_STYLE.get();
        breakStyle = BREAK_STYLE.get();

        hitOn = HIT_ON.get();
        hitVolume = HIT_VOL.get().floatValue();
        hitPitch = HIT_PITCH.get().floatValue();

        killOn = KILL_ON.get();
        killVolume = KILL_VOL.get().floatValue();
        killPitch = KILL_PITCH.get().floatValue();

        headshotOn = HEADSHOT_ON.get();
        headshotVolume = HEADSHOT_VOL.get().floatValue();
        headshotPitch = HEADSHOT_PITCH.get().floatValue();

        shieldHitOn = SHIELD_HIT_ON.get();
        shieldHitVolume = SHIELD_HIT_VOL.get().floatValue();
        shieldHitPitch = SHIELD_HIT_PITCH.get().floatValue();

        shieldBreakOn = SHIELD_BREAK_ON.get();
        shieldBreakVolume = SHIELD_BREAK_VOL.get().floatValue();
        shieldBreakPitch = SHIELD_BREAK_PITCH.get().floatValue();

        overrideOthers = OVERRIDE_OTHERS.get();
        // The new list is built in full before this single volatile write publishes it to
        // shouldOverride.
        overridePatterns = compile(OVERRIDE_PATTERNS.get());
        debugLog = DEBUG_LOG.get();
    }
}
