/*
 * Holds the Forge spec for the damage-direction arc and hit markers, plus static fields that
 * mirror it. The static block defines sixteen values under the hitIndication section and builds
 * SPEC. The event handler and ConfigRefresh then copy the values into the public fields through
 * refresh. Until the first successful refresh, those fields keep their Java defaults of false and
 * 0, so enableHitIndication reads false.
 */
package cc.meltavik.modernhud.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/** Directional damage indication: an arc near the crosshair rotated at the damage source,
 *  flashed when the player is hit, plus optional hit markers. Cached values refresh on
 *  config events. */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD)
public class HitIndicationConfig {
    /**
     * Used only inside the static block; SPEC is built from it after every value is defined.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned once at the end of the static block; ConfigPresets reaches entries in it by dotted
     * paths such as "hitIndication.glow".
     */
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.BooleanValue ENABLE;
    private static final ForgeConfigSpec.BooleanValue IGNORE_HIDE_GUI;
    private static final ForgeConfigSpec.IntValue RADIUS;
    private static final ForgeConfigSpec.IntValue ARC_SPAN;
    private static final ForgeConfigSpec.IntValue THICKNESS;
    private static final ForgeConfigSpec.IntValue OPACITY;
    private static final ForgeConfigSpec.IntValue FADE_IN_MS;
    private static final ForgeConfigSpec.IntValue HOLD_MS;
    private static final ForgeConfigSpec.IntValue FADE_OUT_MS;
    private static final ForgeConfigSpec.IntValue MAX_COUNT;
    private static final ForgeConfigSpec.BooleanValue MERGE;
    private static final ForgeConfigSpec.BooleanValue GLOW;
    private static final ForgeConfigSpec.ConfigValue<String> HIT_COLOR;
    private static final ForgeConfigSpec.BooleanValue ABSORPTION_BLUE;
    private static final ForgeConfigSpec.ConfigValue<String> ABSORPTION_COLOR;
    private static final ForgeConfigSpec.BooleanValue ENABLE_HIT_MARKERS;

    static {
        // The section name becomes the first part of every path in this spec, so renaming it makes
        // the preset's dotted-path lookups find nothing, and apply skips them.
        BUILDER.comment("Damage direction: an arc around the crosshair that points at whoever hit you and",
                        "rotates with your view.").push("hitIndication");
        ENABLE = BUILDER.comment("Master switch for the directional damage arc.")
                .translation("modernhud.config.hit_enable").define("enableHitIndication", true);
        IGNORE_HIDE_GUI = BUILDER.comment("Keep the arc and hit markers visible when F1 (hide GUI) is on.")
                .translation("modernhud.config.hit_ignore_hide_gui").define("ignoreHideGui", true);
        // The spec carries the ranges, and refresh copies values without clamping them again, for
        // example radius within 20 to 400.
        RADIUS = BUILDER.comment("Distance (px) of the arc from the crosshair.")
                .translation("modernhud.config.hit_radius").defineInRange("radius", 120, 20, 400);
        ARC_SPAN = BUILDER.comment("How wide the arc is, in degrees of the circle around the crosshair.")
                .translation("modernhud.config.hit_arc_span").defineInRange("arcSpanDegrees", 38, 8, 120);
        THICKNESS = BUILDER.comment("Thickness of the arc's solid core in pixels. The glow adds a soft edge.")
                .translation("modernhud.config.hit_thickness").defineInRange("thickness", 4, 1, 16);
        OPACITY = BUILDER.comment("Peak opacity of the arc, 0-100.")
                .translation("modernhud.config.hit_opacity").defineInRange("opacity", 90, 0, 100);
        FADE_IN_MS = BUILDER.comment("Time (ms) for the arc to flash in.")
                .translation("modernhud.config.hit_fade_in_ms").defineInRange("fadeInMs", 60, 0, 1000);
        HOLD_MS = BUILDER.comment("Time (ms) the arc stays at full strength.")
                .translation("modernhud.config.hit_hold_ms").defineInRange("holdMs", 350, 0, 5000);
        FADE_OUT_MS = BUILDER.comment("Time (ms) for the arc to fade away.")
                .translation("modernhud.config.hit_fade_out_ms").defineInRange("fadeOutMs", 450, 0, 5000);
        MAX_COUNT = BUILDER.comment("Most arcs shown at once. 0 means unlimited. The oldest is dropped first.")
                .translation("modernhud.config.hit_max_count").defineInRange("maxIndicatorCount", 0, 0, 32);
        MERGE = BUILDER.comment("Hits from nearly the same direction refresh the existing arc instead of adding a new",
                        "one.")
                .translation("modernhud.config.hit_merge").define("mergeSameDirection", true);
        // Defaults to false, and the performance preset also sets it to false, so that preset
        // changes nothing here unless a player has turned it on.
        GLOW = BUILDER.comment("Soft glow around the arc. Quality and strength follow the global glow settings.")
                .translation("modernhud.config.hit_glow").define("glow", false);
        // Colors are kept as hex text; the default int is converted with ColorConfig.toHex and
        // parsed back in refresh.
        HIT_COLOR = BUILDER.comment("Arc color as a hex code.")
                .translation("modernhud.config.hit_color")
                .define("hitIndicatorColor", ColorConfig.toHex(0xFF0000));
        ABSORPTION_BLUE = BUILDER.comment("Draw the arc in absorptionIndicatorColor while you still have Absorption left. It",
                        "turns red once the Absorption is gone.")
                .translation("modernhud.config.hit_absorption_blue").define("absorptionBlueIndicator", true);
        ABSORPTION_COLOR = BUILDER.comment("Arc color while Absorption is still up, as a hex code.")
                .translation("modernhud.config.hit_absorption_color")
                .define("absorptionIndicatorColor", ColorConfig.toHex(0x2F8CFF));
        ENABLE_HIT_MARKERS = BUILDER.comment("Show a brief crosshair marker on landing a critical hit or a kill.")
                .translation("modernhud.config.hit_enable_hit_markers").define("enableHitMarkers", false);
        BUILDER.pop();
        // Comes after the pop that matches the push above, so the section is closed before the
        // spec is built.
        SPEC = BUILDER.build();
    }

    /**
     * Refreshes on every ModConfigEvent it receives without checking which config fired, so events
     * for other specs also rerun refresh. Only IllegalStateException is caught; other runtime
     * exceptions from refresh propagate to the event bus.
     */
    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        // Values may not be readable yet; a later config event refreshes again.
        try { refresh(); } catch (IllegalStateException notLoadedYet) { /* retried later */ }
    }

    // Cached values, filled by refresh().
    public static boolean enableHitIndication;
    /**
     * Public static mirrors for render code, written only by refresh. refresh assigns them one by
     * one, so a failure midway leaves the earlier fields new and the later ones old.
     */
    public static boolean ignoreHideGui;
    public static int radius;
    public static int arcSpanDegrees;
    public static int thickness;
    public static int opacity;
    public static int fadeInMs;
    public static int holdMs;
    public static int fadeOutMs;
    public static int maxIndicatorCount;
    public static boolean mergeSameDirection;
    public static boolean glow;
    /**
     * Parsed RGB int; with the default setting this is 0xFF0000.
     */
    public static int hitIndicatorColor;
    public static boolean absorptionBlueIndicator;
    /**
     * Parsed like hitIndicatorColor, with 0x2F8CFF as its default.
     */
    public static int absorptionIndicatorColor;
    public static boolean enableHitMarkers;

    /** Pull every value off the live spec into the fields above. */
    public static void refresh() {
        // Each get throws IllegalStateException while the spec is not loaded; onLoad swallows
        // that, and ConfigRefresh logs it.
        enableHitIndication = ENABLE.get();
        ignoreHideGui = IGNORE_HIDE_GUI.get();
        radius = RADIUS.get();
        arcSpanDegrees = ARC_SPAN.get();
        thickness = THICKNESS.get();
        opacity = OPACITY.get();
        fadeInMs = FADE_IN_MS.get();
        holdMs = HOLD_MS.get();
        fadeOutMs = FADE_OUT_MS.get();
        maxIndicatorCount = MAX_COUNT.get();
        mergeSameDirection = MERGE.get();
        glow = GLOW.get();
        // Invalid hex text falls back to the spec default, 0xFF0000, instead of failing the whole
        // refresh.
        hitIndicatorColor = ColorConfig.fromHex(HIT_COLOR.get(), 0xFF0000);
        absorptionBlueIndicator = ABSORPTION_BLUE.get();
        // Uses the same fallback rule as the hit color, with 0x2F8CFF as the default.
        absorptionIndicatorColor = ColorConfig.fromHex(ABSORPTION_COLOR.get(), 0x2F8CFF);
        enableHitMarkers = ENABLE_HIT_MARKERS.get();
    }
}
