/*
 * Defines one HUD element's style settings in a shared Forge spec builder and mirrors them into
 * public fields that the element reads. The constructor pushes a section, defines eleven values,
 * pops it and then calls refresh, so the fields are filled as soon as the object exists. Later
 * refresh calls re-read the spec. If reading throws, every field reverts to the defaults record
 * and the fixed border values instead.
 */
package cc.meltavik.modernhud.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Per-element style settings (opacity, fade times, panel and border) defined under one
 *  config section, built from one defaults record. */
public final class ElementStyle {

    /** Baked-in default values for one element's style settings. */
    public record Defaults(boolean panelEnabled, int panelColor, int panelOpacity,
                           PanelBorderStyle borderStyle, int borderLength, int borderOutset,
                           int fadeInMs, int fadeOutMs) {}

    private final ForgeConfigSpec.IntValue opacityV;
    private final ForgeConfigSpec.IntValue fadeInV;
    private final ForgeConfigSpec.IntValue fadeOutV;
    private final ForgeConfigSpec.BooleanValue panelEnabledV;
    private final ForgeConfigSpec.ConfigValue<String> panelColorV;
    private final ForgeConfigSpec.IntValue panelOpacityV;
    private final ForgeConfigSpec.EnumValue<PanelBorderStyle> borderStyleV;
    private final ForgeConfigSpec.ConfigValue<String> borderColorV;
    private final ForgeConfigSpec.IntValue borderOpacityV;
    private final ForgeConfigSpec.IntValue borderLengthV;
    private final ForgeConfigSpec.IntValue borderOutsetV;
    /**
     * Supplies the fallback values for refresh and most of the spec defaults; border color and
     * border opacity instead use the fixed values 0xE8ECF0 and 90.
     */
    private final Defaults d;
    /**
     * Kept separately because the opacity default comes from a constructor argument, not from
     * Defaults; the four-argument constructor passes 100.
     */
    private final int opacityDefault;

    /** Cached values (0-100 ints, ms as ints) for the HUD element to read directly. */
    public int opacity = 100;
    public int fadeInMs = 0;
    public int fadeOutMs = 0;
    public boolean panelEnabled = false;
    public int panelColor = 0;
    public int panelOpacity = 0;
    /**
     * Null until the constructor's refresh call; after that it is set either from the spec or from
     * d.
     */
    public PanelBorderStyle borderStyle;
    public int borderColor = 0xE8ECF0;
    public int borderOpacity = 90;
    public int borderLength = 0;
    public int borderOutset = 0;

    public ElementStyle(ForgeConfigSpec.Builder b, String section, String keyPrefix, Defaults d) {
        this(b, section, keyPrefix, d, 100);
    }

    /** @param opacityDefault default for the opacity setting. */
    public ElementStyle(ForgeConfigSpec.Builder b, String section, String keyPrefix,
                        Defaults d, int opacityDefault) {
        this.d = d;
        this.opacityDefault = opacityDefault;
        // Translation key prefix; a keyPrefix of "ammo" gives keys like
        // "modernhud.config.ammo_style_opacity".
        String t = "modernhud.config." + keyPrefix + "_style_";
        // The push here and the pop below scope every define to section, so elements sharing one
        // builder can reuse the same key names under different sections.
        b.comment("Look of this element: opacity, fade times, panel and border.").push(section);
        opacityV = b.comment("Opacity of the whole element, 0 to 100.")
                .translation(t + "opacity").defineInRange("opacity", opacityDefault, 0, 100);
        fadeInV = b.comment("Fade-in time in milliseconds. 0 is instant.")
                .translation(t + "fade_in_ms").defineInRange("fadeInMs", d.fadeInMs(), 0, 5000);
        fadeOutV = b.comment("Fade-out time in milliseconds. 0 is instant.")
                .translation(t + "fade_out_ms").defineInRange("fadeOutMs", d.fadeOutMs(), 0, 5000);
        panelEnabledV = b.comment("Draw a flat background panel behind the element.")
                .translation(t + "panel").define("panelEnabled", d.panelEnabled());
        // Colors are stored as hex text and parsed in refresh, so the default int goes through
        // ColorConfig.toHex.
        panelColorV = b.comment("Panel color as a hex code, for example D9DEE3.")
                .translation(t + "panel_color").define("panelColor", ColorConfig.toHex(d.panelColor()));
        panelOpacityV = b.comment("Panel opacity, 0 to 100.")
                .translation(t + "panel_opacity").defineInRange("panelOpacity", d.panelOpacity(), 0, 100);
        borderStyleV = b.comment("Border style: NONE, CORNERS (short L-shaped brackets), FULL (thin outline),",
                        "DOTS (one dot per corner), BOTTOM_DOTS (bottom corners only) or FRAME (outline with corner dots).")
                .translation(t + "border_style").defineEnum("borderStyle", d.borderStyle());
        borderColorV = b.comment("Border color as a hex code, for example E8ECF0.")
                .translation(t + "border_color").define("borderColor", ColorConfig.toHex(0xE8ECF0));
        borderOpacityV = b.comment("Border opacity, 0 to 100.")
                .translation(t + "border_opacity").defineInRange("borderOpacity", 90, 0, 100);
        borderLengthV = b.comment("Bracket arm length for CORNERS, or dot size plus 1 for DOTS and FRAME, in pixels.")
                .translation(t + "border_length").defineInRange("borderLength", d.borderLength(), 1, 20);
        borderOutsetV = b.comment("How far brackets and dots sit outside the element's edge, in pixels.")
                .translation(t + "border_outset").defineInRange("borderOutset", d.borderOutset(), 0, 20);
        b.pop();
        // Filling the cache here means the fields hold usable values even before the spec is
        // loaded, through the fallback branch.
        refresh();
    }

    /** Pull current config values into the cached fields. */
    public void refresh() {
        // Runs before the reads below and outside the try, so an exception from it is not turned
        // into the default fallback.
        ColorConfig.migrateDarkPanel(panelColorV, panelOpacityV,
                d.panelColor(), d.panelOpacity());
        try {
            // If any get throws partway through, the catch rewrites every field, so the cache
            // never mixes spec values with default values.
            opacity = opacityV.get();
            fadeInMs = fadeInV.get();
            fadeOutMs = fadeOutV.get();
            panelEnabled = panelEnabledV.get();
            // Unparseable hex falls back to the element's default panel color rather than failing
            // the refresh.
            panelColor = ColorConfig.fromHex(panelColorV.get(), d.panelColor());
            panelOpacity = panelOpacityV.get();
            borderStyle = borderStyleV.get();
            borderColor = ColorConfig.fromHex(borderColorV.get(), 0xE8ECF0);
            borderOpacity = borderOpacityV.get();
            borderLength = borderLengthV.get();
            borderOutset = borderOutsetV.get();
        } catch (RuntimeException notLoadedYet) {
            // Config not loaded yet: fall back to the constructed defaults.
            opacity = opacityDefault;
            fadeInMs = d.fadeInMs();
            fadeOutMs = d.fadeOutMs();
            panelEnabled = d.panelEnabled();
            panelColor = d.panelColor();
            panelOpacity = d.panelOpacity();
            borderStyle = d.borderStyle();
            borderColor = 0xE8ECF0;
            borderOpacity = 90;
            borderLength = d.borderLength();
            borderOutset = d.borderOutset();
        }
    }

    /** Scale a 0–1 element-local alpha by the element's opacity. */
    public float alpha(float alpha) {
        // Example: an alpha of 0.8 with opacity 75 gives 0.8 × 0.75 = 0.6, and opacity 0 gives 0.
        return alpha * (opacity / 100f);
    }
}
