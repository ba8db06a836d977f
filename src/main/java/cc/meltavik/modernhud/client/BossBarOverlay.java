/*
 * Draws boss bars as a custom stacked HUD element in place of the vanilla ones. A Forge event
 * handler cancels each vanilla boss-bar draw and records the event and a monotonic timestamp in
 * shared static maps. Each frame, render drops records older than the grace window and creates or
 * updates a per-bar state that holds eased animators. It then lays the present bars out as stacked
 * rows and draws every bar, with a slide offset, fill, damage trail and captions. Bars that are no
 * longer reported fade out and are removed once nearly invisible, and their cached entity matches
 * are dropped with them.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.BossBackdrop;
import cc.meltavik.modernhud.config.BossBarConfig;
import cc.meltavik.modernhud.config.BossNameMode;
import cc.meltavik.modernhud.config.BossNumberLayout;
import cc.meltavik.modernhud.config.BossNumberMode;
import cc.meltavik.modernhud.config.ElementStyle;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.HudPosition;
import cc.meltavik.modernhud.config.PanelBorderStyle;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces the vanilla boss bars with an animated HUD element: eased fill, a trailing
 * damage segment and slide-in/out. Forge's boss-bar event is cancelled and this overlay
 * draws the bars instead.
 */
public class BossBarOverlay implements IGuiOverlay {

    /**
     * Boss bars reported by the vanilla boss-bar render within the last {@link #GRACE_MS}.
     * An entry that stops being reported has left the screen and its bar should disappear.
     * Timestamps come from a monotonic clock, not wall time.
     */
    private static final Map<UUID, LerpingBossEvent> SEEN = new LinkedHashMap<>();
    /**
     * Last report time per id in monotonic milliseconds, kept alongside SEEN; an id missing here
     * is treated as expired and removed from both maps.
     */
    private static final Map<UUID, Long> SEEN_AT = new HashMap<>();

    /** Monotonic milliseconds. */
    private static long monoMs() {
        // Dividing nanoTime by one million gives milliseconds that only move forward, so changes
        // to the system clock cannot make entries look fresh or stale; the value only means
        // something as a difference.
        return System.nanoTime() / 1_000_000L;
    }

    /**
     * How long a bar survives after its last report: a bar whose reports stop at time T is pruned
     * on the first render after T + 700.
     */
    private static final long GRACE_MS = 700L;
    /**
     * Minimum spacing between entity rescans for one bar in HEALTH mode.
     */
    private static final long RESOLVE_INTERVAL_MS = 1000L;

    /**
     * Registered on the Forge client event bus, so the handler runs during the vanilla boss-bar
     * draw, once for each bar being drawn.
     */
    @Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Events {

        /**
         * When the element is disabled the event is left untouched, so vanilla draws its bars as
         * usual.
         */
        @SubscribeEvent
        public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
            if (!BossBarConfig.enabled) {
                return;
            }
            event.setCanceled(true);
            event.setIncrement(0); // vanilla reserves no space for the cancelled bar

            LerpingBossEvent ev = event.getBossEvent();
            // Caps SEEN at 64 distinct ids: a new id is recorded only while fewer than 64 are
            // held, but ids already present always refresh their event and timestamp.
            if (SEEN.size() < 64 || SEEN.containsKey(ev.m_18860_())) {
                SEEN.put(ev.m_18860_(), ev);
                SEEN_AT.put(ev.m_18860_(), monoMs());
            }
        }
    }

    /**
     * Per-bar animation and layout state, keyed by the event id and kept across frames until it is
     * absent and its presence falls below 0.015.
     */
    private static final class Bar {
        UUID id;
        EasedAnimator vis;             // 0..1 presence: slide + pop-in, retired at 0
        EasedAnimator fill;            // eased progress
        EasedAnimator y;               // eased stack offset so bars slide between slots
        /**
         * Set each frame only for bars that passed the grace and maxBars checks; every other bar
         * eases out.
         */
        boolean present;
        boolean yPlaced;
        String number = "";
        String name = "";
        int color = 0xF2F2F2;
        /**
         * Number of equal segments parsed from the overlay name; 0 or 1 draws no dividers.
         */
        int notches;
        float progress;
        /**
         * Progress from the previous frame, compared with the new value to detect damage.
         */
        float lastProgress;
        /**
         * Wall-clock time until which the trail holds its edge after a drop.
         */
        long trailHoldUntil;
        /**
         * Eased right edge of the pale damage segment; it is never drawn below the fill.
         */
        EasedAnimator trail;
        // Number / name placement and row heights for the current layout.
        boolean numTop, numBottom, numSide, nameTop, nameBottom;
        /**
         * Unscaled pixel heights set by computeLayout: the caption rows above and below, the main
         * bar row, and the whole entry including caption gaps.
         */
        int capTopH, capBottomH, mainH, entryH;
    }

    /** Boss-entity match cached per bar; re-found at most once a second. */
    private static final class Match {
        /**
         * Last matched entity, reused only while it passes the two checks in findBoss.
         */
        LivingEntity entity;
        /**
         * Wall-clock time before which no new scan runs for this bar.
         */
        long nextScanMs;
    }

    /**
     * Bar state in insertion order, which is also the draw order; the stack order follows SEEN's
     * order.
     */
    private final Map<UUID, Bar> bars = new LinkedHashMap<>();
    /**
     * Pruned to the ids still in bars at the end of each render.
     */
    private final Map<UUID, Match> matches = new HashMap<>();
    /**
     * Eased total stack height used for bottom anchoring; it has a fixed 380 ms duration, unlike
     * the per-bar animators.
     */
    private final EasedAnimator blockHeight = new EasedAnimator(380f, EasedAnimator.Easing.CUBIC_IN_OUT);
    /**
     * False until the first frame with present bars, so the height starts at its real value
     * instead of growing from zero.
     */
    private boolean blockHeightSeeded;
    /** Block width from the last layout. */
    private float lastBlockW = 80f;

    /**
     * Runs every frame: syncs bar state from SEEN, lays out the present bars, then draws every
     * bar, including those fading out, inside a translated and scaled pose.
     */
    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        // Disabling drops all state, so re-enabling starts every bar fresh with a pop-in.
        if (!BossBarConfig.enabled) {
            bars.clear();
            SEEN.clear();
            SEEN_AT.clear();
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        // Wall-clock time drives the trail hold, the low-health pulse and entity rescans; the
        // grace check uses the monotonic clock instead.
        long now = System.currentTimeMillis();
        boolean animate = BossBarConfig.animations;
        // Base duration for new bars: the fill takes 1.2 times it and the trail 2 times it, while
        // the presence duration is overwritten each frame with the fade times.
        float ms = BossBarConfig.animationMs;

        // Mark every known bar absent; the freshly-seen ones are revived below.
        for (Bar b : bars.values()) {
            b.present = false;
        }

        // Counts the bars accepted this frame; once it reaches maxBars, later fresh entries are
        // skipped but not removed, so they stay eligible on later frames.
        int taken = 0;
        long mono = monoMs();
        Iterator<Map.Entry<UUID, LerpingBossEvent>> seenIt = SEEN.entrySet().iterator();
        while (seenIt.hasNext()) {
            Map.Entry<UUID, LerpingBossEvent> entry = seenIt.next();
            Long at = SEEN_AT.get(entry.getKey());
            // A missing timestamp also counts as expired, which keeps the two maps in step.
            if (at == null || mono - at > GRACE_MS) {
                seenIt.remove();
                SEEN_AT.remove(entry.getKey());
                continue;
            }
            if (taken >= BossBarConfig.maxBars) {
                continue;
            }
            taken++;
            LerpingBossEvent ev = entry.getValue();
            Bar b = bars.get(ev.m_18860_());
            if (b == null) {
                b = new Bar();
                b.id = ev.m_18860_();
                b.vis = new EasedAnimator(ms, EasedAnimator.Easing.CUBIC_IN_OUT);
                b.fill = new EasedAnimator(ms * 1.2f, EasedAnimator.Easing.CUBIC_IN_OUT);
                b.y = new EasedAnimator(ms, EasedAnimator.Easing.CUBIC_IN_OUT);
                b.vis.snapTo(animate ? 0f : 1f); // pop in fresh; appear instantly when disabled
                // Progress clamped to 0..1; with animations on, the fill and trail start at 0 and
                // ease up to it, otherwise they start at it directly.
                float first = Math.max(0f, Math.min(1f, ev.m_142717_()));
                b.fill.snapTo(animate ? 0f : first);
                b.trail = new EasedAnimator(ms * 2f, EasedAnimator.Easing.CUBIC_OUT);
                b.trail.snapTo(animate ? 0f : first);
                // Seeding lastProgress with the first value keeps the first frame from counting as
                // damage.
                b.lastProgress = first;
                bars.put(b.id, b);
            }
            b.present = true;
            b.progress = Math.max(0f, Math.min(1f, ev.m_142717_()));
            // A drop of more than 0.002 counts as damage: 0.50 to 0.49 sets a 320 ms hold, while
            // 0.500 to 0.499 does not. Each further hit extends the hold.
            if (b.progress < b.lastProgress - 0.002f) {
                b.trailHoldUntil = now + 320L; // damage → hold the pale trail, then catch up
            }
            b.lastProgress = b.progress;
            b.name = ev.m_18861_().getString();
            // Any colour name colorOf does not map, or useBossColor being off, gives the off-white
            // default.
            b.color = BossBarConfig.useBossColor ? colorOf(ev.m_18862_().name()) : 0xF2F2F2;
            b.notches = notchCount(ev.m_18863_().name());
            // Recomputed every frame; in HEALTH mode this can trigger an entity scan.
            b.number = numberText(ev, b.progress, mc, now);
        }
        // Returns only when no bar exists at all; bars that are merely fading still pass and get
        // drawn.
        if (bars.isEmpty()) {
            return;
        }

        // Scales and row heights. The number column is at least as wide as "000".
        float elemScale = HudText.snapElement(graphics, BossBarConfig.scale);
        float numScale = HudText.snapScale(graphics, BossBarConfig.numberScale, elemScale);
        float nameScale = HudText.snapScale(graphics, BossBarConfig.nameScale, elemScale);
        int barW = BossBarConfig.barWidth;
        int barH = BossBarConfig.barHeight;
        // Row heights round the scaled font field up: 9 at scale 1.5 is 13.5, which gives 14.
        int numH = (int) Math.ceil(font.f_92710_ * numScale);
        int nameH = (int) Math.ceil(font.f_92710_ * nameScale);
        // One pass: classify + width. The side gap is reserved only while a bar shows its
        // number at the side.
        List<Bar> active = new ArrayList<>();
        for (Bar b : bars.values()) {
            if (b.present) {
                active.add(b);
            }
        }
        // Count of present bars; absent bars take no layout space but are still drawn while they
        // fade.
        int m = active.size();
        BossNumberLayout layout = BossBarConfig.numberLayout;
        // ABOVE_BELOW depends on the count. One bar gets its number above, three or more fall back
        // to side numbers, and exactly two keep ABOVE_BELOW, so the first shows its number above
        // and the second below.
        if (layout == BossNumberLayout.ABOVE_BELOW) {
            layout = m == 1 ? BossNumberLayout.ABOVE
                : m > 2 ? BossNumberLayout.SIDE
                    : layout;
        }
        boolean anySide = false;
        float widest = font.m_92895_("000") * numScale;
        for (int i = 0; i < m; i++) {
            Bar b = active.get(i);
            computeLayout(b, i, m, layout, numH, nameH, barH);
            // A single bar with a side number shifts every bar right so they all share one number
            // column.
            anySide |= b.numSide;
            widest = Math.max(widest, font.m_92895_(b.number) * numScale);
        }
        // Example: widest is 17.3, so ceil gives 18, plus a gap of 5, and the bar starts at x =
        // 23. With no side numbers the bar starts at 0. While every bar fades out, the last block
        // width keeps the bar where it was.
        int barX = m == 0 ? (int) lastBlockW - barW - 1 : anySide ? (int) Math.ceil(widest) + NUMBER_GAP : 0;
        float blockW = barX + barW + 1;
        lastBlockW = blockW;
        int spacing = BossBarConfig.barSpacing;
        int cursor = 0;
        // Each present bar targets the running offset: entries of 14 and 20 with spacing 3 give
        // offsets 0 and 17, and cursor ends at 40, so the total height is 37.
        for (Bar b : active) {
            setTarget(b.y, cursor, animate);
            b.yPlaced = true;
            cursor += b.entryH + spacing;
        }
        // Subtracting the spacing removes the trailing gap; the max with 0 covers the empty case,
        // where cursor is 0.
        float totalH = Math.max(0, cursor - spacing);
        // With no present bars the height keeps its old target, so a stack that is fading out does
        // not collapse before its bars vanish.
        if (m > 0) {
            if (!blockHeightSeeded) {
                blockHeight.snapTo(totalH);
                blockHeightSeeded = true;
            }
            setTarget(blockHeight, totalH, animate);
        }
        for (Bar b : bars.values()) {
            // Presence eases over the style's fade-in time while shown and its fade-out time while
            // absent; the duration is set every frame because a bar can switch state.
            b.vis.setDurationMs(b.present ? BossBarConfig.style.fadeInMs : BossBarConfig.style.fadeOutMs);
            setTarget(b.vis, b.present ? 1f : 0f, animate);
            // The fill target changes only when it differs by more than 0.0005, so setTarget is
            // not called again with the same progress every frame.
            if (b.present && Math.abs(b.fill.getTargetValue() - b.progress) > 0.0005f) {
                setTarget(b.fill, b.progress, animate);
            }
        }
        float scale = elemScale;

        // The eased block height drives the anchor offset, so bottom-anchored stacks grow
        // and shrink smoothly.
        float blockH = blockHeight.update();
        // Outer size in screen pixels, used only for anchoring; all drawing inside uses unscaled
        // coordinates under the pose scale.
        int w = Math.round(blockW * scale);
        int h = Math.round(blockH * scale);
        int ox = BossBarConfig.offsetX;
        int oy = BossBarConfig.offsetY;
        int left;
        int top;
        // Offsets push inward from the chosen corner: on a 480-wide screen with w 120 and ox 10, a
        // right anchor gives left = 350. The default branch covers BOTTOM_RIGHT.
        switch (BossBarConfig.position) {
            case TOP_LEFT -> {
                left = ox;
                top = oy;
            }
            case TOP_RIGHT -> {
                left = screenWidth - w - ox;
                top = oy;
            }
            case BOTTOM_LEFT -> {
                left = ox;
                top = screenHeight - h - oy;
            }
            default -> {
                left = screenWidth - w - ox;
                top = screenHeight - h - oy;
            }
        }
        // Right-anchored stacks slide out to the right and left-anchored ones to the left.
        boolean rightSide = BossBarConfig.position == HudPosition.TOP_RIGHT
            || BossBarConfig.position == HudPosition.BOTTOM_RIGHT;

        PoseStack pose = graphics.m_280168_();
        // The outer push is paired with the pop in finally, so the pose stack stays balanced even
        // if drawing throws.
        pose.m_85836_();
        try {
            pose.m_252880_(left, top, 0f);
            pose.m_85841_(scale, scale, 1f);
            // Slide distance at zero presence: a 103-wide block slides 103 × 0.55 + 20 = 76.65
            // units.
            float slide = blockW * 0.55f + 20f;
            Iterator<Bar> it = bars.values().iterator();
            while (it.hasNext()) {
                Bar b = it.next();
                float vis = b.vis.update();
                float fillAnim = b.fill.update();
                float trailAnim = fillAnim;
                if (BossBarConfig.damageTrail && animate) {
                    if (fillAnim >= b.trail.getCurrentValue()) {
                        b.trail.snapTo(fillAnim);   // healing / instant snap: trail rides along
                    } else if (now >= b.trailHoldUntil) {
                        b.trail.setTarget(fillAnim);
                    }
                    // Taking the max keeps the trail from ever being drawn inside the fill.
                    trailAnim = Math.max(fillAnim, b.trail.update());
                }
                float yy = b.y.update();
                // Absent bars are retired once presence falls below 0.015; present bars are kept
                // however faint they are.
                if (!b.present && vis < 0.015f) {
                    it.remove();
                    continue;
                }
                // Nearly invisible bars skip drawing but stay in the map.
                if (vis < 0.02f) {
                    continue;
                }
                // dx is 0 at full presence and the full slide at zero presence: vis 0.5 with a
                // slide of 76.65 moves the bar 38.3 units outward.
                float dx = animate ? (1f - vis) * slide * (rightSide ? 1f : -1f) : 0f;
                pose.m_85836_();
                try {
                    pose.m_252880_(dx, yy, 0f);
                    drawBar(graphics, font, b, barX, barW, barH, blockW,
                        numScale, nameScale, numH, nameH, vis, fillAnim, trailAnim, now);
                } finally {
                    pose.m_85849_();
                }
            }
            // Drops the cached entity matches of bars removed in the loop above.
            matches.keySet().retainAll(bars.keySet());
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Eases to the target when animations are on, and otherwise jumps straight to it.
     */
    private static void setTarget(EasedAnimator a, float target, boolean animate) {
        if (animate) {
            a.setTarget(target);
        } else {
            a.snapTo(target);
        }
    }

    // --- Row geometry -----------------------------------------------------------------

    private static final int NUMBER_GAP = 5;
    /**
     * Vertical gap between a caption row and the bar row, counted only when that caption row has
     * height.
     */
    private static final int CAPTION_GAP = 2;

    /**
     * Decides where each bar's number and name go and derives its row heights. The name joins the
     * number's caption row when the number has one; otherwise it goes where nameMode says, unless
     * the number holds the opposite row. With numbers ABOVE and nameMode BELOW, numH 9, nameH 9
     * and barH 5, the name also goes above and the entry is 9 + 2 + 9 = 20.
     */
    private static void computeLayout(Bar b, int idx, int m, BossNumberLayout layout,
                                      int numH, int nameH, int barH) {
        boolean showNumber = BossBarConfig.showNumber;
        BossNameMode nameMode = BossBarConfig.nameMode;
        b.numTop = showNumber && (layout == BossNumberLayout.ABOVE
            || (layout == BossNumberLayout.ABOVE_BELOW && idx == 0));
        b.numBottom = showNumber && (layout == BossNumberLayout.BELOW
            || (layout == BossNumberLayout.ABOVE_BELOW && idx == m - 1 && m > 1));
        b.numSide = showNumber && !b.numTop && !b.numBottom;
        boolean named = nameMode != BossNameMode.HIDDEN;
        b.nameTop = named && (b.numTop || (!b.numBottom && nameMode == BossNameMode.ABOVE));
        b.nameBottom = named && (b.numBottom || (!b.numTop && nameMode == BossNameMode.BELOW));
        b.capTopH = Math.max(b.numTop ? numH : 0, b.nameTop ? nameH : 0);
        b.capBottomH = Math.max(b.numBottom ? numH : 0, b.nameBottom ? nameH : 0);
        // The bar row is at least barH + 4 tall and grows to fit a side number: barH 5 with numH
        // 14 gives 14.
        b.mainH = Math.max(barH + 4, b.numSide ? numH : 0);
        b.entryH = (b.capTopH > 0 ? b.capTopH + CAPTION_GAP : 0) + b.mainH
            + (b.capBottomH > 0 ? b.capBottomH + CAPTION_GAP : 0);
    }

    /**
     * Draws one entry at the current pose origin in layer order: backdrop, captions, track, trail,
     * fill and then notch dividers, so each later layer sits on top.
     */
    private void drawBar(GuiGraphics g, Font font, Bar b, int barX, int barW, int barH, float blockW,
                         float numScale, float nameScale, int numH, int nameH,
                         float vis, float fillAnim, float trailAnim, long now) {
        float a = BossBarConfig.style.alpha(vis);
        // The low warning applies only above 0 and at or below 20%, so an empty bar does not
        // pulse.
        boolean low = BossBarConfig.lowWarning && b.progress <= 0.2f && b.progress > 0f;
        // pulse swings between 0 and 1 with a period of about 2 s (2π × 320 ms), moving the colour
        // 40% to 85% of the way to red.
        float pulse = low ? 0.5f + 0.5f * (float) Math.sin(now / 320.0) : 0f;
        int color = low ? mix(b.color, 0xFF3B3B, 0.4f + 0.45f * pulse) : b.color;

        // Backdrop behind this entry.
        drawBackdrop(g, blockW, b.entryH, a, vis);

        // Row layout inside the entry: captions sit above and/or below the bar row, a side
        // number to the left of the bar.
        int capTopY = 0;
        int mainY = b.capTopH > 0 ? b.capTopH + CAPTION_GAP : 0;
        int capBottomY = mainY + b.mainH + CAPTION_GAP;
        // The bar is centred in the main row: mainH 14 and barH 5 put it 4 below the row top.
        int barY = mainY + (b.mainH - barH) / 2;
        int trackEnd = barX + barW; // names are right-aligned to the track end
        // Numbers are white unless the low warning is active, in which case they take the pulsing
        // colour.
        int numArgb = argb(low ? color : 0xFFFFFF, a);

        if (b.numTop) {
            drawText(g, font, b.number, 0, capTopY + (b.capTopH - numH) / 2, numScale, numArgb);
        }
        if (b.numBottom) {
            drawText(g, font, b.number, 0, capBottomY + (b.capBottomH - numH) / 2, numScale, numArgb);
        }
        if (b.numSide) {
            drawText(g, font, b.number, 0, mainY + (b.mainH - numH) / 2, numScale, numArgb);
        }
        if (b.nameTop) {
            drawName(g, font, b, trackEnd, capTopY + (b.capTopH - nameH) / 2, barW, numScale, nameScale, a, b.numTop);
        }
        if (b.nameBottom) {
            drawName(g, font, b, trackEnd, capBottomY + (b.capBottomH - nameH) / 2, barW, numScale, nameScale, a, b.numBottom);
        }

        // Thin track line through the bar's middle, capped by a 1px end mark.
        if (BossBarConfig.showTrack) {
            float cy = barY + barH / 2f;
            SoftDraw.rect(g, barX, cy - 0.5f, trackEnd, cy + 0.5f, argb(0xFFFFFF, 0.55f * a));
            SoftDraw.rect(g, trackEnd, barY - 2f, trackEnd + 1f, barY + barH + 2f, argb(0xFFFFFF, 0.8f * a));
        }

        // Damage trail — pale segment eased behind a sudden drop; healing collapses it.
        if (trailAnim > fillAnim + 0.002f) {
            float tx0 = barX + barW * Math.max(0f, Math.min(1f, fillAnim));
            float tx1 = barX + barW * Math.max(0f, Math.min(1f, trailAnim));
            SoftDraw.gradientV(g, tx0, barY, tx1, barY + barH,
                argb(mix(color, 0xFFFFFF, 0.75f), 0.62f * a),
                argb(mix(color, 0xFFFFFF, 0.45f), 0.38f * a));
        }

        // Current fill: dark-to-colour gradient, white top sheen and a bright head, with
        // optional glow passes.
        float fillW = barW * Math.max(0f, Math.min(1f, fillAnim));
        // A fill narrower than 0.4 units draws nothing.
        if (fillW > 0.4f) {
            // The two percentage settings multiply: 50 and 80 give 0.4, and either one at 0
            // disables both glow passes.
            float glow = BossBarConfig.glowIntensity / 100f * (HudConfig.glowIntensity / 100f);
            float x1 = barX + fillW;
            if (BossBarConfig.barGlow && glow > 0f) { // soft wide glow pass, under the core
                SoftDraw.soft(g, barX, barY, fillW, barH, color, 0.32f * glow * a, 4.5f, true);
            }
            SoftDraw.gradientH(g, barX, barY, x1, barY + barH, argb(mix(color, 0x000000, 0.42f), a), argb(color, a));
            SoftDraw.gradientV(g, barX, barY, x1, barY + barH * 0.55f, argb(0xFFFFFF, 0.34f * a), argb(0xFFFFFF, 0f));
            // The head highlight is 5 units long, or as long as the fill when the fill is
            // narrower.
            float headLen = Math.min(fillW, 5f);
            SoftDraw.gradientH(g, x1 - headLen, barY, x1, barY + barH, argb(0xFFFFFF, 0f), argb(0xFFFFFF, 0.95f * a));
            if (BossBarConfig.headGlow && glow > 0f) { // soft bloom around the fill head
                SoftDraw.soft(g, x1 - 2f, barY - 0.5f, 2f, barH + 1f, mix(color, 0xFFFFFF, 0.55f),
                    0.85f * glow * a, 5.5f, true);
            }
        }

        // Notch dividers at fixed positions, drawn on top.
        for (int k = 1; k < b.notches; k++) {
            float nx = barX + barW * ((float) k / b.notches);
            SoftDraw.rect(g, nx - 0.45f, barY, nx + 0.45f, barY + barH, argb(0x000000, 0.7f * a));
        }
    }

    /**
     * Backdrop behind an entry using the element's {@link ElementStyle} panel settings:
     * SHADOW draws a soft drop shadow, BOX the HudPanel fill; any mode but NONE draws the border.
     */
    private void drawBackdrop(GuiGraphics g, float blockW, int entryH, float a, float vis) {
        BossBackdrop mode = BossBarConfig.backdrop;
        ElementStyle st = BossBarConfig.style;
        float opacity = BossBarConfig.backdropOpacity / 100f;
        float strength = st.panelOpacity / 100f;
        // Box and border start at −4, −3 and add 8 and 6 to the size, so they overhang the entry
        // by 4 at each side and by 3 above and below.
        int w = Math.round(blockW) + 8;
        int h = entryH + 6;
        // Shadow and box need backdropOpacity above 0, while the border is drawn regardless of it.
        if (mode == BossBackdrop.SHADOW && opacity > 0f) { // soft drop shadow
            SoftDraw.soft(g, -3f, -2f, blockW + 6f, entryH + 4f,
                st.panelColor, strength * opacity * a, 7f, false);
        } else if (mode == BossBackdrop.BOX && opacity > 0f) { // box mode: the panel fill …
            HudPanel.draw(g, -4, -3, w, h, st.panelColor, st.panelOpacity * opacity * a);
        }
        if (mode != BossBackdrop.NONE && st.borderStyle != PanelBorderStyle.NONE) { // … and its rim
            HudPanel.drawBorder(g, -4, -3, w, h, st.borderColor, st.borderOpacity * a,
                st.borderStyle, st.borderLength, st.borderOutset);
        }
    }

    private void drawName(GuiGraphics g, Font font, Bar b, int trackEnd, int y, int barW,
                          float numScale, float nameScale, float a, boolean sharesRowWithNumber) {
        // The name is uppercased, then trimmed so it ends at trackEnd.
        String name = b.name.toUpperCase(Locale.ROOT);
        // When the number shares this caption row, its scaled width plus 6 is reserved so the name
        // stops short of it.
        int numberW = sharesRowWithNumber ? Math.round(font.m_92895_(b.number) * numScale) + 6 : 0;
        // Width limit in unscaled font units, never below 10: trackEnd 103, numberW 20 and
        // nameScale 0.8 give 104, which barW 80 / 0.8 = 100 then caps.
        int maxPx = Math.max(10, Math.round((trackEnd - numberW) / nameScale));
        name = font.m_92834_(name, Math.min(maxPx, Math.round(barW / nameScale)));
        int textW = Math.round(font.m_92895_(name) * nameScale);
        // Right-aligned: x is trackEnd minus the scaled text width.
        drawText(g, font, name, trackEnd - textW, y, nameScale, argb(0xB8C0C8, a));
    }

    private static void drawText(GuiGraphics g, Font font, String text, int x, int y, float textScale, int argb) {
        // Text whose alpha is below 16 of 255 is not drawn.
        if (((argb >>> 24) & 0xFF) < 16) {
            return;
        }
        // At scale 1 the text is drawn directly; otherwise a translate and scale are pushed and
        // the text is drawn at the origin.
        if (Math.abs(textScale - 1f) < 0.001f) {
            HudText.text(g, font, text, x, y, argb, true);
            return;
        }
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0f);
        pose.m_85841_(textScale, textScale, 1f);
        HudText.text(g, font, text, 0f, 0f, argb, true);
        pose.m_85849_();
    }

    /**
     * The number label. PERCENT uses the event progress; HEALTH matches the event to a
     * loaded living entity by name (cached, rescanned each second) and falls back to
     * percent when no entity is found.
     */
    private String numberText(LerpingBossEvent event, float progress, Minecraft mc, long now) {
        if (BossBarConfig.numberMode == BossNumberMode.HEALTH) {
            LivingEntity boss = findBoss(event, mc, now);
            if (boss != null) {
                float hp = boss.m_21223_();
                // Clamp instead of flooring: a living boss should never read "0".
                return String.valueOf(hp <= 0f ? 0 : Math.max(1, (int) Math.ceil(hp)));
            }
        }
        // Show at least 1 while progress is above zero.
        int percent = progress <= 0f ? 0 : Math.max(1, Math.round(progress * 100f));
        return BossBarConfig.percentSign ? percent + "%" : String.valueOf(percent);
    }

    /** Nearest living entity named like the boss bar; null while waiting for the next rescan. */
    private LivingEntity findBoss(LerpingBossEvent event, Minecraft mc, long now) {
        // Both client fields are needed: the first supplies the entities to search, the second is
        // the distance reference.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return null;
        }
        Match match = matches.computeIfAbsent(event.m_18860_(), k -> new Match());
        LivingEntity cached = match.entity;
        // A cached match is returned without rescanning while it passes both checks.
        if (cached != null && !cached.m_213877_() && cached.m_6084_()) {
            return cached;
        }
        match.entity = null;
        // Between scans this returns null, and numberText falls back to percent.
        if (now < match.nextScanMs) {
            return null;
        }
        // The next scan time is set before searching, so a search that finds nothing also waits a
        // full second.
        match.nextScanMs = now + RESOLVE_INTERVAL_MS;
        String name = event.m_18861_().getString();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Keeps the living entity with the smallest distance value whose display string equals the
        // bar's name; on a tie the first one found stays.
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof LivingEntity living && living.m_5446_().getString().equals(name)) {
                double d = living.m_20280_(mc.f_91074_);
                if (d < bestDist) {
                    bestDist = d;
                    best = living;
                }
            }
        }
        match.entity = best;
        return best;
    }

    /**
     * Reads the number after the last underscore for names starting with NOTCHED: NOTCHED_10 gives
     * 10, while any other name or a suffix that does not parse gives 0.
     */
    private static int notchCount(String overlayName) {
        int idx = overlayName.lastIndexOf('_');
        if (idx >= 0 && overlayName.startsWith("NOTCHED")) {
            try {
                return Integer.parseInt(overlayName.substring(idx + 1));
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }

    private static int colorOf(String name) {
        // Any name not listed falls back to the default off-white.
        return switch (name) {
            case "PINK" -> 0xFF6FA8;
            case "BLUE" -> 0x56AEFF;
            case "RED" -> 0xFF5252;
            case "GREEN" -> 0x7BE07B;
            case "YELLOW" -> 0xFFD84A;
            case "PURPLE" -> 0xB58CFF;
            default -> 0xF2F2F2;
        };
    }

    private static int argb(int rgb, float alpha) {
        // Alpha from 0..1 is scaled to 0..255, rounded and clamped: 0.55 gives 140 (0x8C). Any
        // high byte in rgb is discarded.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static int mix(int from, int to, float t) {
        // Blends each channel linearly with t clamped to 0..1: mixing 0xFF5252 halfway toward
        // white gives 0xFFA9A9.
        float c = Math.max(0f, Math.min(1f, t));
        int r = Math.round(((from >> 16) & 0xFF) * (1f - c) + ((to >> 16) & 0xFF) * c);
        int g = Math.round(((from >> 8) & 0xFF) * (1f - c) + ((to >> 8) & 0xFF) * c);
        int b = Math.round((from & 0xFF) * (1f - c) + (to & 0xFF) * c);
        return (r << 16) | (g << 8) | b;
    }
}
