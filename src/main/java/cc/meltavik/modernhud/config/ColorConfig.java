package cc.meltavik.modernhud.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Colour helpers shared by the config-backed style groups. */
public final class ColorConfig {
    /** Guards against re-entering the migration while it saves the config. */
    private static volatile boolean MIGRATING;

    private ColorConfig() {}

    /** RGB (0xRRGGBB) to the 6-digit uppercase hex string the colour fields store. */
    public static String toHex(int rgb) {
        // The upper byte is dropped and the result zero-padded: 0x1A2B gives "001A2B".
        return String.format("%06X", rgb & 0xFFFFFF);
    }

    /**
     * Parses a colour the player typed. Accepts "RRGGBB", "#RRGGBB" and "0xRRGGBB" (any
     * case, at most six hex digits), all reduced to 0xRRGGBB. Anything that is not a
     * valid colour falls back to {@code fallbackRgb} instead of throwing.
     */
    public static int fromHex(String value, int fallbackRgb) {
        if (value == null) {
            return fallbackRgb;
        }
        String s = value.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        } else if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        // At most six digits, so parseInt cannot overflow and the value fits 0xFFFFFF. Short forms
        // are not expanded: "FFF" gives 0x000FFF.
        if (s.isEmpty() || s.length() > 6 || !s.matches("[0-9a-fA-F]+")) {
            return fallbackRgb;
        }
        try {
            return Integer.parseInt(s, 16) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
            return fallbackRgb;
        }
    }

    /**
     * If the stored panel colour is still the old dark value 0A0D11, replaces it with
     * {@code newRgb}, sets the opacity to {@code newOpacity} and saves the config.
     */
    public static void migrateDarkPanel(ForgeConfigSpec.ConfigValue<String> color, ForgeConfigSpec.IntValue opacity,
                                        int newRgb, int newOpacity) {
        if (MIGRATING) {
            return;
        }
        MIGRATING = true;
        try {
            // Ignores '#', surrounding spaces and case, so "#0a0d11" also matches.
            if ("0A0D11".equalsIgnoreCase(color.get().replace("#", "").trim())) {
                color.set(toHex(newRgb));
                opacity.set(newOpacity);
                color.save();
            }
        } catch (RuntimeException ignored) {
            return;
        } finally {
            MIGRATING = false;
        }
    }

}
