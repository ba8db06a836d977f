/*
 * Draws untextured 2D HUD shapes: flat and gradient rectangles, soft glows around rectangles,
 * radial glows, and glowing arc bands. Each public drawing method follows the same order: sync
 * with the batch, begin (which sets the shader and blend state and opens a QUADS buffer), write
 * four vertices per quad through quad or vertex, then end (which uploads and restores the default
 * blend after additive draws). Circle samples and falloff curves are computed once in the static
 * initializer and looked up by segment or ring count. The static RAD and ALP scratch arrays are
 * shared by every call to soft.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HudConfig;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * 无纹理的 2D 基元绘制：纯色渐变矩形、以及多圈递减的软柔发光。
 *
 * <p>软柔发光靠【多圈细分】逼近平滑衰减：
 * 把发光拆成若干「圈」（每圈薄带）。内圈亮、越往外越暗、且
 * 【最外圈严格 alpha=0】；这样亮度在圈间平滑衰减，外边界处亮度为零、没有硬边。
 *
 * <p>四分之一圆弧的角度采样预先算好缓存；圆角 = 把缓存段映射到所在象限，
 * 不必逐顶点调用 {@code Math.sin/cos}。
 */
public final class SoftDraw {
    /**
     * Holds only static helpers, so no instance is ever created.
     */
    private SoftDraw() {}

    /**
     * 任何直画之前调用：{@link HudBatch} 活动时先 flush，保证绘制顺序不串。
     */
    private static void sync(GuiGraphics g) {
        // When HudBatch is not active, nothing happens here and the direct draw proceeds at once.
        if (HudBatch.active()) g.m_280262_();
    }

    // ===================== 角度/半径查找表（只算一次，反复复用）=====================
    private static final int MAX_SEGS = 64;
    /** QUARTER_COS/SIN[s] = 把 π/2 均分为 s 段的单位圆四分之一弧采样。 */
    private static final float[][] QUARTER_COS = new float[MAX_SEGS + 1][];
    /**
     * Row 0 of QUARTER_COS, QUARTER_SIN and FALL stays null and only rows 1..MAX_SEGS are filled,
     * so every lookup must use an index of at least 1.
     */
    private static final float[][] QUARTER_SIN = new float[MAX_SEGS + 1][];
    /** FALL[n][i] = 第 i 圈 (共 n 圈) 的强度包络， n 在 1..MAX_SEGS 可查。 */
    private static final float[][] FALL = new float[MAX_SEGS + 1][];
    /** 每圈的半径 / alpha 暂存（复用、无需每次重分配）。 */
    private static final float[] RAD = new float[MAX_SEGS + 1];
    /**
     * Sized MAX_SEGS + 1 because soft writes indices 0..rings inclusive, one more entry than the
     * number of rings.
     */
    private static final float[] ALP = new float[MAX_SEGS + 1];

    static {
        // Row s holds s + 1 samples from angle 0 to π/2 inclusive; for s = 2 the cosines are 1,
        // 0.7071 and about 0.
        for (int s = 1; s <= MAX_SEGS; s++) {
            float[] c = new float[s + 1];
            float[] sn = new float[s + 1];
            for (int i = 0; i <= s; i++) {
                double a = (Math.PI * 0.5) * i / s;
                c[i] = (float) Math.cos(a);
                sn[i] = (float) Math.sin(a);
            }
            QUARTER_COS[s] = c;
            QUARTER_SIN[s] = sn;

            float[] f = new float[s + 1];
            // FALL[s][i] = falloff(i / s); for s = 4 and i = 2, smoothstep(0.5) = 0.5 and 0.5^1.6
            // ≈ 0.33.
            for (int i = 0; i <= s; i++) f[i] = falloff((float) i / s);
            FALL[s] = f;
        }
    }

    private static float[] fallCurve(int rings) {
        // Ring counts outside 1..MAX_SEGS pick the nearest filled row, so 0 reads row 1 and 100
        // reads row 64.
        return FALL[Math.max(1, Math.min(MAX_SEGS, rings))];
    }

    /**
     * 强度包络：t=0 核心 → t=1 边缘，1→0 平滑、无台阶。
     * 先做 smoothstep、再取 1.6 次幂压出长尾，
     * 于是 t=1 处严格为 0。
     */
    private static float falloff(float t) {
        // Smoothstep gives s = 0 at t = 0 and s = 1 at t = 1, so the result runs from exactly 1 to
        // pow(0, 1.6) = 0; at t = 0.25, s = 0.156 and the result is about 0.76.
        float s = t * t * (3.0f - 2.0f * t);
        return (float) Math.pow(1.0f - s, 1.6);
    }

    // ===================== 连续软边发光罩 =====================
    /**
     * 连续软边发光罩。{@code spread} 为从 {@code (x,y,w,h)} 各向外的扩散距离。
     * 主体矩形按 {@code alphaCore} 实心填充，外围多圈按同一包络衰减到 0，无硬边。
     *
     * @param alphaCore 中心 / 主体 alpha，同时用作外圈起始 alpha
     */
    public static void soft(GuiGraphics g, float x, float y, float w, float h, int rgb,
            float alphaCore, float spread, boolean additive) {
        // Passes the same value for body and edge, so the glow starts as bright as the filled
        // rectangle.
        soft(g, x, y, w, h, rgb, alphaCore, alphaCore, spread, additive);
    }

    /**
     * 分 alpha 版：{@code alphaCore} 为主体矩形，{@code alphaEdge} 为外圈起始 alpha，
     * 外圈依 {@link #fallCurve(int)} 从 {@code alphaEdge} 单调衰减到 0。
     */
    public static void soft(GuiGraphics g, float x, float y, float w, float h, int rgb,
            float alphaCore, float alphaEdge, float spread, boolean additive) {
        sync(g);
        // sync has already run before this early return, so an invisible or empty call still
        // flushes an active batch.
        if ((alphaCore <= 0.002f && alphaEdge <= 0.002f) || w <= 0 || h <= 0) return;
        // 两个 alpha 各自截到 1。
        float a = Math.min(1.0f, alphaCore);
        // Negative alphas are not clamped here; alpha() later maps them to 0.
        float ae = Math.min(1.0f, alphaEdge);

        BufferBuilder bb = begin(additive);
        // Every vertex that quad writes is transformed by this matrix.
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // The top byte of rgb is ignored; for 0xFF8800 this gives r = 255, g = 136, b = 0.
        final int r = (rgb >> 16) & 0xff;
        final int gg = (rgb >> 8) & 0xff;
        final int b = rgb & 0xff;

        // 主体：实心矩形 + 散出多圈（最外 α=0，无台阶）。
        quad(bb, m, x, y, a, x, y + h, a, x + w, y + h, a, x + w, y, a, r, gg, b);
        // With no spread or an invisible edge alpha, only the body rectangle is drawn.
        if (spread > 0.01f && ae > 0.002f) {
            // rings indexes the shared RAD/ALP arrays and the fallCurve row up to rings itself, so
            // it must stay at or below MAX_SEGS. For example, spread 10 gives ceil(10/2) = 5 rings
            // before the quality cap.
            int rings = Math.min(HudConfig.glowQuality.rings(), Math.max(2, (int) Math.ceil(spread / 2.0f)));
            // arcSegs goes straight into the private arc's table lookup, so it must stay within
            // 1..MAX_SEGS. For example, spread 10 gives ceil(10/1.5) = 7 segments per corner.
            int arcSegs = Math.min(HudConfig.glowQuality.segs(), Math.max(2, (int) Math.ceil(spread / 1.5f)));
            // Local aliases of the static scratch arrays; a call that overlapped another soft call
            // would overwrite these values.
            final float[] rad = RAD;
            final float[] alp = ALP;
            final float[] curve = fallCurve(rings);
            // 半径从主体边向外均分；各圈 alpha = alphaEdge × 同一包络，最外圈强制为 0。
            for (int i = 0; i <= rings; i++) {
                // With spread 10 and 5 rings the radii are 0, 2, 4, 6, 8 and 10, measured outward
                // from the body edge.
                rad[i] = spread * ((float) i / rings);
                alp[i] = ae * curve[i];
            }
            // Makes the outer boundary transparent whatever curve row fallCurve returned.
            alp[rings] = 0.0f;
            // Band i covers radii rad[i]..rad[i + 1], with the brighter alpha p0 on its inner
            // edge.
            for (int i = 0; i < rings; i++) {
                final float r0 = rad[i], r1 = rad[i + 1];
                final float p0 = alp[i], p1 = alp[i + 1];
                // 四直边各一条带（顶点色插值实现内亮外暗）；四角用圆弧带。
                quad(bb, m, x, y - r1,     p1, x, y - r0,     p0, x + w, y - r0,     p0, x + w, y - r1,     p1, r, gg, b); // 上
                quad(bb, m, x, y + h + r0, p0, x, y + h + r1, p1, x + w, y + h + r1, p1, x + w, y + h + r0, p0, r, gg, b); // 下
                quad(bb, m, x - r1, y,     p1, x - r1, y + h, p1, x - r0, y + h, p0, x - r0, y, p0, r, gg, b); // 左
                quad(bb, m, x + w + r0, y, p0, x + w + r0, y + h, p0, x + w + r1, y + h, p1, x + w + r1, y, p1, r, gg, b); // 右
                // Each corner arc is centred on a rectangle corner, and its start angle picks the
                // quadrant: π gives up-left, 3π/2 up-right, 0 down-right and π/2 down-left.
                // arcSegs goes to the private arc unclamped.
                arc(bb, m, x,     y,     r0, p0, r1, p1, (float) Math.PI,        arcSegs, r, gg, b); // 左上
                arc(bb, m, x + w, y,     r0, p0, r1, p1, (float) (Math.PI * 1.5), arcSegs, r, gg, b); // 右上
                arc(bb, m, x + w, y + h, r0, p0, r1, p1, 0,                      arcSegs, r, gg, b); // 右下
                arc(bb, m, x,     y + h, r0, p0, r1, p1, (float) (Math.PI * 0.5), arcSegs, r, gg, b); // 左下
            }
        }
        // Drawing happens at this upload, after all rings are written into one buffer.
        end(bb, additive);
    }

    // ===================== 径向光晕 =====================

    /**
     * 径向辉散场。从 {@code (cx,cy)} 向外：{@code alphaCenter} 中心 →
     * radius 处 0，单调无台阶递减（{@link #fallCurve(int)}，最外圈 α=0）。
     */
    public static void radial(GuiGraphics g, float cx, float cy, float radius, int rgb,
            float alphaCenter, boolean additive) {
        // Mask 0xF sets all four quadrant bits, so the full disc is drawn.
        radial(g, cx, cy, radius, rgb, alphaCenter, additive, 0xF);
    }

    /**
     * 同上，但可只画指定象限（{@code quarterMask} 位 0=右下 1=左下 2=左上 3=右上）。
     * 角度取自象限缓存表，不调用三角函数。
     */
    public static void radial(GuiGraphics g, float cx, float cy, float radius, int rgb,
            float alphaCenter, boolean additive, int quarterMask) {
        // Unlike soft, these checks run before sync, so a call that draws nothing does not touch
        // the batch.
        if (alphaCenter <= 0.002f || radius <= 0.5f || (quarterMask & 0xF) == 0) return;
        sync(g);
        // 圈数与分段数随半径自适应，并受画质设置上限约束。
        int rings = Math.min(HudConfig.glowQuality.rings(), Math.max(3, (int) Math.ceil(radius / 5.0f)));
        // Multiplied by 4 and divided back below; at radius 40, ceil(40/5) = 8 gives 32 total, or
        // 8 segments per quadrant if the quality cap allows.
        int segs  = Math.min(HudConfig.glowQuality.segs(),  Math.max(3, (int) Math.ceil(radius / 5.0f))) * 4;

        BufferBuilder bb = begin(additive);
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        final int r = (rgb >> 16) & 0xff;
        final int gg = (rgb >> 8) & 0xff;
        final int b = rgb & 0xff;
        // 每个象限 segs/4 段：取对应的四分之一弧缓存表。
        final float[] ct = QUARTER_COS[Math.max(1, Math.min(MAX_SEGS, segs / 4))];
        final float[] st = QUARTER_SIN[Math.max(1, Math.min(MAX_SEGS, segs / 4))];
        // qs is the number of segments in one quadrant, one less than the number of samples.
        final int qs = ct.length - 1;
        final float[] curve = fallCurve(rings);
        for (int i = 0; i < rings; i++) {
            // Rings are equal-width annuli; radius 40 with 8 rings makes each ring 5 px wide.
            final float r0 = radius * ((float) i / rings), r1 = radius * ((float) (i + 1) / rings);
            // alpha 依包络平滑衰减，最外圈外沿为 0
            final float a0 = alphaCenter * curve[i];
            // The outermost edge is forced to 0 directly rather than read from the curve.
            final float a1 = (i + 1 == rings) ? 0.0f : alphaCenter * curve[i + 1];
            // 只画掩码所标的象限
            for (int quarter = 0; quarter < 4; quarter++) {
                // Bit 0 is down-right, 1 down-left, 2 up-left and 3 up-right.
                if ((quarterMask & (1 << quarter)) == 0) continue;
                for (int k = 0; k < qs; k++) {
                    final float c0 = ct[k], s0 = st[k], c1 = ct[k + 1], s1 = st[k + 1];
                    final float x0, y0, x1, y1;
                    // With y pointing down, quadrant 0 sweeps from right (1,0) to down (0,1), and
                    // each later case rotates it 90° clockwise, so enabled quadrants meet edge to
                    // edge.
                    switch (quarter) {
                        case 1 -> { x0 = -s0; y0 = c0; x1 = -s1; y1 = c1; }   // 左下
                        case 2 -> { x0 = -c0; y0 = -s0; x1 = -c1; y1 = -s1; } // 左上
                        case 3 -> { x0 = s0;  y0 = -c0; x1 = s1;  y1 = -c1; }   // 右上
                        default -> { x0 = c0; y0 = s0;  x1 = c1;  y1 = s1; }   // 右下
                    }
                    // The two inner vertices carry a0 and the two outer ones a1, and the GPU
                    // blends between them across the ring.
                    quad(bb, m, cx + x0 * r0, cy + y0 * r0, a0, cx + x0 * r1, cy + y0 * r1, a1,
                            cx + x1 * r1, cy + y1 * r1, a1, cx + x1 * r0, cy + y1 * r0, a0, r, gg, b);
                }
            }
        }
        end(bb, additive);
    }

    // ===================== 发光弧环 =====================
    /**
     * 沿 [a0,a1] 的圆弧发光带。
     * 角度 0=上、PI/2=右、PI=下，顺时针增大。
     * 径向剖面：内−glow、内、中点、外、外+glow，α {0,.85,1,.85,0}；
     * glow 很小时只用 内、中点、外 三点，α {.9,1,.9}。两端按 {@link #taper(float)} 渐隐。
     */
    public static void arc(GuiGraphics g, float cx, float cy, float rInner, float rOuter,
            float a0, float a1, float glow, int rgb, float alpha, boolean additive) {
        // Only increasing spans are drawn; a span whose end angle is not greater than its start
        // draws nothing, with no wrap-around.
        if (alpha <= 0.002f || a1 <= a0) return;
        // These angles come from Math.sin and Math.cos rather than the quarter tables, so segs is
        // not limited to MAX_SEGS.
        int segs = Math.max(8, HudConfig.glowQuality.segs() * 3);  // 弧需更密；按画质 ×3
        // 径向剖面（带外发光）；glow≈0 时退化为无外发光的三点剖面。
        float[] rad, alp;
        // A small glow would only add slivers, so the three-point profile without outer fringes is
        // used.
        if (glow <= 0.01f) {
            rad = new float[]{rInner, (rInner + rOuter) * 0.5f, rOuter};
            alp = new float[]{0.9f, 1.0f, 0.9f};
        } else {
            // For rInner 20, rOuter 24 and glow 3 this gives radii 17, 20, 22, 24 and 27, which
            // are four bands per angular segment.
            rad = new float[]{rInner - glow, rInner, (rInner + rOuter) * 0.5f, rOuter, rOuter + glow};
            alp = new float[]{0.0f, 0.85f, 1.0f, 0.85f, 0.0f};
        }

        BufferBuilder bb = begin(additive);
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        final int r = (rgb >> 16) & 0xff;
        final int gg = (rgb >> 8) & 0xff;
        final int b = rgb & 0xff;

        for (int k = 0; k < segs; k++) {
            float t0 = (float) k / segs, t1 = (float) (k + 1) / segs;
            // The taper factor scales every radial alpha, so both ends of the band fade out
            // together.
            float f0 = taper(t0) * alpha, f1 = taper(t1) * alpha;
            float an0 = a0 + (a1 - a0) * t0, an1 = a0 + (a1 - a0) * t1;
            // x uses sin and y uses −cos, which puts angle 0 at the top in y-down screen space and
            // makes angles grow clockwise.
            float s0 = (float) Math.sin(an0), c0 = (float) Math.cos(an0);
            float s1 = (float) Math.sin(an1), c1 = (float) Math.cos(an1);
            // Draws one quad per pair of neighbouring profile radii: two bands in the three-point
            // profile, four with glow.
            for (int j = 0; j + 1 < rad.length; j++) {
                float ra = rad[j], rb = rad[j + 1];
                float pa = alp[j], pb = alp[j + 1];
                quad(bb, m,
                        cx + s0 * ra, cy - c0 * ra, pa * f0,
                        cx + s0 * rb, cy - c0 * rb, pb * f0,
                        cx + s1 * rb, cy - c1 * rb, pb * f1,
                        cx + s1 * ra, cy - c1 * ra, pa * f1,
                        r, gg, b);
            }
        }
        end(bb, additive);
    }

    /** 两端 alpha 渐隐系数（距端点 28% 以内由 0 平滑升至 1）。 */
    private static float taper(float t) {
        // Reaches 1 at 28% from either end; at t = 0.14, s = 0.5 and the result is 0.5, and both
        // ends give 0.
        float s = Math.min(t, 1.0f - t) / 0.28f;
        if (s >= 1) return 1;
        return s * s * (3 - 2 * s);
    }

    /** 把 {@code start} 所在象限的四分之一圆弧写成一片四边形带（内 r0/a0 ⇄ 外 r1/a1，径向渐变）。 */
    private static void arc(BufferBuilder bb, Matrix4f m, float cx, float cy,
            float r0, float a0, float r1, float a1, float start, int segs, int r, int g, int b) {
        // 象限 0 右下(start=0)  1 左下(PI/2)  2 左上(PI)  3 右上(3PI/2)
        final float[] ct = QUARTER_COS[segs];
        // segs is not clamped here, so callers must pass 1..MAX_SEGS because row 0 is null.
        final float[] st = QUARTER_SIN[segs];
        // Rounds to the nearest quarter turn; 3π/2 gives 3, and & 3 maps 2π (index 4) back to 0.
        int q = Math.round(start / (float) (Math.PI * 0.5)) & 3;
        for (int k = 0; k < segs; k++) {
            final float c0 = ct[k], s0 = st[k], c1 = ct[k + 1], s1 = st[k + 1];
            final float x0, y0, x1, y1;
            switch (q) {
                case 1 -> { x0 = -s0; y0 = c0; x1 = -s1; y1 = c1; }          // 左下
                case 2 -> { x0 = -c0; y0 = -s0; x1 = -c1; y1 = -s1; }        // 左上
                case 3 -> { x0 = s0; y0 = -c0; x1 = s1; y1 = -c1; }          // 右上
                default -> { x0 = c0; y0 = s0; x1 = c1; y1 = s1; }           // 右下
            }
            // The inner pair carries a0 and the outer pair a1, which gives the radial gradient
            // across the band.
            quad(bb, m,
                    cx + x0 * r0, cy + y0 * r0, a0,
                    cx + x0 * r1, cy + y0 * r1, a1,
                    cx + x1 * r1, cy + y1 * r1, a1,
                    cx + x1 * r0, cy + y1 * r0, a0,
                    r, g, b);
        }
    }

    // ===================== 纯色渐变四边形 =====================

    /**
     * 写入一个四边形的四个顶点，每个顶点同色、各自 alpha（0..1，换算为 0..255）。
     */
    private static void quad(BufferBuilder bb, Matrix4f m,
            float ix, float iy, float ia, float ox, float oy, float oa,
            float rix, float riy, float ria, float rox, float roy, float roa,
            int r, int gg, int b) {
        // Four vertices are written in the order given, which QUADS mode needs; callers list them
        // around the quad's outline.
        bb.m_252986_(m, ix, iy, 0).m_6122_(r, gg, b, alpha(ia)).m_5752_();
        bb.m_252986_(m, ox, oy, 0).m_6122_(r, gg, b, alpha(oa)).m_5752_();
        bb.m_252986_(m, rix, riy, 0).m_6122_(r, gg, b, alpha(ria)).m_5752_();
        bb.m_252986_(m, rox, roy, 0).m_6122_(r, gg, b, alpha(roa)).m_5752_();
    }

    private static int alpha(float a) {
        // 0.5 becomes round(127.5) = 128; inputs below 0 or above 1 clamp to 0 or 255.
        return Math.max(0, Math.min(255, Math.round(a * 255f)));
    }

    /** 写入一个 ARGB 打包颜色的顶点。 */
    private static void vertex(BufferBuilder bb, Matrix4f m, float x, float y, int argb) {
        // The alpha comes from the top byte; 0x80FF0000 gives a = 128, r = 255, g = 0, b = 0.
        bb.m_252986_(m, x, y, 0).m_6122_((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, (argb >>> 24) & 0xff)
                .m_5752_();
    }

    /**
     * 2D 轴对齐矩形的水平渐变填充（颜色由 GPU 在顶点间插值）。
     *
     * @param argbLeft  左边色（ARGB 打包）
     * @param argbRight 右边色
     */
    public static void gradientH(GuiGraphics g, float x0, float y0, float x1, float y1,
            int argbLeft, int argbRight) {
        sync(g);
        // Runs after sync, so an empty or inverted rectangle still flushes an active batch.
        if (x1 <= x0 || y1 <= y0) return;
        BufferBuilder bb = begin(false);
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // Order is top-left, bottom-left, bottom-right, top-right; the left pair carries argbLeft,
        // so colour changes only along x.
        vertex(bb, m, x0, y0, argbLeft);
        vertex(bb, m, x0, y1, argbLeft);
        vertex(bb, m, x1, y1, argbRight);
        vertex(bb, m, x1, y0, argbRight);
        end(bb, false);
    }

    /**
     * 2D 轴对齐矩形的竖直渐变填充（颜色由 GPU 在顶点间插值）。
     * {@link #sync} 保证与 {@link HudBatch} 的绘制顺序不串。
     *
     * @param argbTop    上边色（ARGB 打包）
     * @param argbBottom 下边色
     */
    public static void gradientV(GuiGraphics g, float x0, float y0, float x1, float y1,
            int argbTop, int argbBottom) {
        sync(g);
        if (x1 <= x0 || y1 <= y0) return;
        BufferBuilder bb = begin(false);
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // The top pair carries argbTop and the bottom pair argbBottom, so colour changes only
        // along y.
        vertex(bb, m, x0, y0, argbTop);
        vertex(bb, m, x0, y1, argbBottom);
        vertex(bb, m, x1, y1, argbBottom);
        vertex(bb, m, x1, y0, argbTop);
        end(bb, false);
    }

    /** 纯色矩形填充。 */
    public static void rect(GuiGraphics g, float x0, float y0, float x1, float y1, int argb) {
        // Equal colours at both ends of the horizontal gradient fill the rectangle with one flat
        // colour.
        gradientH(g, x0, y0, x1, y1, argb, argb);
    }

    /** 设置位置+颜色着色器与混合状态，并开始一批 QUADS 顶点。 */
    private static BufferBuilder begin(boolean additive) {
        // Blend stays enabled and culling stays disabled after end; only the blend function is
        // reset, and only after additive draws.
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        if (additive) {
            // Additive mode adds colour scaled by source alpha onto the destination, so glows only
            // brighten what lies beneath.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        } else {
            RenderSystem.defaultBlendFunc();
        }
        // Every public method pairs this with exactly one end call before returning, and all early
        // returns happen before begin.
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        return bb;
    }

    private static void end(BufferBuilder bb, boolean additive) {
        // Non-additive draws already use the default blend function, so only additive draws need
        // it restored.
        BufferUploader.m_231202_(bb.m_231175_());
        if (additive) RenderSystem.defaultBlendFunc();
    }
}
