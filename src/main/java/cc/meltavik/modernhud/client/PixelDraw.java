package cc.meltavik.modernhud.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * Pixel-aligned primitive shapes drawn as solid fills on the physical-pixel lattice.
 */
public final class PixelDraw {
    /**
     * Nonzero while inside {@link #scoped}: the pixel pose is already installed, so
     * {@link #fillPx} skips its own push/pop.
     */
    private static int pxDepth;

    private PixelDraw() {
    }

    /**
     * Physical pixels per one current-pose unit (at least 0.01), taken from the X basis
     * ({@code m00}) of the current pose.
     */
    public static float physPerUnit(GuiGraphics g) {
        // The 0.01 floor keeps the result positive when the pose scale is zero or negative. With
        // m00 = 1 and gui 2 this is 2.
        return Math.max(0.01f, g.m_280168_().m_85850_().m_252922_().m00() * gui());
    }

    /** Current GUI scale factor. */
    private static float gui() {
        return (float) Minecraft.m_91087_().m_91268_().m_85449_();
    }

    /**
     * Solid rect in physical pixels. Outside {@link #scoped} the pixel pose is pushed
     * and popped around the fill; inside it the already installed pose is reused.
     */
    public static void fillPx(GuiGraphics g, int x0, int y0, int x1, int y1, int argb) {
        // Empty or reversed rects and fully transparent colors return before any pose push.
        if (x1 <= x0 || y1 <= y0 || (argb >>> 24) == 0) return;
        // Inside scoped the pixel pose is already current, so one push/pop covers a whole shape.
        if (pxDepth > 0) {
            g.m_280509_(x0, y0, x1, y1, argb);
            return;
        }
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        setPixelPose(ps);
        g.m_280509_(x0, y0, x1, y1, argb);
        ps.m_85849_();
    }

    /**
     * Install the pixel-fill pose on {@code ps}: identity with x/y scaled by
     * {@code 1/gui}, keeping the current pose's z translation ({@code m32}) so layered
     * fills keep their ordering.
     */
    private static void setPixelPose(PoseStack ps) {
        float gs = gui();
        Matrix4f pm = ps.m_85850_().m_252922_();
        // Read z before the identity reset wipes it; keeping it holds this fill's depth relative
        // to other GUI layers.
        float z = pm.m32();
        pm.identity();
        pm.translate(0f, 0f, z);
        // Translate before scale so z is not scaled, and x/y are divided by the GUI scale: with
        // gui 3, pixel 30 maps to 10 GUI units, which lands back on physical pixel 30.
        pm.scale(1f / gs, 1f / gs, 1f);
    }

    /**
     * Runs {@code body} inside a {@link HudBatch} with the pixel pose installed once,
     * so every {@link #fillPx} inside reuses it.
     */
    private static void scoped(GuiGraphics g, Runnable body) {
        HudBatch.run(g, () -> {
            PoseStack ps = g.m_280168_();
            ps.m_85836_();
            setPixelPose(ps);
            // Counts rather than flags, so nested scopes leave the outer scope's state intact.
            pxDepth++;
            try {
                body.run();
            } finally {
                pxDepth--;
                ps.m_85849_();
            }
        });
    }

    /**
     * Fill in continuous {@code x/y/w/h} units through the current pose, edges rounded
     * to whole physical pixels; the result is at least one pixel in each direction.
     */
    public static void fillUnits(GuiGraphics g, float x, float y, float w, float h, int argb) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float gs = gui();
        // X basis for x spans, Y basis for y spans.
        int x0 = Math.round((m.m00() * x + m.m30()) * gs);
        int y0 = Math.round((m.m11() * y + m.m31()) * gs);
        // Only scale and translation are read, so rotation or shear in the pose is ignored. With
        // m00 = 1, m30 = 0 and gui 2, x = 1.3 and w = 0.1 round to 3 and 3; the max widens x1 to
        // 4, giving one pixel.
        int x1 = Math.max(x0 + 1, Math.round((m.m00() * (x + w) + m.m30()) * gs));
        int y1 = Math.max(y0 + 1, Math.round((m.m11() * (y + h) + m.m31()) * gs));
        fillPx(g, x0, y0, x1, y1, argb);
    }

    /** Whether {@code mode} is one of the fire modes AUTO, SEMI or BURST. */
    public static boolean isFireIcon(String mode) {
        return "AUTO".equals(mode) || "SEMI".equals(mode) || "BURST".equals(mode);
    }

    /** Square-box variant of {@link #fireIcon(GuiGraphics, String, float, float, float, float, int)}. */
    public static void fireIcon(GuiGraphics g, String mode, float x, float y, float size, int argb) {
        fireIcon(g, mode, x, y, size, size, argb);
    }

    /**
     * Fire-mode glyph as a stack of bullets: RESERVE four rows, AUTO and BURST three
     * rows (BURST as a stairstep), anything else a single row.
     */
    public static void fireIcon(GuiGraphics g, String mode, float x, float y, float w,
                                float hgt, int argb) {
        if ((argb >>> 24) == 0) return;
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float gs = gui();
        // Requested area in physical pixels, at least 5px each way.
        int nw = Math.max(5, Math.round(m.m00() * w * gs));
        int nh = Math.max(5, Math.round(m.m00() * hgt * gs));
        int bx = Math.round((m.m00() * x + m.m30()) * gs);
        int by = Math.round((m.m11() * y + m.m31()) * gs);
        boolean reserve = "RESERVE".equals(mode);
        int rows = reserve ? 4 : "AUTO".equals(mode) ? 3 : "BURST".equals(mode) ? 3 : 1;
        // Row height and gap scale with the box; RESERVE uses a tighter stack. Shrink the
        // gap first, then the rows, until the stack fits.
        int h = Math.max(2, Math.round(nh * (reserve ? 0.17f : 0.2f)));
        int gap = Math.max(1, Math.round(nh * (reserve ? 0.08f : 0.1f)));
        // Ends once the stack fits or gap is 1 and h is 2; the stack may still overflow. With nh =
        // 5 and three rows, 3*2 + 2*1 = 8 > 5, so top = by + (5-8)/2 = by - 1.
        while (rows > 1 && rows * h + (rows - 1) * gap > nh) {
            if (gap > 1) gap--;
            else if (h > 2) h--;
            else break;
        }
        // Make the spare space even so the stack centers without a 1px bias.
        int[] fit = fitParity(rows, h, gap, nh);
        h = fit[0];
        gap = fit[1];
        int total = rows * h + (rows - 1) * gap;
        int top = by + (nh - total) / 2;
        boolean burst = "BURST".equals(mode);
        // Burst bullets take this fraction of the column and step rightward row by row.
        int bw = burst ? Math.max(5, Math.round(nw * 0.72f)) : nw;
        // Effectively final copies for capture by the lambda.
        final int fh = h, fgap = gap;
        scoped(g, () -> {
            for (int i = 0; i < rows; i++) {
                int ry = top + i * (fh + fgap);
                if (reserve) {
                    roundBullet(g, bx, ry, nw, fh, argb);
                } else if (burst) {
                    // Offsets step linearly from 0 to nw - bw. The rows == 1 guard avoids dividing
                    // by zero.
                    int off = rows == 1 ? 0 : Math.round((float) ((nw - bw) * i) / (rows - 1));
                    fireBullet(g, bx + off, ry, bw, fh, argb);
                } else {
                    fireBullet(g, bx, ry, nw, fh, argb);
                }
            }
        });
    }

    /**
     * Fire-mode glyph filling a {@code w}x{@code hgt} cell: SEMI one bullet, AUTO three
     * stacked bullets, BURST three bullets on a stairstep.
     */
    public static void fireCellIcon(GuiGraphics g, String mode, float x, float y, float w,
                                    float hgt, int argb) {
        if ((argb >>> 24) == 0) return;
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float gs = gui();
        int cx = Math.round((m.m00() * x + m.m30()) * gs);
        int cy = Math.round((m.m11() * y + m.m31()) * gs);
        int cw = Math.round(m.m00() * w * gs);
        int ch = Math.round(m.m00() * hgt * gs);

        boolean semi = "SEMI".equals(mode);
        boolean burst = "BURST".equals(mode);
        int rows = semi ? 1 : 3;
        // Side inset leaves the glyph 47% (SEMI) or 38% (others) of the cell width.
        int margin = Math.max(2, Math.round(cw * (1f - (semi ? 0.47f : 0.38f)) / 2f));
        // The 8px floor can exceed cw - 2*margin, letting the glyph run past the cell's right
        // edge.
        int iw = Math.max(8, cw - 2 * margin);

        int t0;
        int gap0;
        if (semi) {
            // One bullet about 21% of the cell height.
            t0 = Math.max(3, Math.round(ch * 0.21f));
            gap0 = 0;
        } else {
            // Three rows with half-height gaps inside ~49% of the cell height.
            int ih = Math.max(5, even(ch * 0.49f));
            // Sizes the rows as ih = rows*t + (rows-1)*t/2, i.e. ih/4 for three rows. With ch =
            // 40: ih = 20, t0 = 5, gap0 = 2, total 19; the odd spare of 21 makes fitParity grow t
            // to 6, so total is 22 and top sits 9px down.
            t0 = Math.max(2, (int) Math.floor(ih / ((float) rows + (rows - 1) * 0.5)));
            gap0 = Math.max(1, t0 / 2);
        }
        int[] fit = fitParity(rows, t0, gap0, ch);
        int t = fit[0];
        int gap = fit[1];
        int ix = cx + margin;
        int top = cy + (ch - (rows * t + (rows - 1) * gap)) / 2;
        int bw = burst ? Math.max(6, Math.round(iw * 0.72f)) : iw;
        scoped(g, () -> {
            for (int i = 0; i < rows; i++) {
                // When burst is true rows is 3, so rows - 1 is never zero here.
                int off = burst ? Math.round((float) ((iw - bw) * i) / (rows - 1)) : 0;
                fireBullet(g, ix + off, top + i * (t + gap), burst ? bw : iw, t, argb);
            }
        });
    }

    /** Round to the nearest integer, bumped up to even if odd. */
    private static int even(float v) {
        int r = Math.round(v);
        return (r & 1) == 0 ? r : r + 1;
    }

    /** Linear taper of {@code wFull} at step {@code e} of {@code divisor}, at least 1. */
    private static int taper(int wFull, int e, int divisor) {
        return Math.max(1, Math.round(wFull * (1f - (e + 0.5f) / divisor)));
    }

    /**
     * One bullet row: a tapered tip of growing columns, a few full-height columns, a gap,
     * then the solid body up to {@code x + w}.
     */
    private static void bulletRow(GuiGraphics g, int x, int y, int w, int h, int argb) {
        // The tip starts at 1 for odd h and 2 for even h so every column keeps h's parity and
        // centers exactly. With h = 7 there are four tip columns of 1, 3, 5 and 7; the last
        // reaches full height.
        final int minTh = (h & 1) == 1 ? 1 : 2;
        final int gap = Math.max(1, Math.round(w * 0.07f));
        // Only h of 1 or 2.
        if (h <= minTh) {
            // Too short to taper: a short tip piece (~1/5 of the width) and the body.
            int piece = Math.max(2, Math.round(w * 0.2f));
            fillPx(g, x, y, x + piece, y + h, argb);
            fillPx(g, x + piece + gap, y, x + w, y + h, argb);
            return;
        }
        // Full-height columns scale with w and shrink until everything fits in w.
        int cols = (h - minTh) / 2 + 1;
        int gapFull = Math.max(1, Math.round(w * 0.06f));
        while (cols + gapFull + gap + 2 > w && gapFull > 0) gapFull--;
        for (int k = 0; k < cols; k++) {
            int th = minTh + 2 * k;
            int yy = y + (h - th) / 2;
            fillPx(g, x + k, yy, x + k + 1, yy + th, argb);
        }
        for (int k = cols; k < cols + gapFull; k++) {
            fillPx(g, x + k, y, x + k + 1, y + h, argb);
        }
        fillPx(g, x + cols + gapFull + gap, y, x + w, y + h, argb);
    }

    /** One bullet of a fire-mode glyph — see {@link #bulletRow}. */
    private static void fireBullet(GuiGraphics g, int x, int y, int w, int h, int argb) {
        bulletRow(g, x, y, w, h, argb);
    }

    /** One bullet of the RESERVE stack — see {@link #bulletRow}. */
    private static void roundBullet(GuiGraphics g, int x, int y, int w, int h, int argb) {
        bulletRow(g, x, y, w, h, argb);
    }

    /**
     * Parity repair for a stack of {@code rows} rows of {@code t} with {@code gap}
     * between, centered in {@code avail}: when the spare space is odd, adjust the row
     * height (odd row count) or the gap (even row count) by one, never below 1.
     * Returns {t, gap}.
     */
    private static int[] fitParity(int rows, int t, int gap, int avail) {
        int total = rows * t + (rows - 1) * gap;
        // An even spare splits exactly in half.
        if (((avail - total) & 1) == 0) return new int[]{t, gap};
        // Changing t moves the total by rows and changing gap by rows - 1; only the odd one of
        // these flips parity. The floor of 1 can leave the parity odd when t or gap is already 1.
        if ((rows & 1) == 1) {
            // Grow the rows if they still fit, otherwise shrink them.
            int nt = total + rows <= avail ? t + 1 : t - 1;
            return new int[]{Math.max(1, nt), gap};
        }
        int ng = total + (rows - 1) <= avail ? gap + 1 : gap - 1;
        return new int[]{t, Math.max(1, ng)};
    }

    /** Shape anchor {x, y, r} in physical pixels, radius clamped to at least 2. */
    private static int[] frame(GuiGraphics g, float cx, float cy, float r) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float gs = gui();
        return new int[]{
            Math.round((m.m00() * cx + m.m30()) * gs),
            Math.round((m.m11() * cy + m.m31()) * gs),
            Math.max(2, Math.round(r * m.m00() * gs)),
        };
    }

    /** Outline thickness for hollow shapes, at least 1px. */
    private static int line(GuiGraphics g) {
        // 0.6 units: 2px per unit gives round(1.2) = 1, and 3px per unit gives 2.
        return Math.max(1, Math.round(0.6f * physPerUnit(g)));
    }

    /**
     * Rhombus of radius {@code r}: each row spans {@code 2*half+1} px. Unfilled draws
     * only the left and right edges of thickness {@link #line}.
     */
    public static void diamond(GuiGraphics g, float cx, float cy, float r, boolean filled, int argb) {
        final int[] f = frame(g, cx, cy, r);
        final int t = line(g);
        scoped(g, () -> {
            for (int dy = -f[2]; dy <= f[2]; dy++) {
                int half = f[2] - Math.abs(dy);
                // Rows narrower than two edges, such as the tips, are filled as one span so
                // translucent edges never overlap.
                if (filled || half < t) {
                    fillPx(g, f[0] - half, f[1] + dy, f[0] + half + 1, f[1] + dy + 1, argb);
                } else {
                    fillPx(g, f[0] - half, f[1] + dy, f[0] - half + t, f[1] + dy + 1, argb);
                    fillPx(g, f[0] + half + 1 - t, f[1] + dy, f[0] + half + 1, f[1] + dy + 1, argb);
                }
            }
        });
    }

    /** Axis-aligned square of side {@code 2rp+1}, {@code rp = max(2, r-1)}; unfilled draws its outline. */
    public static void square(GuiGraphics g, float cx, float cy, float r, boolean filled, int argb) {
        final int[] f = frame(g, cx, cy, r);
        final int rp = Math.max(2, f[2] - 1);
        final int t = line(g);
        final int x0 = f[0] - rp;
        final int y0 = f[1] - rp;
        final int x1 = f[0] + rp + 1;
        final int y1 = f[1] + rp + 1;
        scoped(g, () -> {
            if (filled) {
                fillPx(g, x0, y0, x1, y1, argb);
            } else {
                // Top and bottom span the full width and the sides fit between them, so no pixel
                // is drawn twice and translucent corners are not darkened.
                fillPx(g, x0, y0, x1, y0 + t, argb);
                fillPx(g, x0, y1 - t, x1, y1, argb);
                fillPx(g, x0, y0 + t, x0 + t, y1 - t, argb);
                fillPx(g, x1 - t, y0 + t, x1, y1 - t, argb);
            }
        });
    }

    /** Solid downward-pointing triangle. */
    public static void triangleDown(GuiGraphics g, float cx, float cy, float r, int argb) {
        final int[] f = frame(g, cx, cy, r);
        final int h = f[2] * 2 + 1;
        scoped(g, () -> {
            for (int i = 0; i < h; i++) {
                // With r = 2: h = 5 and halves 2, 2, 1, 1, 0 give row widths 5, 5, 3, 3, 1.
                int half = Math.round(f[2] * (1f - (float) i / h));
                fillPx(g, f[0] - half, f[1] - f[2] + i, f[0] + half + 1, f[1] - f[2] + i + 1, argb);
            }
        });
    }

    /**
     * Solid arrowhead pointing right (or left): a flat vertical base of height
     * {@code 2r+1} at the center, narrowing column by column toward the tip.
     */
    public static void arrowHead(GuiGraphics g, float cx, float cy, float r, boolean left, int argb) {
        final int[] f = frame(g, cx, cy, r);
        final int w = f[2] + 1;
        scoped(g, () -> {
            for (int i = 0; i < w; i++) {
                // With r = 2: w = 3 and halves 2, 1, 1 give column heights 5, 3, 3.
                int half = Math.round(f[2] * (1f - (float) i / w));
                int x = left ? f[0] - i : f[0] + i;
                fillPx(g, x, f[1] - half, x + 1, f[1] + half + 1, argb);
            }
        });
    }
}
