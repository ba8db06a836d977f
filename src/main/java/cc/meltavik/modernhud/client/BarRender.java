package cc.meltavik.modernhud.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * BarRender — flat-bar drawing helpers.
 *
 * <p>Look: a near-black translucent track, a flat fill in the element's color, and a faint
 * 1px highlight along the top of the fill for a subtle dimension.
 *
 * <p>Pure static helpers, no state. Segmented plates batch under {@link HudBatch}.
 */
public final class BarRender {

    private BarRender() { }

    /* --------------------------- shared colors --------------------------- */

    public static final int TRACK      = 0x66000000; // track fill (black ~40%)
    public static final int EDGE       = 0x33FFFFFF; // track top-edge highlight line

    // Tiered plate color palette (gray → blue → purple → red).
    public static final int TIER_GRAY   = 0xFFB8BFC6;
    public static final int TIER_BLUE   = 0xFF54ABE8;
    public static final int TIER_PURPLE = 0xFF9E6FE2;
    public static final int TIER_RED    = 0xFFE85138;

    // Health palette.
    public static final int HEALTH     = 0xFFF4F6F8; // current fill
    public static final int HEALTH_LOW = 0xFFE85138; // low-health / hurt

    public static final int OCEAN_BLUE = 0xFF1C7ED6;

    /** Tiered color by filled plate count: up to 1 gray, 2 blue, 3 purple, 4+ red. */
    public static int tierColor(int plateIndex) {
        if (plateIndex >= 4) return TIER_RED;
        if (plateIndex == 3) return TIER_PURPLE;
        if (plateIndex == 2) return TIER_BLUE;
        return TIER_GRAY;
    }

    /* --------------------------- drawing primitives --------------------------- */

    /** Flat track: black fill + 1px top-edge highlight. */
    public static void track(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, TRACK);
        g.m_280509_(x, y, x + w, y + 1, EDGE);
    }

    /** Left-anchored fill of {@code fraction} (0-1) of a track starting at (x,y,w,h). */
    public static void fill(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        // The fraction is clamped to 0-1, so out-of-range values neither overdraw nor invert the
        // fill.
        int fw = Math.round(w * clamp01(fraction));
        if (fw <= 0) return;
        g.m_280509_(x, y, x + fw, y + h, color);
        // The highlight needs a height of at least 3, so the flat color stays visible below it.
        if (h >= 3) g.m_280509_(x, y, x + fw, y + 1, lighten(color, 0.30f)); // top highlight
    }

    /** Track + left-anchored fill in one call. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        track(g, x, y, w, h);
        fill(g, x, y, w, h, fraction, color);
    }

    /** Track + right-anchored fill. */
    public static void barRTL(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        track(g, x, y, w, h);
        int fw = Math.round(w * clamp01(fraction));
        if (fw <= 0) return;
        // The fill is anchored to the right edge and grows leftward.
        int fx = x + w - fw;
        g.m_280509_(fx, y, x + w, y + h, color);
        if (h >= 3) g.m_280509_(fx, y, x + w, y + 1, lighten(color, 0.30f));
    }

    /**
     * Segmented plate bar. {@code value} is the current amount; {@code perSegment} amount per plate;
     * {@code segments} plates across {@code w}. Each plate is an independent flat mini-bar
     * (track + fill). The color is {@code customColor} if requested, otherwise the tier color
     * for the number of completely filled plates.
     */
    public static void plates(GuiGraphics g, int x, int y, int w, int h,
                              float value, int segments, double perSegment,
                              boolean useCustomColor, int customColor) {
        if (segments <= 0) return;
        double max = segments * perSegment;
        // The value is capped at max, so overflow cannot raise the tier past the segment count.
        // For example, 50 at 20 per plate gives 2 full plates, which is blue.
        int plateIndex = (int) Math.floor(Math.min(value, max) / perSegment);
        // A custom color is forced opaque.
        int color = useCustomColor ? (customColor | 0xFF000000) : tierColor(plateIndex);

        // The gap is at least 2px. For example, w 120 with 4 plates gives gap 3 and plateW
        // (120-9)/4 = 27, leaving 3px unused on the right.
        int gap = Math.max(2, w / 40);
        int plateW = Math.max(1, (w - gap * (segments - 1)) / segments);

        HudBatch.run(g, () -> {
            for (int i = 0; i < segments; i++) {
                int px = x + i * (plateW + gap);
                g.m_280509_(px, y, px + plateW, y + h, TRACK); // independent plate track
                // This is the amount left for plate i. Only the plate where the value ends is
                // partly filled; later plates show just the track.
                double seg = value - i * perSegment;
                if (seg > 0) {
                    float frac = (float) Math.min(1.0, seg / perSegment);
                    int fw = Math.round(plateW * frac);
                    g.m_280509_(px, y, px + fw, y + h, color);
                    if (h >= 3) g.m_280509_(px, y, px + fw, y + 1, lighten(color, 0.30f));
                }
            }
        });
    }

    /** Excess beyond the bar's maximum ({@code segments * perSegment}), never below 0. */
    public static float overflow(float value, int segments, double perSegment) {
        // For example, value 90 on 4 plates of 20 leaves an overflow of 10.
        double max = segments * perSegment;
        return (float) Math.max(0.0, value - max);
    }

    /* --------------------------- helpers --------------------------- */

    private static float clamp01(float v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }

    /** Lighten an ARGB color toward white by {@code t} (0-1). Alpha preserved. */
    public static int lighten(int argb, float t) {
        // An unsigned shift keeps the alpha from sign-extending. For example, channel 84 lightened
        // by 0.3 becomes 84 + 171 × 0.3, which is truncated to 135.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int gr = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        r  = (int) (r  + (255 - r)  * t);
        gr = (int) (gr + (255 - gr) * t);
        b  = (int) (b  + (255 - b)  * t);
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }
}
