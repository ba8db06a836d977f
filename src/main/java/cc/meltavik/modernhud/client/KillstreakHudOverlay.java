package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.compat.ModernLoadoutCompat;
import cc.meltavik.modernhud.client.compat.SuperbWarfareCompat;
import cc.meltavik.modernhud.config.KillstreakConfig;
import cc.meltavik.modernhud.config.PanelBorderStyle;
import cc.meltavik.modernhud.config.WeaponConfig;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/** The killstreak rack, driven by KillstreakConfig.
 *
 *  Two layouts:
 *   - !attachToWeaponHud → its own rack anchored to the configured screen corner (offsetX/Y, scale,
 *     slotSize, slotGap).
 *   - attachToWeaponHud → right-aligned above the weapon HUD box, sharing WeaponHudOverlay.effectiveScale().
 *
 *  Unearned rungs stack in a column; earned rungs line up in a row to its left. Every slot gets an
 *  EasedAnimator target (x, y, opacity) recomputed each frame, so layout changes animate. Used rungs
 *  fade out in place. The whole group can auto-hide on a timer (autoHide / Specialist mode). */
public class KillstreakHudOverlay implements IGuiOverlay {

    private enum State { LOCKED, NEXT, READY, ACTIVE, USED }

    /** Progress bar width and the gap beside it. */
    private static final int BAR_W = 4, BAR_GAP = 6;
    private static final long FLASH_MS = 700, UNLOCK_GRACE_MS = 1500, SELECTION_FADE_MS = 800, SELECTION_BLINK_MS = 720;
    private static final int MAX_SEGMENTS = 30;

    private EasedAnimator[] xAnimators = new EasedAnimator[0];  // per rung: x (negative = left of the anchor)
    private EasedAnimator[] yAnimators = new EasedAnimator[0];  // per rung: y (negative = above the anchor)
    private EasedAnimator[] visAnimators = new EasedAnimator[0]; // per rung: opacity 0..1
    private State[] states = new State[0];
    private String animatedLadder = "";

    /** Eased visibility of the whole group, driven by the auto-hide timer. */
    private final EasedAnimator groupVis = new EasedAnimator(460, EasedAnimator.Easing.CUBIC_IN_OUT);

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        if (!ModernLoadoutCompat.loaded()) return;
        boolean wantsToDraw = KillstreakConfig.enabled;
        // Only claim the HUD externally while this overlay is enabled.
        ModernLoadoutCompat.setExternalHud(wantsToDraw);
        if (!wantsToDraw) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || player.m_5833_() || SuperbWarfareCompat.isInVehicle(player)) return;
        if (!ModernLoadoutCompat.refresh()) return;

        int count = ModernLoadoutCompat.rungCount();
        if (ModernLoadoutCompat.isSpecialist() && KillstreakConfig.specialistHideFinalStage
                && count > 1 && ModernLoadoutCompat.kills(count - 1) >= 8) count--;
        long now = System.currentTimeMillis();
        // This must run before the layout loop, which indexes every per-rung array up to count.
        ensureAnimators(count, ModernLoadoutCompat.ladderKey());

        int slot = KillstreakConfig.slotSize, gap = KillstreakConfig.slotGap;
        // For example, count 3, slot 20 and gap 4 give 3*20 + 2*4 = 68. With count 0 the result is
        // -gap.
        int columnH = count * slot + (count - 1) * gap;

        // --- Group visibility: always shown unless auto-hide (or Specialist mode) applies ---
        // Shown for autoHideSeconds after the last change, or while a reward is ready. In Specialist mode
        // with specialistStopWhenFull, a full rack is shown only for that long after its newest rung.
        boolean autoHiding = ModernLoadoutCompat.isSpecialist() || KillstreakConfig.autoHide;
        final float group;
        if (autoHiding) {
            long holdMs = KillstreakConfig.autoHideSeconds * 1000L;
            boolean full = ModernLoadoutCompat.isSpecialist()
                    && KillstreakConfig.specialistStopWhenFull && count > 0;
            long newestEarnedMs = 0L;
            if (full) {
                for (int i = 0; i < count; i++) {
                    if (!ModernLoadoutCompat.earned(i)) { full = false; break; }
                    newestEarnedMs = Math.max(newestEarnedMs, ModernLoadoutCompat.earnedAtMs(i));
                }
            }
            boolean show;
            if (full) {
                // A newest timestamp of 0 means no earn time is known, so a full rack stays
                // hidden.
                show = newestEarnedMs > 0L && now - newestEarnedMs < holdMs;
            } else {
                show = now - ModernLoadoutCompat.lastChangeMs() < holdMs
                        || (!ModernLoadoutCompat.isSpecialist() && ModernLoadoutCompat.anyReady());
            }
            // The duration is chosen by direction before the target is set, so showing uses
            // fadeInMs and hiding uses fadeOutMs.
            groupVis.setDurationMs(show ? KillstreakConfig.slotStyle.fadeInMs : KillstreakConfig.slotStyle.fadeOutMs);
            groupVis.setTarget(show ? 1f : 0f);
            group = groupVis.update();
        } else {
            // Snapping to 1 means that when auto-hide is switched on later, the group fades from
            // fully shown and not from an old value.
            groupVis.snapTo(1f);
            group = 1f;
        }
        // The slide is in content units, since it is applied after the scale. With slot 20 it is
        // 30 at group 0, 15 at 0.5 and 0 when fully shown.
        float slidePx = (1f - group) * (slot + BAR_W + BAR_GAP);

        // --- Origin and content scale ---
        float sc;
        final float ax, ay;
        if (KillstreakConfig.attachToWeaponHud) {
            // Same scale + resolved position as the weapon HUD, using its own helpers.
            sc = HudText.snapElement(g, WeaponHudOverlay.effectiveScale(g) * KillstreakConfig.scaleFactor);
            int totalW = WeaponConfig.frameWidth + WeaponHudOverlay.gearWidth();
            int[] wpos = WeaponHudOverlay.resolvePosition(screenWidth, screenHeight, totalW, WeaponConfig.frameHeight,
                    WeaponHudOverlay.effectiveScale(g));
            // Right-align to the weapon HUD's right edge, groupGap above it.
            ax = wpos[0] + totalW * WeaponHudOverlay.effectiveScale(g);
            ay = wpos[1] - KillstreakConfig.groupGap * WeaponHudOverlay.effectiveScale(g);
        } else {
            sc = HudText.snapElement(g, KillstreakConfig.scaleFactor);
            // Footprint of the rack, anchored to the configured corner; the origin is its bottom-right.
            int bw = Math.round((10 + count * slot + (count - 1) * gap) * sc);
            int bh = Math.round(columnH * sc);
            int hx = KillstreakConfig.offsetX, hy = KillstreakConfig.offsetY;
            int posX, posY;
            switch (KillstreakConfig.position) {
                case TOP_LEFT     -> { posX = hx; posY = hy; }
                case BOTTOM_LEFT  -> { posX = hx; posY = screenHeight - bh - hy; }
                case TOP_RIGHT    -> { posX = screenWidth - bw - hx; posY = hy; }
                default           -> { posX = screenWidth - bw - hx; posY = screenHeight - bh - hy; }
            }
            // The origin is the rack's bottom-right corner, so every slot coordinate below is zero
            // or negative.
            ax = posX + bw;
            ay = posY + bh;
        }

        // --- Retarget every rung to its slot this frame (layout IS the animation) ---
        int next = -1;          // first unearned rung, if any.
        int locked = 0;
        long lastEarnedMs = 0;  // most recent rung earned: drives the shared "just collected" flash.
        for (int i = 0; i < count; i++) {
            // next is the lowest unearned index. locked counts every unearned rung, not only those
            // after next.
            if (!ModernLoadoutCompat.earned(i)) { if (next < 0) next = i; locked++; }
            else lastEarnedMs = Math.max(lastEarnedMs, ModernLoadoutCompat.earnedAtMs(i));
        }
        int colRight = -10;
        int colLeft = colRight - slot;
        // All-earned: no locked column, so the earned row starts right at colRight.
        int rowRight = locked == 0 ? colRight : colLeft - gap;
        // Unearned rungs stack up in a column; earned rungs line up in a row to its left.
        int lockedRank = 0, appliedRank = 0;
        float slideMs = KillstreakConfig.animationMs;
        for (int i = 0; i < count; i++) {
            xAnimators[i].setDurationMs(slideMs);
            yAnimators[i].setDurationMs(slideMs);
            // Opacity moves in 62% of the slide time, so fades finish before the slots stop
            // moving.
            visAnimators[i].setDurationMs(slideMs * 0.62f);
            final boolean isNextTarget = i == next;
            final State s = stateOf(i, isNextTarget, now);
            states[i] = s;
            if (!ModernLoadoutCompat.earned(i)) {
                xAnimators[i].setTarget(colLeft);
                // Rank 0 sits at -slot and rank 1 at -2*slot - gap, growing upward from the
                // origin.
                yAnimators[i].setTarget(-(lockedRank + 1) * slot - lockedRank * gap);
                visAnimators[i].setTarget(1f);
                lockedRank++;
            } else if (s == State.USED) {
                // x and y are not retargeted, so a used rung fades out wherever it last was.
                visAnimators[i].setTarget(0f); // -> transparent (whatever x/y it already had)
            } else {
                // Earned rungs fill the row from the right.
                xAnimators[i].setTarget(rowRight - (appliedRank + 1) * slot - appliedRank * gap);
                yAnimators[i].setTarget(-slot);
                visAnimators[i].setTarget(1f);
                appliedRank++;
            }
        }

        // --- Draw ---
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(ax, ay, 0);
        pose.m_85841_(sc, sc, 1f);
        try {
            // Slide the slots sideways as the group fades.
            pose.m_85836_();
            pose.m_252880_(slidePx, 0f, 0f);
            try {
                // 1. Progress bar toward the next rung (none once everything is earned).
                if (group >= 0.05f && KillstreakConfig.showProgressBar && next >= 0) {
                    drawBar(g, next, slot, group * opacityMul());
                }
                // 2. The slots.
                drawSlots(g, count, slot, group, locked == 0, lastEarnedMs, now);
            } finally {
                pose.m_85849_();
            }

            // 3. Selection reminder, skipped while the Specialist perk toast is shown.
            boolean toastCovers = ModernLoadoutCompat.isSpecialist()
                    && KillstreakConfig.perkToast && ModernLoadoutCompat.perksAvailable();
            if (KillstreakConfig.showSelection && !toastCovers) drawSelection(g, count, slot, gap, columnH, now);
        } finally {
            // Reset the shader color that drawing may have changed.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            pose.m_85849_();
        }
    }

    private void drawSlots(GuiGraphics g, int count, int slot, float group, boolean allEarned, long lastPerkEarnedMs, long now) {
        for (int i = 0; i < count; i++) {
            float x = xAnimators[i].update(), y = yAnimators[i].update(), vis = visAnimators[i].update();
            // Skip slots that are practically invisible.
            float a = vis * group * opacityMul();
            if (a < 0.03f) continue;
            // Flash on just-earned rungs: this rung's own, or — when the whole run is complete — the most
            // recent one, so the finished rack flashes together.
            long justEarned = ModernLoadoutCompat.earnedAtMs(i);
            // When every rung is earned, all slots use the latest earn time, so the rack flashes
            // as one.
            if (allEarned && lastPerkEarnedMs > 0) justEarned = lastPerkEarnedMs;
            // The flash falls linearly from 1 to 0 over FLASH_MS. At 350 ms it is 0.5. A time of 0
            // means no flash.
            float flash = justEarned > 0 && now - justEarned < FLASH_MS ? 1f - (now - justEarned) / (float) FLASH_MS : 0f;
            // Snap to whole pixels at render -> no subpixel doubling while sliding.
            drawSlot(g, i, states[i], Math.round(x), Math.round(y), slot, a, now, flash);
        }
    }

    private void ensureAnimators(int count, String ladderKey) {
        // Rebuild when the rung count or the ladder changes.
        if (count == xAnimators.length && ladderKey.equals(animatedLadder)) return;
        animatedLadder = ladderKey;
        xAnimators = new EasedAnimator[count];
        yAnimators = new EasedAnimator[count];
        visAnimators = new EasedAnimator[count];
        states = new State[count];
        for (int i = 0; i < count; i++) {
            xAnimators[i] = new EasedAnimator(420, EasedAnimator.Easing.CUBIC_IN_OUT);
            yAnimators[i] = new EasedAnimator(420, EasedAnimator.Easing.CUBIC_IN_OUT);
            visAnimators[i] = new EasedAnimator(260, EasedAnimator.Easing.CUBIC_IN_OUT);
        }
    }

    private static State stateOf(int rung, boolean next, long now) {
        if (ModernLoadoutCompat.earned(rung)) {
            // Specialist rungs stay ACTIVE once earned and never become READY or USED.
            if (ModernLoadoutCompat.isSpecialist()) return State.ACTIVE;
            // A just-earned rung shows as READY for a short grace even if it is no longer held.
            boolean justEarned = now - ModernLoadoutCompat.earnedAtMs(rung) < UNLOCK_GRACE_MS
                    && ModernLoadoutCompat.earnedAtMs(rung) > 0;
            return ModernLoadoutCompat.held(rung) || justEarned ? State.READY : State.USED;
        }
        if (next) return State.NEXT;
        return State.LOCKED;
    }

    /** Segmented progress toward the next rung, drawn left of the slots. */
    private static void drawBar(GuiGraphics g, int next, int slot, float fade) {
        // Progress is counted from the previous rung's kill count, so each bar starts empty.
        int base = next > 0 ? ModernLoadoutCompat.kills(next - 1) : 0;
        // At least 1, which keeps the divisions below from dividing by zero.
        int needed = Math.max(1, ModernLoadoutCompat.kills(next) - base);
        int segs = Math.min(needed, MAX_SEGMENTS);
        // This maps progress onto segments. For example, with needed 60 there are 30 segments, and
        // 45 kills past base give p = 22.5, so 22 segments are lit with a half fill on the next.
        float p = Math.max(0, Math.min(needed, ModernLoadoutCompat.progress() - base)) * segs / (float) needed;
        // The small bias keeps a value like 4.9999 from being floored to 4 at an exact boundary.
        int litN = (int) Math.floor(p + 0.001f);
        float partial = p - litN;
        // Gap between segments shrinks as the segment count grows.
        final int gap = segs * 3 <= slot ? 2 : segs * 2 <= slot ? 1 : 0;
        // Each segment is at least 1 tall, so with more segments than slot pixels the bar grows
        // taller than the slot.
        final int h = Math.max(1, (slot - (segs - 1) * gap) / segs);
        int accent = KillstreakConfig.barColor;
        for (int i = 0; i < segs; i++) {
            // Segments stack upward from y = 0, the bottom edge of the slots.
            final int y1 = -i * (h + gap), y0 = y1 - h;
            if (i < litN) g.m_280509_(-BAR_W, y0, 0, y1, argb(accent, fade));
            else {
                g.m_280509_(-BAR_W, y0, 0, y1, argb(accent, 0.28f * fade));
                // The first unfilled segment shows its partial fill rising from the bottom.
                if (i == litN && partial > 0.02f) {
                    int fillPx = Math.max(1, Math.round(h * partial));
                    g.m_280509_(-BAR_W, y1 - fillPx, 0, y1, argb(accent, 0.85f * fade));
                }
            }
        }
    }

    private void drawSlot(GuiGraphics g, int rung, State s, int x0, int y0, int slot, float a, long now, float flash) {
        int cReady = KillstreakConfig.readyColor, cActive = KillstreakConfig.activeColor, cNext = KillstreakConfig.barColor;
        // A time-based pulse, used by the READY wash and glow.
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 260.0);

        // Panel fill.
        if (panelOn()) HudPanel.draw(g, x0, y0, slot, slot, panelColor(), panelOpacity() * a);
        // READY gets a pulsing wash of its color; ACTIVE a softer steady wash of its own color.
        if (s == State.READY) HudPanel.draw(g, x0, y0, slot, slot, cReady, (16f + 16f * pulse) * a);
        else if (s == State.ACTIVE) HudPanel.draw(g, x0, y0, slot, slot, cActive, 15f * a);

        // Border color and opacity depend on the state.
        if (borderOn()) {
            int bc = switch (s) {
                case READY -> cReady;
                case ACTIVE -> cActive;
                case NEXT -> cNext;
                default -> borderColor();
            };
            double ba = switch (s) {
                case READY, ACTIVE -> 100;
                // NEXT always gets a border opacity of at least 80, even when the configured
                // border is fainter.
                case NEXT -> Math.max(borderOpacity(), 80);
                case USED -> borderOpacity() * 0.5;
                default -> borderOpacity() * 0.8;
            };
            HudPanel.drawBorder(g, x0, y0, slot, slot, bc, ba * a,
                    borderStyle(), borderLength(), borderOutset());
        }

        // Icon: locked, next and used rungs are dimmed.
        float alpha = switch (s) { case LOCKED -> 0.38f; case NEXT -> 0.78f; case USED -> 0.3f; default -> 1f; };
        drawIcon(g, rung, x0, y0, slot, alpha * a, s == State.LOCKED || s == State.NEXT || s == State.USED);

        // Glow only on ready/active.
        if (s == State.READY) GlowEffect.drawGlowRect(g, x0, y0, slot, slot, cReady, (0.24f + 0.34f * pulse) * a, 3f);
        else if (s == State.ACTIVE) GlowEffect.drawGlowRect(g, x0, y0, slot, slot, cActive, 0.22f * a, 3f);
        // Just-collected flash: a short bright white pulse on top.
        if (flash > 0.01f) GlowEffect.drawGlowRect(g, x0, y0, slot, slot, 0xFFFFFF, 0.6f * flash * a, 4f);
    }

    /** Draws a rung's texture, item or a placeholder grid centered in the slot. Items can't be drawn
     *  translucent, so with {@code dimWithCover} they are dimmed by a dark cover whose opacity grows as
     *  {@code alpha} falls. */
    private static void drawIcon(GuiGraphics g, int rung, int x0, int y0, int slot, float alpha, boolean dimWithCover) {
        // This leaves a 3-pixel margin on each side. For example, slot 20 gives side 14 at offset
        // 3.
        int side = slot - 6, px = x0 + (slot - side) / 2, py = y0 + (slot - side) / 2;
        ResourceLocation tex = ModernLoadoutCompat.texture(rung);
        ItemStack stack = ModernLoadoutCompat.icon(rung);
        if (tex != null) {
            // Draw the 24px texture with the given alpha, then restore the previous shader color.
            float[] c = RenderSystem.getShaderColor();
            final float r = c[0], gg = c[1], b = c[2], oldAlpha = c[3], a = Math.min(1f, alpha);
            try {
                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1f, 1f, 1f, a);
                // The texture is drawn as one whole 24x24 image, scaled to side.
                g.m_280411_(tex, px, py, side, side, 0f, 0f, 24, 24, 24, 24);
            } finally {
                RenderSystem.setShaderColor(r, gg, b, oldAlpha);
            }
        }
        else if (!stack.m_41619_()) {
            var pose = g.m_280168_();
            // Items are drawn at 16 pixels, so they are scaled by side/16.
            pose.m_85836_(); pose.m_252880_(px, py, 0); pose.m_85841_(side / 16f, side / 16f, 1f);
            g.m_280480_(stack, 0, 0); pose.m_85849_();
            if (dimWithCover && alpha < 1f) {
                // Fully covered at alpha 0, fading to nothing as alpha rises.
                int cover = Math.max(0, Math.min(255, Math.round((1f - Math.min(1f, alpha)) * 255)));
                g.m_280509_(px, py, px + side, py + side, (cover << 24) | 0x0A0D11);
            }
        } else {
            // Placeholder grid when the rung has neither texture nor item.
            int cell = Math.max(2, side / 2 - 2), bar = Math.max(1, side - 2 * cell);
            int bone = 0xE6E9ED;
            // The placeholder never goes below 35% opacity, even when the slot alpha is lower.
            int col = argb(bone, Math.min(1f, Math.max(alpha, 0.35f)));
            for (int r = 0; r < 2; r++) for (int c2 = 0; c2 < 2; c2++) {
                int gx = px + c2 * (cell + bar), gy = py + r * (cell + bar);
                g.m_280509_(gx, gy, gx + cell, gy + cell, col);
            }
        }
    }

    /** Selection reminder: every rung in a row above the group for selectionSeconds after a selection,
     *  blinking at first, then fading out. */
    private static void drawSelection(GuiGraphics g, int count, int slot, int gap, int columnH, long now) {
        long started = ModernLoadoutCompat.selectionStartMs();
        if (started <= 0) return;
        long elapsed = now - started, holdMs = KillstreakConfig.selectionSeconds * 1000L;
        // The reminder ends at holdMs + SELECTION_FADE_MS, even when selectionSeconds is 0.
        if (elapsed >= holdMs + SELECTION_FADE_MS) return; // expired: never stays on screen.
        float fade = elapsed < holdMs ? 1f : 1f - (elapsed - holdMs) / (float) SELECTION_FADE_MS;
        // The reminder switches between full and 0.30 every 120 ms for the first 720 ms, which is
        // six phases.
        float blink = elapsed < SELECTION_BLINK_MS ? ((elapsed / 120) % 2 == 0 ? 1f : 0.30f) : 1f;
        float a = fade * opacityMul();
        int accent = KillstreakConfig.barColor;        // one reminder color/glow because this is one group.
        // Single row above the group's column.
        int gy = -columnH - 8 - slot;
        for (int i = 0; i < count; i++) {
            // The row ends at x = 0, not at the slots' -10. For example, with count 3, rung 0
            // starts at -3*slot - 2*gap.
            int gx = -(count - i) * slot - (count - i - 1) * gap;
            float b = a * blink;
            if (panelOn()) HudPanel.draw(g, gx, gy, slot, slot, panelColor(), panelOpacity() * a);
            if (borderOn()) HudPanel.drawBorder(g, gx, gy, slot, slot, accent, 100 * b,
                    borderStyle(), borderLength(), borderOutset());
            // Icons use a without the blink, so only the border and glow blink.
            drawIcon(g, i, gx, gy, slot, a, false);
            GlowEffect.drawGlowRect(g, gx, gy, slot, slot, accent, 0.45f * b, 3f);
        }
    }

    /** Group opacity scales every visibility output; 0 = fully transparent. */
    private static float opacityMul() { return KillstreakConfig.slotStyle.opacity / 100f; }

    private static boolean panelOn() { return KillstreakConfig.slotStyle.panelEnabled; }
    private static boolean borderOn() { return true; }
    private static int panelColor() { return KillstreakConfig.slotStyle.panelColor; }
    private static double panelOpacity() { return KillstreakConfig.slotStyle.panelOpacity; }
    private static int borderColor() { return KillstreakConfig.slotStyle.borderColor; }
    private static double borderOpacity() { return KillstreakConfig.slotStyle.borderOpacity; }
    private static PanelBorderStyle borderStyle() { return KillstreakConfig.slotStyle.borderStyle; }
    private static int borderLength() { return KillstreakConfig.slotStyle.borderLength; }
    private static int borderOutset() { return KillstreakConfig.slotStyle.borderOutset; }

    private static int argb(int rgb, float a) {
        // The alpha is clamped so that values outside 0..1 cannot spill into the color bits.
        int alpha = Math.max(0, Math.min(255, Math.round(a * 255f)));
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }
}
