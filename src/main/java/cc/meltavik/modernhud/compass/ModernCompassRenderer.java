package cc.meltavik.modernhud.compass;

import cc.meltavik.modernhud.client.HudBatch;
import cc.meltavik.modernhud.client.HudPanel;
import cc.meltavik.modernhud.client.HudText;
import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.config.LocationDisplayMode;
import cc.meltavik.modernhud.config.PanelBorderStyle;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;

import org.joml.Matrix4f;

/**
 * The compass HUD, drawn at the top-center of the screen.
 *
 * <p>A tick-mark tape scrolls with the player heading: letter labels
 * N/NE/E/SE/S/SW/W/NW every 45 degrees, numeric labels every 15 degrees and
 * short dashes every 5 degrees. A fixed center line with hollow triangles at
 * both ends marks the current heading. Geometry is authored in tape units;
 * thickness and triangle sizes are computed in physical pixels so everything
 * rounds cleanly on screen.</p>
 *
 * <p>Below the tape, a capsule shows the nearest octant plus the heading
 * (0-359, north = 0, east = 90). An optional panel to the right of the
 * capsule shows the player's coordinates or current biome name.</p>
 */
public class ModernCompassRenderer {

    /**
     * The order is clockwise from north; both world / 45 and the nearest-octant index rely on it.
     */
    private static final String[] WIND =
            {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /** Bold letter labels for the tape. */
    private static final Component[] WIND_BOLD = new Component[8];

    /** Pre-formatted "0".."359" strings, avoiding per-frame allocation. */
    private static final String[] NUMBERS = new String[360];

    static {
        for (int i = 0; i < NUMBERS.length; i++) {
            NUMBERS[i] = Integer.toString(i);
        }
        for (int i = 0; i < WIND.length; i++) {
            WIND_BOLD[i] = Component.m_237113_(WIND[i])
                    .m_130948_(Style.f_131099_.m_131136_(true));
        }
    }

    /** Degrees of heading spanned by the full tape length. */
    private static final float SPAN_DEGREES = 90.0f;

    // Tick and label geometry in tape units. A/B pairs are the top and
    // bottom of each dash band; the label row sits between the bands.
    private static final int LABEL_Y = 4;
    private static final float DASH_TOP_A = -1.25f, DASH_TOP_B = -0.10f;
    private static final float DASH_MID_A = 6.35f,  DASH_MID_B = 7.50f;
    private static final float DASH_BOT_A = 13.9f,  DASH_BOT_B = 16.25f;

    // Top/bottom selector triangles, tape units wide / tall, and their y.
    private static final float TRI_W = 4.67f, TRI_H = 4.10f;
    private static final float TRI_TOP_Y = -5.90f, TRI_BOTTOM_Y = 16.80f;

    // Top of the readout row, in tape units.
    private static final int BOX_Y = 25;

    // Readout text scale before snapping; the capsule grows around it.
    private static final float READOUT_TEXT_SCALE = 1.33f;

    // Gap between the readout capsule and the place panel.
    private static final int PAIR_GAP = 2;

    // Frame metrics cached at the top of each render call.
    private float mScaleX, mScaleY, mTransX, mTransY;
    private float guiScale = 1f;
    /** Physical pixels per tape unit. */
    private float physPerUnit = 1f;
    /** Mark thickness in whole physical pixels (>=1). */
    private int lw = 1;

    private final CompassPingRenderer pingRenderer;
    private final CompassTaczRenderer taczRenderer;

    // Biome name, cached per biome id.
    private ResourceLocation cachedBiomeId;
    private String cachedBiomeText = "";

    // Heading readout ("SW 202"), cached so the common path does not
    // allocate.
    private String cachedReadout = "";
    private Component cachedReadoutComponent = Component.m_237119_();

    // Place readout (biome name / coordinates display), cached the same way
    private String cachedPlace = "";
    private Component cachedPlaceComponent = Component.m_237119_();

    // Side-panel strings, cached against their source values so the common
    // per-frame path allocates nothing.
    private int lastX = Integer.MIN_VALUE, lastY = Integer.MIN_VALUE,
            lastZ = Integer.MIN_VALUE;
    private String sideX = "", sideZ = "", sideY = "";
    private ResourceLocation cachedDimension;
    private String cachedDimensionTag = "";
    private String cachedLocTag = "";

    public ModernCompassRenderer() {
        this.pingRenderer = CompassCompatLoader.loadPingRenderer();
        this.taczRenderer = CompassCompatLoader.loadTaczRenderer();
    }

    public void render(GuiGraphics g, float partialTicks, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns before any pose push, so nothing needs undoing.
        if (mc.f_91074_ == null) {
            return;
        }

        float yaw = Mth.m_14189_(partialTicks, mc.f_91074_.f_19859_, mc.f_91074_.m_146908_());
        // Minecraft's "south" is yaw 0; shift to 0..359 with north = 0 and
        // east = 90 (clockwise).
        float heading = (((yaw + 180f) % 360f) + 360f) % 360f;

        float scale = CompassConfig.SCALE.get().floatValue();
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // try/finally keeps the pose stack balanced even if drawing throws.
        try {
            pose.m_252880_(screenWidth / 2.0f,
                    CompassConfig.OFFSET_Y.get().floatValue(), 0);
            // Scaling after the translation keeps OFFSET_Y in screen units and scales the compass
            // about its top-center origin.
            pose.m_85841_(scale, scale, 1f);
            HudBatch.run(g, () -> drawContent(g, mc, partialTicks, heading));
        } finally {
            pose.m_85849_();
        }
    }

    private void drawContent(GuiGraphics g, Minecraft mc,
                             float partialTicks, float heading) {
        Font font = mc.f_91062_;
        // Must run after render has translated and scaled the pose; every px/py/centerLeft call
        // depends on these cached values.
        updateMetrics(g, mc);
        boolean shadow = CompassConfig.TEXT_SHADOW.get();

        // Half the tape length in tape units; the tape always spans
        // SPAN_DEGREES of heading.
        int half = (int) Math.round(
                CompassConfig.TAPE_LENGTH.get().doubleValue() / 2.0);
        // Uses the rounded half, so ticks and markers map exactly onto ±half.
        double ppd = half * 2 / (double) SPAN_DEGREES;

        // Alpha is stripped here and supplied separately by each element.
        int rgb = CompassConfig.argb(
                CompassConfig.COLOR.get(), 1.0) & 0xFFFFFF;
        float dim = CompassConfig.DIM_OPACITY.get().floatValue();
        // A dim opacity of 0.6 maps to full strength; never below 0.2.
        float k = Math.max(0.2f, dim / 0.6f);
        // Edge fade width from config, clamped to the half tape.
        int fadeLen = Math.max(1, Math.min(half,
                CompassConfig.FADE_LENGTH.get().intValue()));

        // Scans heading ±50 degrees in 5-degree steps, slightly wider than the ±45 tape, so edge
        // ticks are not missed. Heading 12.3 gives i from -8 to 13.
        int first = (int) Math.floor((heading - 50f) / 5f);
        int last = (int) Math.ceil((heading + 50f) / 5f);
        for (int i = first; i <= last; i++) {
            // Tick x offset, rounded only after conversion to tape units.
            int ix = Math.round((float) ((i * 5f - heading) * ppd));
            int ax = Math.abs(ix);
            if (ax > half) {
                continue;
            }
            // Wraps negative tick angles into 0..355, for example i = -8 gives 320.
            int world = ((i * 5 % 360) + 360) % 360;
            // Every letter tick is also a label tick, since 45 is a multiple of 15, so letters
            // also lose the middle dash.
            boolean letter = world % 45 == 0;
            boolean label = world % 15 == 0;
            float c = 1f - ax / (float) half; // 1 at center, 0 at edges
            // Edge fade: strength drops over the last fadeLen units of the tape.
            float end = 0.35f + 0.65f * smooth(
                    Math.min(1f, (half - ax) / (float) fadeLen));

            // Unlabelled ticks get three dashes; labelled ticks drop the
            // middle one to make room for the label.
            int aTop = alpha(0.50f * k * end);
            int aMid = alpha(0.34f * k * end);
            int aBottom = alpha(0.62f * k * end);
            if (!label) {
                dash(g, ix, DASH_TOP_A, DASH_TOP_B, aTop, rgb);
                dash(g, ix, DASH_MID_A, DASH_MID_B, aMid, rgb);
                dash(g, ix, DASH_BOT_A, DASH_BOT_B, aBottom, rgb);
                continue;
            }
            dash(g, ix, DASH_TOP_A, DASH_TOP_B, aTop, rgb);
            dash(g, ix, DASH_BOT_A, DASH_BOT_B, alpha(0.80f * k * end), rgb);

            // Labels fade toward the tape edges; letters stay bright over a
            // wider center region than numbers.
            float strength = letter
                    ? 0.45f + 0.55f * Math.min(1f, c / 0.30f)
                    : 0.40f + 0.60f * c;
            int tAlpha = alpha(strength);
            // Uses the same threshold as dash(), so near-invisible labels cost no draw.
            if (tAlpha < 16) {
                continue;
            }
            int color = (tAlpha << 24) | rgb;
            // Labels are centered on their tick.
            if (letter) {
                Component text = WIND_BOLD[world / 45];
                HudText.text(g, font, text, ix - HudText.width(g, font, text) / 2.0f,
                        LABEL_Y, color, shadow);
            } else {
                String text = NUMBERS[world];
                HudText.text(g, font, text, ix - HudText.width(g, font, text) / 2.0f,
                        LABEL_Y, color, shadow);
            }
        }

        // Center selector: a thin stem with hollow triangles at top and bottom.
        int solid = 0xE6000000 | rgb;
        int triW = oddPx(TRI_W * physPerUnit);
        int triH = Math.max(4, Math.round(TRI_H * physPerUnit));
        int topY = py(TRI_TOP_Y);
        int botY = py(TRI_BOTTOM_Y);
        int cl = centerLeft(0f); // shared by marker and triangles (aligned)
        // Slim stem between the triangles, softer than the triangles themselves.
        fillPx(g, cl, topY + triH - 1, cl + lw, botY + 1,
                (alpha(0.30f) << 24) | rgb);
        // Odd triW keeps the triangle centered on the lw-wide stem; the integer division truncates
        // toward zero.
        int triX = cl + (lw - triW) / 2;
        hollowTriangle(g, DIR_DOWN, triX, topY, triW, triH, solid);
        hollowTriangle(g, DIR_UP, triX, botY, triW, triH, solid);

        // Small caption scale and line pitch shared by the side captions.
        float tiny = HudText.snapScale(g, 0.5f);
        // Caption lines are at least 5 units apart.
        int lineStep = Math.max(5, (int) Math.ceil(8f * tiny) + 1);

        if (CompassConfig.SHOW_SIDE_INFO.get()) {
            updateSideStrings(mc);
            int sideA = (alpha(0.65f) << 24) | rgb;
            int textA = (alpha(0.50f) << 24) | rgb;
            int edgeX = half + 14;
            int arrL = Math.max(4, Math.round(3.0f * physPerUnit));
            int arrS = oddPx(3.6f * physPerUnit);
            int arrY = py(2.5f) - arrS / 2;
            // Side arrows flank the tape; X/Z captions sit left, Y and the
            // dimension tag right.
            hollowTriangle(g, DIR_LEFT, px(-edgeX) - arrL, arrY, arrS, arrL, sideA);
            hollowTriangle(g, DIR_RIGHT, px(edgeX), arrY, arrS, arrL, sideA);
            tinyRight(g, font, tiny, sideX, -edgeX, 9, textA);
            tinyRight(g, font, tiny, sideZ, -edgeX, 9 + lineStep, textA);
            tinyLeft(g, font, tiny, sideY, edgeX, 9, textA);
            tinyLeft(g, font, tiny, dimensionTag(mc), edgeX, 9 + lineStep, textA);
        }

        // Readout capsule and place panel; each is drawn only when it is on,
        // and the status line and markers below are drawn either way.
        boolean showReadout = CompassConfig.SHOW_READOUT.get();
        String place = locationText(mc,
                CompassConfig.LOCATION.get());
        boolean showPlace = !place.isEmpty();

        // Snapped readout text scale; the capsule height grows with it.
        float ts = HudText.snapScale(g, READOUT_TEXT_SCALE);
        // With ts = 1.33 the product is 14.9, which rounds to the floor of 15.
        int boxH = Math.max(15, Math.round((8f * ts) * 1.4f));
        // Vertically center the text in the capsule.
        float textTop = (boxH - 8f * ts) / 2f;

        // Readout text: nearest octant plus whole-degree heading.
        int nearest = Math.round(heading / 45f) % 8;
        // 359.6 rounds to 360, which folds to 0.
        int degrees = Math.round(heading) % 360;
        Component readout = readoutComponent(WIND[nearest] + " " + degrees);

        int readoutW = Math.round(font.m_92852_(readout) * ts);
        // The capsule is at least 57 units wide, with 9 units of padding on each side of the text.
        int boxW = showReadout ? Math.max(57, readoutW + 18) : 0;
        Component placeC = showPlace ? placeComponent(place) : null;
        int placeTextW = showPlace ? Math.round(font.m_92852_(placeC) * ts) : 0;
        int panelW = showPlace ? placeTextW + 12 : 0;
        int gap = showReadout && showPlace ? PAIR_GAP : 0;
        int total = boxW + gap + panelW;
        // Centers the capsule and panel pair on the tape axis.
        int startX = -total / 2;
        int solidText = (250 << 24) | rgb;

        if (showReadout) {
            readoutBox(g, startX, BOX_Y, boxW, boxH, rgb);
            scaledText(g, font, readout, startX + (boxW - readoutW) / 2.0f,
                    BOX_Y + textTop, ts, solidText, shadow);
        }
        if (showPlace) {
            int panelX = startX + boxW + gap;
            int pX0 = px(panelX), pX1 = px(panelX + panelW);
            int pY0 = py(BOX_Y), pY1 = py(BOX_Y + boxH);
            fillPx(g, pX0, pY0, pX1, pY1, 0x59000000);
            fillPx(g, pX0, pY0, pX0 + lw, pY1,
                    (alpha(0.60f) << 24) | rgb);
            scaledText(g, font, placeC, panelX + 6,
                    BOX_Y + textTop, ts, solidText, shadow);
        }

        // Location tag as a status line beneath the readout row.
        if (CompassConfig.SHOW_SIDE_INFO.get()) {
            String tag = locTag(mc);
            tinyCentered(g, font, tiny, tag, 0, BOX_Y + boxH + 3,
                    (alpha(0.40f) << 24) | rgb);
        }

        if (CompassConfig.SHOW_MARKERS.get()) {
            renderMarkers(g, mc, partialTicks, heading, half, ppd);
        }
    }

    /** Waypoint pings and TACZ gunfire markers on the tape. */
    private void renderMarkers(GuiGraphics g, Minecraft mc, float partialTicks,
                               float heading, int half, double ppd) {
        float markerY = -3.5f;
        if (CompassConfig.PINGS_ENABLED.get()) {
            CompassPingStyle style = new CompassPingStyle(0.6, markerY,
                    1.0, 5.0, 3.0);
            // Passes the tape bounds and degrees-to-units factor so markers share the tick
            // geometry.
            pingRenderer.render(g, mc, partialTicks, heading,
                    0, -half, half, ppd, 1.0f, style);
        }

        boolean on = CompassConfig.TACZ_GUNFIRE_ENABLED.get();
        // The TACZ renderer is always called; the enabled flag travels inside the style.
        CompassTaczStyle style = new CompassTaczStyle(
                on, 0.6, markerY,
                CompassConfig.argb(
                        CompassConfig.TACZ_GUNFIRE_COLOR.get(), 1.0),
                CompassConfig.TACZ_GUNFIRE_MAX_SCALE_PERCENT.get(),
                CompassConfig.TACZ_GUNFIRE_MIN_SCALE_PERCENT.get(),
                CompassConfig.TACZ_GUNFIRE_MAX_SCALE_DISTANCE.get(),
                CompassConfig.TACZ_GUNFIRE_MIN_SCALE_DISTANCE.get(),
                CompassConfig.TACZ_GUNFIRE_POP_DURATION.get(),
                CompassConfig.TACZ_GUNFIRE_VISIBLE_DURATION.get(),
                CompassConfig.TACZ_GUNFIRE_FADE_DURATION.get(),
                1.0, 5.0, 3.0);
        taczRenderer.render(g, mc, partialTicks, heading,
                0, -half, half, ppd, 1.0f, style);
    }

    /**
     * Readout capsule: a translucent background plus the configured border.
     */
    private void readoutBox(GuiGraphics g, int x, int y, int w, int h, int rgb) {
        PanelBorderStyle style =
                CompassConfig.READOUT_BORDER.get();

        int x0 = px(x), y0 = py(y), x1 = px(x + w), y1 = py(y + h);
        fillPx(g, x0, y0, x1, y1, 0x40000000);

        // Styles other than CORNERS are drawn by HudPanel.
        if (style != PanelBorderStyle.CORNERS) {
            // HudPanel receives tape-unit geometry, while the CORNERS branch below draws in
            // physical pixels.
            HudPanel.drawBorder(g, x, y, w, h, rgb, 90.0,
                    style, 3, 0);
            return;
        }
        // Faint outline plus brighter corner brackets.
        int outline = (alpha(0.30f) << 24) | rgb;
        // The side strips are inset by lw at the ends, so the translucent outline never overlaps
        // itself at the corners.
        fillPx(g, x0, y0, x1, y0 + lw, outline);
        fillPx(g, x0, y1 - lw, x1, y1, outline);
        fillPx(g, x0, y0 + lw, x0 + lw, y1 - lw, outline);
        fillPx(g, x1 - lw, y0 + lw, x1, y1 - lw, outline);
        // Corner bracket arms are 2.9 tape units long, one line thick.
        int br = (alpha(0.95f) << 24) | rgb;
        int arm = Math.max(4, Math.round(2.9f * physPerUnit));
        // Each horizontal arm owns the corner pixel and the vertical arm starts lw past it, so no
        // bracket pixel is blended twice.
        fillPx(g, x0, y0, x0 + arm, y0 + lw, br);
        fillPx(g, x0, y0 + lw, x0 + lw, y0 + arm, br);
        fillPx(g, x1 - arm, y0, x1, y0 + lw, br);
        fillPx(g, x1 - lw, y0 + lw, x1, y0 + arm, br);
        fillPx(g, x0, y1 - lw, x0 + arm, y1, br);
        fillPx(g, x0, y1 - arm, x0 + lw, y1 - lw, br);
        fillPx(g, x1 - arm, y1 - lw, x1, y1, br);
        fillPx(g, x1 - lw, y1 - arm, x1, y1 - lw, br);
    }

    // --- pixel-snapping helpers ---

    private void updateMetrics(GuiGraphics g, Minecraft mc) {
        // Only scale (m00, m11) and translation (m30, m31) are read, so px/py assume the pose has
        // no rotation.
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        mScaleX = m.m00();
        mScaleY = m.m11();
        mTransX = m.m30();
        mTransY = m.m31();
        guiScale = (float) mc.m_91268_().m_85449_();
        // The floor keeps pixel sizes above zero under a zero scale.
        physPerUnit = Math.max(0.01f, mScaleX * guiScale);
        // Line width is about 0.6 tape units, kept to whole physical pixels.
        lw = Math.max(1, Math.round(0.6f * physPerUnit));
    }

    private int px(float x) {
        // Tape units to physical pixels. With scale 1, translation 240 and guiScale 2, x = 10
        // becomes 500.
        return Math.round((mScaleX * x + mTransX) * guiScale);
    }

    private int py(float y) {
        return Math.round((mScaleY * y + mTransY) * guiScale);
    }

    /** Screen x of a vertical mark's left edge (center-aligned, snapped). */
    private int centerLeft(float authorX) {
        // Subtracts half the line width before rounding, so an lw-wide mark straddles the true
        // position.
        return Math.round((mScaleX * authorX + mTransX) * guiScale - lw / 2.0f);
    }

    /** Odd pixel count >= 3: a shared centerline always fits exactly once. */
    private static int oddPx(float v) {
        // Examples: 4.67 rounds to 5; 9.34 rounds to 9; 11.675 rounds to 12 and becomes 13.
        int r = Math.max(3, Math.round(v));
        return (r & 1) == 0 ? r + 1 : r;
    }

    /** Fill in physical pixel coordinates, keeping the current z. */
    private void fillPx(GuiGraphics g, int x0, int y0, int x1, int y1, int argb) {
        // Empty or inverted rectangles are dropped, so callers may pass zero-size extents.
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        // Swaps the pose for identity plus 1/guiScale, keeping only z, so integer arguments land
        // on exact physical pixels. The push and pop leave the caller's pose untouched.
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        Matrix4f pm = ps.m_85850_().m_252922_();
        float z = pm.m32();
        pm.identity();
        pm.translate(0f, 0f, z);
        pm.scale(1f / guiScale, 1f / guiScale, 1f);
        g.m_280509_(x0, y0, x1, y1, argb);
        ps.m_85849_();
    }

    /** Vertical dash from a to b (tape units) at tape-unit x; skipped when nearly transparent. */
    private void dash(GuiGraphics g, float x, float a, float b, int alpha, int rgb) {
        if (alpha < 16) {
            return;
        }
        int y0 = py(a);
        // Dashes are at least 2 pixels tall, even at small scales.
        int h = Math.max(2, Math.round((b - a) * physPerUnit));
        int x0 = centerLeft(x);
        fillPx(g, x0, y0, x0 + lw, y0 + h, (alpha << 24) | rgb);
    }

    private static final int DIR_DOWN = 0, DIR_UP = 1, DIR_LEFT = 2, DIR_RIGHT = 3;

    /**
     * Hollow isosceles triangle drawn row by row. Rows wide enough get their
     * interior carved out so only the outline remains
     * (dir 0..3 = down, up, left, right).
     */
    private void hollowTriangle(GuiGraphics g, int dir, int x0, int y0,
                                int size, int len, int argb) {
        boolean vertical = dir == DIR_DOWN || dir == DIR_UP;
        // Row 0 spans the full size (the base) and the last row shrinks to the center column. For
        // size 5, len 4: lo = 0,1,1,2 and hi = 4,3,3,2.
        float c = (size - 1) / 2f;
        int[] lo = new int[len];
        int[] hi = new int[len];
        for (int i = 0; i < len; i++) {
            // A one-row triangle would divide by zero, so it is treated as the tip.
            float t = len == 1 ? 1f : i / (float) (len - 1);
            float half = c * (1f - t);
            lo[i] = Math.round(c - half);
            hi[i] = Math.round(c + half);
        }
        for (int i = 0; i < len; i++) {
            int a = lo[i], b = hi[i];
            // For down and right the base sits at step 0 and the tip at len - 1; up and left are
            // mirrored.
            int step = (dir == DIR_DOWN || dir == DIR_RIGHT) ? i : (len - 1 - i);

            // The base rows, the tip row and rows too narrow to hold two
            // separate sides are drawn solid.
            boolean solidRow = i < lw || i == len - 1 || b - a < 2 * lw;
            if (solidRow) {
                plotRun(g, vertical, x0, y0, step, a, b + 1, argb);
                continue;
            }

            // Each side keeps at least lw pixels and reaches the next row's edge, so slanted
            // outlines stay connected with no diagonal gaps. Runs are clamped to [a, b + 1] so
            // they never leave the row.
            int leftEnd = Math.max(a + lw, lo[i + 1]);
            int rightStart = Math.min(b - lw + 1, hi[i + 1] + 1);
            plotRun(g, vertical, x0, y0, step, a, Math.min(leftEnd, b + 1), argb);
            plotRun(g, vertical, x0, y0, step, Math.max(rightStart, a), b + 1, argb);
        }
    }

    /** Solid perpendicular run [from, to) at band position step. */
    private void plotRun(GuiGraphics g, boolean vertical, int x0, int y0,
                         int step, int from, int to, int argb) {
        if (vertical) {
            fillPx(g, x0 + from, y0 + step, x0 + to, y0 + step + 1, argb);
        } else {
            fillPx(g, x0 + step, y0 + from, x0 + step + 1, y0 + to, argb);
        }
    }

    /** Draws a component at (x, y) with the given scale. */
    private static void scaledText(GuiGraphics g, Font font, Component c, float x, float y,
                                   float scale, int argb, boolean shadow) {
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(x, y, 0);
        ps.m_85841_(scale, scale, 1f);
        HudText.text(g, font, c, 0, 0, argb, shadow);
        ps.m_85849_();
    }

    /** Micro-caption right-aligned so its right edge sits at rightX. */
    private static void tinyRight(GuiGraphics g, Font font, float scale, String s,
                                  int rightX, int y, int argb) {
        if (s.isEmpty()) {
            return;
        }
        // Measured at the caption scale, so the right edge lands on rightX.
        float w = font.m_92895_(s) * scale;
        tiny(g, font, scale, s, rightX - w, y, argb);
    }

    private static void tinyLeft(GuiGraphics g, Font font, float scale, String s,
                                 int leftX, int y, int argb) {
        if (s.isEmpty()) {
            return;
        }
        tiny(g, font, scale, s, leftX, y, argb);
    }

    private static void tinyCentered(GuiGraphics g, Font font, float scale, String s,
                                     int centerX, int y, int argb) {
        if (s.isEmpty()) {
            return;
        }
        float w = font.m_92895_(s) * scale;
        tiny(g, font, scale, s, centerX - w / 2f, y, argb);
    }

    private static void tiny(GuiGraphics g, Font font, float scale, String s,
                             float x, float y, int argb) {
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(x, y, 0);
        ps.m_85841_(scale, scale, 1f);
        // Captions never draw a shadow, regardless of TEXT_SHADOW.
        HudText.text(g, font, s, 0, 0, argb, false);
        ps.m_85849_();
    }

    private static float smooth(float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Smoothstep on a clamped t: 0 maps to 0, 0.5 to 0.5 and 1 to 1.
        return t * t * (3f - 2f * t);
    }

    private static int alpha(float v) {
        // The result is clamped to 0..255, so shifting it left by 24 fills exactly the alpha byte.
        return Math.max(0, Math.min(255, Math.round(v * 255f)));
    }

    /** Drops the cached biome name and readout texts, so the next frame builds them again. */
    void invalidateText() {
        cachedBiomeId = null;
        cachedReadout = "";
        cachedPlace = "";
    }

    private Component readoutComponent(String s) {
        // Rebuilds the styled component only when the text changes.
        if (!s.equals(cachedReadout)) {
            cachedReadout = s;
            cachedReadoutComponent = Component.m_237113_(s)
                    .m_130948_(Style.f_131099_.m_131136_(true));
        }
        return cachedReadoutComponent;
    }

    private Component placeComponent(String s) {
        if (!s.equals(cachedPlace)) {
            cachedPlace = s;
            cachedPlaceComponent = Component.m_237113_(s);
        }
        return cachedPlaceComponent;
    }

    private void updateSideStrings(Minecraft mc) {
        BlockPos pos = mc.f_91074_.m_20183_();
        // The Integer.MIN_VALUE starting values make the first call build all three strings.
        if (pos.m_123341_() != lastX) {
            lastX = pos.m_123341_();
            sideX = "X " + lastX;
        }
        if (pos.m_123343_() != lastZ) {
            lastZ = pos.m_123343_();
            sideZ = "Z " + lastZ;
        }
        if (pos.m_123342_() != lastY) {
            lastY = pos.m_123342_();
            sideY = "Y " + lastY;
        }
    }

    private String dimensionTag(Minecraft mc) {
        if (mc.f_91073_ == null) {
            return "";
        }
        ResourceLocation id = mc.f_91073_.m_46472_().m_135782_();
        if (!id.equals(cachedDimension)) {
            cachedDimension = id;
            String up = id.m_135815_().toUpperCase(Locale.ROOT);
            cachedDimensionTag = "DIM." + up;
            cachedLocTag = "LOC." + up;
        }
        return cachedDimensionTag;
    }

    /** LOC.* tag for the current dimension. */
    private String locTag(Minecraft mc) {
        // Called only to refresh cachedLocTag. When there is no level, the last tag is returned.
        dimensionTag(mc);
        return cachedLocTag;
    }

    private String locationText(Minecraft mc, LocationDisplayMode mode) {
        if (mode == LocationDisplayMode.OFF || mc.f_91074_ == null || mc.f_91073_ == null) {
            return "";
        }
        BlockPos pos = mc.f_91074_.m_20183_();
        if (mode == LocationDisplayMode.COORDINATES) {
            return pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
        }

        Holder<Biome> holder = mc.f_91073_.m_204166_(pos);
        ResourceKey<Biome> key = holder.m_203543_().orElse(null);
        ResourceLocation id = key == null ? null : key.m_135782_();
        // Biomes whose holder has no key show "Unknown".
        if (id == null) {
            return "Unknown";
        }
        // Reuse the cached string while standing in the same biome so I18n
        // only runs on an actual biome change.
        if (!id.equals(cachedBiomeId)) {
            cachedBiomeId = id;
            String translationKey = "biome." + id.m_135827_() + "." + id.m_135815_();
            // Falls back to the raw path when no translation exists.
            cachedBiomeText = I18n.m_118936_(translationKey) ? I18n.m_118938_(translationKey) : id.m_135815_();
        }
        return cachedBiomeText;
    }
}
