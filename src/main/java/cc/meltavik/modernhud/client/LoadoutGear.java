package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.compat.LrTacticalCompat;
import cc.meltavik.modernhud.config.ElementStyle;
import cc.meltavik.modernhud.config.PanelBorderStyle;
import cc.meltavik.modernhud.config.WeaponConfig;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;

/**
 * Side-gear panel docked beside the weapon HUD: an upper bar for the melee
 * item (or a shield) and a lower bar with two tracked throwable slots.
 */
final class LoadoutGear {

    /** Gap between the weapon bottom bar and the gear panel. */
    static final int GAP = 2;

    private static final int COLUMN_W = 66;
    private static final int V_GAP    = 2;
    private static final int H_GAP    = 2;
    private static final int BOTTOM   = 50;
    /** Width of a single lower slot. */
    private static final int SQUARE   = 32;
    /** Melee bar height. */
    private static final int MELEE_H  = 16;
    /** Corner-mask bits for {@link #box}. */
    private static final int TL = 1, TR = 2, BL = 4, BR = 8;
    /** Minimum interval between inventory scans. */
    private static final int SCAN_MS  = 200;
    /** Glow colour behind the icons. */
    private static final int ICON_GLOW = 15265008;

    /** One tracked slot: the kit item key, its last-seen icon, and its count. */
    private static final class Tracked {
        String key;             // grouping key; null = free slot
        net.minecraft.world.item.ItemStack icon = net.minecraft.world.item.ItemStack.f_41583_;
        int count;
    }

    // ---- slots 1 & 2, rescanned at most 5x / sec ----------------------------
    /** lower slot 1 / 2 */
    private static final Tracked[] SLOTS = { new Tracked(), new Tracked() };

    /** upper-bar item (melee or shield). */
    private static net.minecraft.world.item.ItemStack melee   = net.minecraft.world.item.ItemStack.f_41583_;
    private static net.minecraft.world.item.ItemStack meleeShown = net.minecraft.world.item.ItemStack.f_41583_;
    private static final EasedAnimator[] SLOT_VIS = {
            new EasedAnimator(220, EasedAnimator.Easing.CUBIC_IN_OUT),
            new EasedAnimator(220, EasedAnimator.Easing.CUBIC_IN_OUT),
            new EasedAnimator(220, EasedAnimator.Easing.CUBIC_IN_OUT)
    };
    /**
     * Starting a second in the past makes the first scan run right away and makes the first draw
     * fade in from zero.
     */
    private static long lastScan = -1000L, lastDraw = -1000L;

    // ---- panel animation ----------------------------------------------------
    private static final EasedAnimator WIDTH = new EasedAnimator(220, EasedAnimator.Easing.CUBIC_IN_OUT);
    private static long lastLayout = -1000L;
    private static final EasedAnimator VIS = new EasedAnimator(220, EasedAnimator.Easing.CUBIC_IN_OUT);

    static {
        VIS.snapTo(0f);
        WIDTH.snapTo(0f);
        for (EasedAnimator a : SLOT_VIS) a.snapTo(0f);
    }

    private LoadoutGear() {}

    /** Whether the side panel participates at all. */
    static boolean enabled() {
        return WeaponConfig.showGear && LrTacticalCompat.loaded();
    }

    /** Horizontal space the panel takes: animated with auto layout, fixed otherwise. */
    static int extraWidth() {
        if (!enabled()) return 0;
        // Manual layout always reserves GAP + COLUMN_W = 68 px, whether or not anything is shown.
        if (!WeaponConfig.gearAutoLayout) return GAP + COLUMN_W; // Manual: fixed.
        float w = WIDTH.update();
        // Widths under half a pixel count as collapsed, so the HUD takes no space once the panel
        // has faded out.
        return w < 0.5f ? 0 : Math.round(w);
    }

    // ---- layout -------------------------------------------------------------

    /** Number of slots the lower bar shows. */
    private static int wantedLower(boolean idle) {
        int n = 0;
        for (Tracked t : SLOTS) if (isWanted(t, idle)) n++;
        return n;
    }

    /** Whether a slot takes space in the panel; idle mode drops spent slots. */
    private static boolean isWanted(Tracked t, boolean idle) {
        // Slots with no key never take space; in idle mode, slots at zero count are dropped too.
        return t.key != null && (!idle || t.count > 0);
    }

    /** Panel width: full with a melee item, otherwise sized to the shown slots. */
    private static int contentWidth(boolean idle) {
        // With a melee item the upper bar spans the full column, so the panel is full width
        // whatever the lower slots hold.
        if (!melee.m_41619_()) return COLUMN_W;
        int n = wantedLower(idle);
        if (n == 0) return 0;
        // One shown slot needs 32 px; two need 32 + 2 + 32 = 66 px.
        return n == 1 ? SQUARE : COLUMN_W;
    }

    // ---- state update (main thread) -----------------------------------------

    static void update(LocalPlayer player, boolean idle) {
        scan(player);

        // Outward span = fixed gap + the content-sized bar width.
        long now   = Util.m_137550_();
        int content = contentWidth(idle);
        // The target includes GAP only when there is content, e.g. 2 + 32 = 34 for one slot, 2 +
        // 66 = 68 for a full panel.
        float target = content == 0 ? 0f : GAP + content;
        // After more than 300 ms without an update, the width jumps to its target instead of
        // animating from a stale value.
        if (now - lastLayout > 300L) WIDTH.snapTo(target);
        lastLayout = now;
        WIDTH.setDurationMs(WeaponConfig.gearStyle.fadeInMs);
        WIDTH.setTarget(target);
    }

    /** Re-detect gear at most 5x / sec, and carry tracked slots across scans. */
    private static void scan(LocalPlayer player) {
        long now = Util.m_137550_();
        // Scans run at most once per 200 ms, so slots and the upper bar lag inventory changes by
        // up to that long.
        if (now - lastScan < SCAN_MS) return;
        lastScan = now;

        Inventory inv = player.m_150109_();
        // Counts cover either the hotbar or the whole inventory.
        int limit = WeaponConfig.gearCountWholeInventory
                ? inv.f_35974_.size() : 9;
        net.minecraft.world.item.ItemStack meleeFound = net.minecraft.world.item.ItemStack.f_41583_;
        net.minecraft.world.item.ItemStack shieldFound = net.minecraft.world.item.ItemStack.f_41583_;
        java.util.Map<String, net.minecraft.world.item.ItemStack> found = new java.util.LinkedHashMap<>();
        java.util.Map<String, Integer> counts = new java.util.HashMap<>();
        for (int i = 0; i < limit; i++) {
            net.minecraft.world.item.ItemStack s = inv.m_8020_(i);
            LrTacticalCompat.Kind kind = LrTacticalCompat.kind(s);
            if (kind == LrTacticalCompat.Kind.NONE) continue;
            if (kind == LrTacticalCompat.Kind.MELEE) {
                // Melee only counts from the hotbar; keep the first candidate.
                if (i >= 9) continue;
                if (LrTacticalCompat.isShield(s)) {
                    if (shieldFound.m_41619_()) shieldFound = s;
                } else if (meleeFound.m_41619_()) {
                    meleeFound = s;
                }
                continue;
            }
            String key = LrTacticalCompat.key(s);
            // Counts add up every stack of a key in the scanned range, so three stacks of 4 show
            // as 12.
            counts.merge(key, s.m_41613_(), Integer::sum);
            // Only hotbar stacks can supply an icon or start tracking a key; the first hotbar
            // stack of each key wins.
            if (i < 9) found.putIfAbsent(key, s);
        }
        // Without a melee weapon, a hotbar shield uses the same upper slot.
        net.minecraft.world.item.ItemStack chosen = meleeFound.m_41619_() ? shieldFound : meleeFound;
        melee = chosen.m_41619_() ? net.minecraft.world.item.ItemStack.f_41583_
                : chosen.m_41777_();

        // Sync tracked slots: refresh icon and count.
        for (Tracked t : SLOTS) {
            if (t.key == null) continue;
            // Removing tracked keys leaves only newly appeared keys in found for the assignment
            // loop below.
            net.minecraft.world.item.ItemStack f = found.remove(t.key);
            // If the key is now only outside the hotbar, the last-seen icon is kept.
            if (f != null) t.icon = f.m_41777_(); // refresh in case the item object changed
            // Update count regardless — it may have reached 0 and need to dissolve.
            t.count = counts.getOrDefault(t.key, 0);
        }
        // Assign newly appeared items to free slots in inventory order. If both
        // slots are occupied, replace a depleted item — never a tracked item
        // that still has stock.
        for (java.util.Map.Entry<String, net.minecraft.world.item.ItemStack> e : found.entrySet()) {
            Tracked target = null;
            for (Tracked t : SLOTS) if (t.key == null) { target = t; break; }
            if (target == null) {
                // With both slots keyed, the first slot in array order whose count is zero or less
                // is reused.
                for (Tracked t : SLOTS) if (t.count <= 0) { target = t; break; }
            }
            // When both slots still hold stock, this and every later new key are skipped until a
            // slot runs out on a later scan.
            if (target == null) return;
            target.key  = e.getKey();
            target.icon = e.getValue().m_41777_();
            target.count = counts.getOrDefault(e.getKey(), e.getValue().m_41613_());
        }
    }

    /** Whether {@code stack} is part of the side loadout. */
    static boolean isGearItem(net.minecraft.world.item.ItemStack stack) {
        return enabled() && LrTacticalCompat.kind(stack) != LrTacticalCompat.Kind.NONE;
    }

    // ---- rendering ----------------------------------------------------------

    static void draw(GuiGraphics g, int x0, boolean idle) {
        ElementStyle st = WeaponConfig.gearStyle;
        long now = Util.m_137550_();
        // If drawing stopped for over 300 ms, the panel fades in again from zero.
        if (now - lastDraw > 300L) VIS.snapTo(0f);
        lastDraw = now;
        VIS.setDurationMs(st.fadeInMs);
        VIS.setTarget(1f);
        float vis = VIS.update();
        float a = st.alpha(vis);
        if (a <= 0.01f) return;

        Font font = Minecraft.m_91087_().f_91062_;

        // Standard: melee bar on top, two square slots below.
        // Idle: melee bar and a thin slot row, centred within the slot height.
        int secH   = MELEE_H;
        // Idle centres a 16 px bar in the 32 px slot height: meleeY = (32 - 16) / 2 = 8, so lowerY
        // = 8 + 16 + 2 = 26; standard lowerY is 16 + 2 = 18.
        int meleeY = idle ? (SQUARE - secH) / 2 : 0;
        int meleeH = idle ? secH : MELEE_H;
        int lowerY = idle ? (meleeY + secH + V_GAP) : (MELEE_H + V_GAP);
        int lowerH = idle ? secH : SQUARE;
        int w0     = SQUARE;
        // The second slot gets the rest of the column: 66 - 2 - 32 = 32 px.
        int w1     = COLUMN_W - H_GAP - w0;

        // ===== UPPER BAR (melee item) =====
        if (!melee.m_41619_()) meleeShown = melee;
        // SLOT_VIS[0] is the upper bar; SLOT_VIS[1] and SLOT_VIS[2] belong to the two lower slots.
        EasedAnimator mv = SLOT_VIS[0];
        mv.setDurationMs(melee.m_41619_() ? st.fadeOutMs : st.fadeInMs);
        mv.setTarget(melee.m_41619_() ? 0f : 1f);
        float meleeVis = mv.update();
        if (meleeVis > 0.01f && !meleeShown.m_41619_()) {
            float av = vis * meleeVis;
            float aa = st.alpha(av);
            box(g, x0, meleeY, COLUMN_W, meleeH, TR | BR, st, av);
            int meleeIconPx = 14;
            // The 14 px icon (scale 14/16) is right-aligned with a 4 px margin.
            float ix = x0 + COLUMN_W - meleeIconPx - 4f;
            float iy = meleeY + (meleeH - meleeIconPx) / 2f;
            if (WeaponConfig.gearGlow)
                GlowEffect.drawBloom(g, ix + meleeIconPx / 2f, iy + meleeIconPx / 2f, 12f,
                        ICON_GLOW, 0.24f * aa);
            drawItem(g, meleeShown, ix, iy, meleeIconPx / 16f, aa);
        }

        // ===== LOWER BAR (tracked slots) =====
        // With auto layout, present slots pack to the left; otherwise each slot
        // keeps its array position.
        int packed = 0;
        for (int i = 0; i < SLOTS.length; i++) {
            Tracked t = SLOTS[i];
            boolean spent = t.count <= 0;
            boolean present = t.key != null && (!idle || !spent);
            // pos is read before packed is incremented, so the first present slot gets position 0.
            int pos = WeaponConfig.gearAutoLayout ? packed : i;
            if (present) packed++;
            EasedAnimator sv = SLOT_VIS[i + 1];
            sv.setDurationMs(present ? st.fadeInMs : st.fadeOutMs);
            sv.setTarget(present ? 1f : 0f);
            float slotVis = sv.update();
            // A slot that is still present but has run out keeps drawing, dimmed, outside idle
            // mode.
            if (t.key == null || slotVis <= 0.01f) continue;
            float av = vis * slotVis;
            float aa = st.alpha(av);
            int w    = (pos == 0 ? w0 : w1);
            // Position 1 starts after the first slot and the gap: x0 + 32 + 2.
            int x    = x0 + (pos == 0 ? 0 : w0 + H_GAP);
            // Both bottom corners get a dot; the top dot sits on the outer
            // corner, or on the inner one when configured.
            int top = pos == 0 ? TL : TR;
            if (WeaponConfig.gearTopDotInner) top = pos == 0 ? TR : TL;
            int corners = BL | BR | top;
            box(g, x, lowerY, w, lowerH, corners, st, av);
            // Spent items draw dimmed; idle mode shrinks the icon to 75% and
            // anchors it to the left.
            float iconScale = idle ? 0.75f : 1f;
            // Idle icons are round(16 * 0.75) = 12 px.
            int iconPx = Math.round(16 * iconScale);
            float ix;
            float iy;
            if (idle) {
                ix = x + 2f;
                iy = lowerY + (lowerH - iconPx) / 2f;
            } else {
                ix = x + w - iconPx - 3f;
                iy = lowerY + 3f;
            }
            if (WeaponConfig.gearGlow && !spent)
                GlowEffect.drawBloom(g, ix + iconPx / 2f, iy + iconPx / 2f, 12f,
                        ICON_GLOW, 0.24f * aa);
            drawItem(g, t.icon, ix, iy, iconScale, spent ? aa * 0.28f : aa);
            int shown = Math.min(99, Math.max(0, t.count));
            // The count is clamped to 0..99 and padded to two digits, e.g. 5 shows as "05" and 150
            // as "99".
            String countText = shown < 10 ? "0" + shown : Integer.toString(shown);
            int countAlpha = Math.max(1, Math.round(Math.min(1f, aa) * 255f));
            int countColor = (countAlpha << 24) | (WeaponConfig.reserveColor & 0xFFFFFF);
            // Idle: count right of the icon; otherwise in the lower left.
            int tx; int ty;
            if (idle) {
                tx = x + 2 + iconPx + 2;
                ty = lowerY + (lowerH - font.f_92710_) / 2;
            } else {
                tx = x + 4;
                ty = lowerY + lowerH - font.f_92710_ - 2;
            }
            HudText.text(g, font, countText, tx, ty, countColor, true);
        }
    }

    /** Panel (optional) + border; dot styles mark only the masked corners. */
    private static void box(GuiGraphics g, int x, int y, int w, int h,
                            int corners, ElementStyle st, float vis) {
        float a = st.alpha(vis);
        if (st.panelEnabled) HudPanel.draw(g, x, y, w, h, st.panelColor, st.panelOpacity * a);
        PanelBorderStyle bs = st.borderStyle;
        if (bs == PanelBorderStyle.NONE) return;
        if (bs == PanelBorderStyle.DOTS || bs == PanelBorderStyle.BOTTOM_DOTS
                || bs == PanelBorderStyle.FRAME) {
            // FRAME: a faint full ring under the corner dots.
            if (bs == PanelBorderStyle.FRAME)
                HudPanel.drawBorder(g, x, y, w, h, st.borderColor, st.borderOpacity * a * 0.35,
                        PanelBorderStyle.FULL, 1, 0);
            // The dot size is at least 1 px and at most a third of the shorter side, e.g. at most
            // 5 px on a 32x16 box.
            int size = Math.min(Math.max(1, st.borderLength),
                    Math.max(1, Math.min(w, h) / 3));
            // Opacity runs 0..100 and maps to 0..255 alpha: 100 * 2.55 = 255.
            int alpha = (int) Math.round(Math.min(100, st.borderOpacity * a) * 2.55);
            if (alpha <= 0) return;
            int c = (alpha << 24) | (st.borderColor & 0xFFFFFF);
            if ((corners & TL) != 0) g.m_280509_(x, y, x + size, y + size, c);
            if ((corners & TR) != 0) g.m_280509_(x + w - size, y, x + w, y + size, c);
            if ((corners & BL) != 0) g.m_280509_(x, y + h - size, x + size, y + h, c);
            if ((corners & BR) != 0) g.m_280509_(x + w - size, y + h - size, x + w, y + h, c);
        } else {
            HudPanel.drawBorder(g, x, y, w, h, st.borderColor, st.borderOpacity * a,
                    bs, st.borderLength, st.borderOutset);
        }
    }

    /** Render the item at (x,y), scaled by {@code scale}, with the given alpha. */
    private static void drawItem(GuiGraphics g, net.minecraft.world.item.ItemStack stack,
                                 float x, float y, float scale, float alpha) {
        float[] cur = com.mojang.blaze3d.systems.RenderSystem.getShaderColor();
        // The colour values are copied before the shader colour is changed, so the finally block
        // can restore them.
        float[] prev = { cur[0], cur[1], cur[2], cur[3] };
        com.mojang.blaze3d.vertex.PoseStack ps = g.m_280168_();
        ps.m_85836_();
        try {
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f,
                    Math.max(0f, Math.min(1f, alpha)));
            // Translating first, then scaling, keeps the icon's top-left at (x, y) whatever the
            // scale.
            ps.m_252880_(x, y, 0f);
            ps.m_85841_(scale, scale, 1f);
            g.m_280480_(stack, 0, 0);
        } finally {
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(prev[0], prev[1], prev[2], prev[3]);
            // This pops the push made before the try, even if rendering throws.
            ps.m_85849_();
        }
    }

}
