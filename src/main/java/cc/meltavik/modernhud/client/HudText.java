package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HudConfig;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

/**
 * Text helpers for the HUD that keep text on whole physical pixels when
 * pixel-perfect text is enabled.
 *
 * <ul>
 *   <li>{@link #snapScale} picks the scale a piece should use so glyphs land
 *       on whole physical pixels.
 *   <li>{@link #drawSnapped} snaps the translated position to the physical pixel
 *       grid and draws its text at the origin.
 * </ul>
 */
public final class HudText {
    private HudText() {
    }

    /**
     * Physical pixels per unit: the length of the pose's x axis times the GUI scale, e.g. pose
     * scale 1.5 at GUI scale 2 gives 3.
     */
    public static float physPerUnit(GuiGraphics g) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float sx = (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01() + m.m02() * m.m02());
        return sx * (float) Minecraft.m_91087_().m_91268_().m_85449_();
    }

    /** Scale snap for a piece standing alone under the pose. */
    public static float snapScale(GuiGraphics g, double requested) {
        return snapScale(g, requested, 1.0f);
    }

    /**
     * Scale snap for a piece nested inside parents contributing {@code parentScale}:
     * rounds the resulting physical pixels per unit to a whole number, at least 1.
     */
    public static float snapScale(GuiGraphics g, double requested, float parentScale) {
        float r = (float) requested;
        // A non-positive request is returned unchanged.
        if (!HudConfig.pixelPerfectText || r <= 0f) {
            return r;
        }
        float base = physPerUnit(g) * parentScale; // per unit at scale 1, inside parents
        // Under a near-zero pose scale the request is returned unsnapped rather than divided by
        // almost nothing.
        if (base <= 0.01f) {
            return r;
        }
        // For example, a request of 0.8 with base 3 gives 2.4 pixels, rounded to 2, so the scale
        // is 0.667.
        float p = Math.max(1.0f, Math.round(r * base));
        return p / base;
    }

    public static float snapElement(GuiGraphics g, double requested) {
        return HudConfig.pixelPerfectElements ? snapScale(g, requested) : (float) requested;
    }

    /**
     * Snaps a {@code big ≥ small} scale pair; when both snap to the same size the
     * small one is made one physical pixel smaller than the big one.
     */
    public static float[] snapPair(GuiGraphics g, double big, double small) {
        float b = snapScale(g, big);
        float s = snapScale(g, small);
        // This compares the raw requests, so a pair that only collides after snapping is still
        // split.
        if (HudConfig.pixelPerfectText && small < big) {
            float base = physPerUnit(g);
            // For example, with base 3 and both sizes at 6 pixels, small becomes 5/3; a big size
            // of 1 pixel is left alone.
            if (base > 0.01f && s >= b - 1e-4f && Math.round(b * base) > 1) {
                s = (Math.round(b * base) - 1) / base;
            }
        }
        return new float[]{b, s};
    }

    /**
     * Draws {@code text} at {@code (x, y)} in current-space coordinates with the
     * given scale, nudging the position onto the physical pixel grid when
     * pixel-perfect text is enabled.
     */
    public static void drawSnapped(GuiGraphics g, Font font, String text,
                                   float x, float y, float scale, int color, boolean shadow) {
        var pose = g.m_280168_();
        pose.m_85836_();
        float tx = x;
        float ty = y;
        if (HudConfig.pixelPerfectText) {
            Matrix4f m = g.m_280168_().m_85850_().m_252922_();
            float gs = (float) Minecraft.m_91087_().m_91268_().m_85449_();
            float sx = (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01() + m.m02() * m.m02()) * gs;
            if (sx > 0.01f) {
                // The screen position in physical pixels; the fraction cut off by rounding is
                // moved back into pose units by dividing by sx.
                float dx = (m.m00() * x + m.m10() * y + m.m30()) * gs;
                float dy = (m.m01() * x + m.m11() * y + m.m31()) * gs;
                tx += (Math.round(dx) - dx) / sx;
                ty += (Math.round(dy) - dy) / sx;
            }
        }
        // Translating before scaling keeps the snapped offset from being scaled.
        pose.m_252880_(tx, ty, 0.0f);
        pose.m_85841_(scale, scale, 1f);
        g.m_280056_(font, text, 0, 0, color, shadow);
        pose.m_85849_();
    }

    /**
     * The ratio a float text width must be multiplied by to get its width when
     * drawn with the physical scale rounded to whole pixels. {@code 1} when
     * pixel-perfect text is off.
     */
    public static float layoutRatio(float physPerUnit) {
        if (!HudConfig.pixelPerfectText || physPerUnit <= 0.01f) {
            return 1.0f;
        }
        // Phys 2.5 rounds to 3, giving a ratio of 1.2; values under 0.5 still count as 1 pixel.
        return Math.max(1.0f, Math.round(physPerUnit)) / physPerUnit;
    }

    /**
     * Text width scaled by {@link #layoutRatio} under the current pose.
     */
    public static float width(GuiGraphics g, Font font, String text) {
        return font.m_92895_(text) * layoutRatio(currentPhys(g));
    }

    public static float width(GuiGraphics g, Font font, Component text) {
        return font.m_92852_(text) * layoutRatio(currentPhys(g));
    }

    private static float currentPhys(GuiGraphics g) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float sx = (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01() + m.m02() * m.m02());
        return sx * (float) Minecraft.m_91087_().m_91268_().m_85449_();
    }

    /**
     * Draws HUD text, snapped to the physical pixel grid when pixel-perfect text
     * is enabled; otherwise a plain draw at the given position.
     */
    public static void text(GuiGraphics g, Font font, String s, float x, float y, int color, boolean shadow) {
        draw(g, font, null, s, x, y, color, shadow);
    }

    public static void text(GuiGraphics g, Font font, Component c, float x, float y, int color, boolean shadow) {
        draw(g, font, c, null, x, y, color, shadow);
    }

    private static void draw(GuiGraphics g, Font font, Component c, String s,
                             float x, float y, int color, boolean shadow) {
        PoseStack ps = g.m_280168_(); // current space = ui coords × pose
        Matrix4f m = ps.m_85850_().m_252922_();
        float gs = (float) Minecraft.m_91087_().m_91268_().m_85449_();
        float sx = (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01() + m.m02() * m.m02());
        float phys = sx * gs;
        if (!HudConfig.pixelPerfectText || phys <= 0.01f) {
            plain(g, font, c, s, x, y, color, shadow);
            return;
        }
        float p = Math.max(1.0f, Math.round(phys));
        // Transform the position and round it to the physical pixel grid.
        float ox = m.m00() * x + m.m10() * y + m.m30();
        float oy = m.m01() * x + m.m11() * y + m.m31();
        // The position is rounded to the physical grid, then brought back to GUI units.
        float dx = Math.round(ox * gs) / gs;
        float dy = Math.round(oy * gs) / gs;
        float z = m.m32(); // keep the pose's depth
        ps.m_85836_();
        Matrix4f pm = ps.m_85850_().m_252922_();
        // Identity drops the pose's rotation and scale; only the snapped position and the depth
        // are kept.
        pm.identity();
        pm.translate(dx, dy, z);
        // Each unit becomes p whole physical pixels, e.g. GUI scale 2 with phys 3 scales by 1.5.
        pm.scale(p / gs, p / gs, 1.0f); // whole physical pixels per unit
        plain(g, font, c, s, 0f, 0f, color, shadow);
        ps.m_85849_();
    }

    /** The plain engine call at the given position. */
    private static void plain(GuiGraphics g, Font font, Component c, String s,
                              float x, float y, int color, boolean shadow) {
        if (c != null) {
            // Component text lands on whole units; String text keeps its float position.
            g.m_280614_(font, c, Math.round(x), Math.round(y), color, shadow);
        } else {
            g.drawString(font, s, x, y, color, shadow);
        }
    }
}
