/*
 * Static helpers that draw translucent HUD panel fills and decorative borders. Each drawing method
 * turns an opacity percent into an alpha byte as round(clamp(p, 0, 100) × 2.55) and returns early
 * on a non-positive size or zero alpha. It then packs that byte above the 24-bit RGB and draws
 * through withSafeShaderColor, which forces a white shader color and restores the previous one
 * afterwards. drawStyled combines an ElementStyle's fill and border, and drawBorder dispatches on
 * PanelBorderStyle inside one HudBatch.run.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.ElementStyle;
import cc.meltavik.modernhud.config.PanelBorderStyle;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;

public final class HudPanel {
    private HudPanel() {
    }

    public static void draw(GuiGraphics g, int x, int y, int w, int h, int colorRgb, double opacityPercent) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // 100% gives 255 and 50% gives round(127.5) = 128; a NaN opacity rounds to 0 and so draws
        // nothing.
        int alpha = (int) Math.round(clamp(opacityPercent, 0.0d, 100.0d) * 2.55d);
        if (alpha <= 0) {
            return;
        }
        // Masking drops any high byte in colorRgb, so only the computed alpha ends up there.
        int color = (alpha << 24) | (colorRgb & 0xFFFFFF);
        withSafeShaderColor(() -> g.m_280509_(x, y, x + w, y + h, color));
    }

    /**
     * Draws an ElementStyle's panel + border in one call, both faded by
     * the style's alpha for the given {@code alpha}.
     */
    public static void drawStyled(GuiGraphics g, int x, int y, int w, int h, ElementStyle st, float alpha) {
        // Combined fade factor; panel and border opacities are scaled by it, so panelOpacity 60 at
        // a = 0.5 draws at 30%.
        float a = st.alpha(alpha);
        if (a <= 0.001f) {
            return;
        }
        if (st.panelEnabled) {
            draw(g, x, y, w, h, st.panelColor, st.panelOpacity * a);
        }
        if (st.borderStyle != PanelBorderStyle.NONE) {
            drawBorder(g, x, y, w, h, st.borderColor, st.borderOpacity * a, st.borderStyle, st.borderLength,
                    st.borderOutset);
        }
    }

    /**
     * Draws an element's decorative border. This is independent from the
     * panel fill so callers can choose between no background and a decorative frame.
     */
    public static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int colorRgb, double opacityPercent,
            PanelBorderStyle style, int armLength, int outset) {
        if (style == PanelBorderStyle.NONE) {
            return;
        }
        // All border pieces share one managed draw.
        HudBatch.run(g, () -> {
            // NONE was rejected above, so the default branch draws nothing only for any other
            // value.
            switch (style) {
                case CORNERS:
                    drawCornerBrackets(g, x, y, w, h, colorRgb, opacityPercent, armLength, outset);
                    break;
                case FULL:
                    drawFullBorder(g, x, y, w, h, colorRgb, opacityPercent);
                    break;
                case DOTS:
                    // The dot size is one less than the arm length but at least 2: armLength 6
                    // gives 5, and armLength 2 gives 2.
                    drawCornerDots(g, x, y, w, h, colorRgb, opacityPercent, Math.max(2, armLength - 1), outset);
                    break;
                case BOTTOM_DOTS:
                    drawBottomDots(g, x, y, w, h, colorRgb, opacityPercent, Math.max(2, armLength - 1));
                    break;
                case FRAME:
                    // FRAME layers a faint full border at 35% of the opacity under full-opacity
                    // corner dots placed with no outset.
                    drawFullBorder(g, x, y, w, h, colorRgb, opacityPercent * 0.35d);
                    drawCornerDots(g, x, y, w, h, colorRgb, opacityPercent, Math.max(2, armLength - 1), 0);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Draws four corner brackets OUTSET around an already-drawn panel of size
     * {@code (x, y, w, h)}. {@code outset} is the gap between panel and brackets;
     * {@code armLength} is the arm extent.
     */
    public static void drawCornerBrackets(GuiGraphics g, int x, int y, int w, int h, int colorRgb, double opacityPercent, int armLength, int outset) {
        if (w <= 0 || h <= 0 || armLength <= 0) {
            return;
        }
        int alpha = (int) Math.round(clamp(opacityPercent, 0.0d, 100.0d) * 2.55d);
        if (alpha <= 0) {
            return;
        }
        int color = (alpha << 24) | (colorRgb & 0xFFFFFF);
        // Arms are capped to 30% of the shorter side, at least 1: a 40 by 20 panel with armLength
        // 8 gets arms of round(6) = 6.
        int proportionalCap = Math.max(1, Math.round(Math.min(w, h) * 0.30f));
        int arm = Math.min(armLength, proportionalCap);
        int t = 1;
        // Outset rectangle (pivot at outset corners).
        int ox = x - outset;
        int oy = y - outset;
        int ow = w + outset * 2;
        int oh = h + outset * 2;
        withSafeShaderColor(() -> {
            // top-left
            g.m_280509_(ox, oy, ox + arm, oy + t, color);
            g.m_280509_(ox, oy, ox + t, oy + arm, color);
            // top-right
            g.m_280509_(ox + ow - arm, oy, ox + ow, oy + t, color);
            g.m_280509_(ox + ow - t, oy, ox + ow, oy + arm, color);
            // bottom-left
            g.m_280509_(ox, oy + oh - t, ox + arm, oy + oh, color);
            g.m_280509_(ox, oy + oh - arm, ox + t, oy + oh, color);
            // bottom-right
            g.m_280509_(ox + ow - arm, oy + oh - t, ox + ow, oy + oh, color);
            g.m_280509_(ox + ow - t, oy + oh - arm, ox + ow, oy + oh, color);
        });
    }

    public static void drawCornerDots(GuiGraphics g, int x, int y, int w, int h, int colorRgb, double opacityPercent, int dotSize, int outset) {
        if (w <= 0 || h <= 0 || dotSize <= 0) {
            return;
        }
        int alpha = (int) Math.round(clamp(opacityPercent, 0.0d, 100.0d) * 2.55d);
        if (alpha <= 0) {
            return;
        }
        int color = (alpha << 24) | (colorRgb & 0xFFFFFF);
        // Dots are at most half the shorter side. The offsets center each dot on an outset corner;
        // with size 5, half is 2, so each dot sticks 2 pixels out and reaches 3 pixels in.
        int size = Math.min(dotSize, Math.max(1, Math.min(w, h) / 2));
        int half = size / 2;
        int x0 = x - outset - half;
        int y0 = y - outset - half;
        int x1 = x + w + outset - (size - half);
        int y1 = y + h + outset - (size - half);
        withSafeShaderColor(() -> {
            g.m_280509_(x0, y0, x0 + size, y0 + size, color);
            g.m_280509_(x1, y0, x1 + size, y0 + size, color);
            g.m_280509_(x0, y1, x0 + size, y1 + size, color);
            g.m_280509_(x1, y1, x1 + size, y1 + size, color);
        });
    }

    public static void drawFullBorder(GuiGraphics g, int x, int y, int w, int h, int colorRgb, double opacityPercent) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int alpha = (int) Math.round(clamp(opacityPercent, 0.0d, 100.0d) * 2.55d);
        if (alpha <= 0) {
            return;
        }
        int color = (alpha << 24) | (colorRgb & 0xFFFFFF);
        // The four bars are 1 pixel thick and overlap at the corners, so a translucent color
        // covers each corner pixel twice.
        int t = 1;
        withSafeShaderColor(() -> {
            // Top
            g.m_280509_(x, y, x + w, y + t, color);
            // Bottom
            g.m_280509_(x, y + h - t, x + w, y + h, color);
            // Left
            g.m_280509_(x, y, x + t, y + h, color);
            // Right
            g.m_280509_(x + w - t, y, x + w, y + h, color);
        });
    }

    public static void drawBottomDots(GuiGraphics g, int x, int y, int w, int h, int colorRgb, double opacityPercent, int dotSize) {
        if (w <= 0 || h <= 0 || dotSize <= 0) {
            return;
        }
        int alpha = (int) Math.round(clamp(opacityPercent, 0.0d, 100.0d) * 2.55d);
        if (alpha <= 0) {
            return;
        }
        int color = (alpha << 24) | (colorRgb & 0xFFFFFF);
        // Dots are at most a third of the shorter side and sit inside the panel, flush with its
        // bottom corners, with no outset.
        int size = Math.min(dotSize, Math.max(1, Math.min(w, h) / 3));
        withSafeShaderColor(() -> {
            // Bottom-left
            g.m_280509_(x, y + h - size, x + size, y + h, color);
            // Bottom-right
            g.m_280509_(x + w - size, y + h - size, x + w, y + h, color);
        });
    }

    private static void withSafeShaderColor(Runnable action) {
        // The previous color is read into locals before it is overwritten, and the restore uses
        // those locals.
        float[] cur = RenderSystem.getShaderColor();
        float pr = cur[0], pg = cur[1], pb = cur[2], pa = cur[3];
        try {
            // Draw with a neutral white shader color
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            // The finally block restores the previous color even if the drawing throws.
            action.run();
        } finally {
            // Restore previous shader color state
            RenderSystem.setShaderColor(pr, pg, pb, pa);
        }
    }

    /**
     * Fixed inner padding of 5 for callers that lay content out inside a panel.
     */
    public static int padding() {
        return 5;
    }

    /**
     * Bounds v to the range min to max.
     */
    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
