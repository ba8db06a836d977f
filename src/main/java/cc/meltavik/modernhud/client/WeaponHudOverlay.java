package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.compat.SuperbWarfareCompat;
import cc.meltavik.modernhud.client.compat.TaczCompat;
import cc.meltavik.modernhud.config.GlowQuality;
import cc.meltavik.modernhud.config.HeatDisplayMode;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.config.WeaponHudSource;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Arrays;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Weapon HUD for TACZ guns: ammo info box, primary/secondary weapon icons and the fire-mode toast.
 */
public class WeaponHudOverlay implements IGuiOverlay {
    private static final ResourceLocation FIRE_ICON_SEMI = new ResourceLocation("modernhud", "textures/hud/fire_mode_semi.png");
    private static final ResourceLocation FIRE_ICON_AUTO = new ResourceLocation("modernhud", "textures/hud/fire_mode_auto.png");
    private static final ResourceLocation FIRE_ICON_BURST = new ResourceLocation("modernhud", "textures/hud/fire_mode_burst.png");

    private static final int PAD = 6;          // inner padding around the icon / texts
    static final int ICON_BOX_W = 64;         // weapon icon box
    static final int ICON_BOX_H = 32;
    static final int SECONDARY_GAP = 2;       // gap between primary icon and secondary weapon strip
    static final int SECONDARY_BOX_H = 16;
    /** Total content height of the stacked layout (primary icon + gap + secondary strip). */
    static final int CONTENT_H = ICON_BOX_H + SECONDARY_GAP + SECONDARY_BOX_H; // 50

    private static final int FIRE_ICON_SIZE = 7;
    private static final int FIRE_ICON_W = 14;    // unused
    private static final int FIRE_CELL_W = 21;
    private static final int FIRE_CELL_H = 10;
    private static final int FIRE_RIGHT_INSET = 10;
    // Info box vertical padding around the content rows.
    private static final int INFO_PAD_Y = 3;
    private static final int AMMO_TEXT_RAISE = 3;
    private static final float RESERVE_ICON_BOOST = 1.05f;
    private static final int FIRE_ICON_TEX_SIZE = 128;
    private static final int FIRE_ICON_CROP_U = 33;
    private static final int FIRE_ICON_CROP_V = 30;
    private static final int FIRE_ICON_CROP_W = 68;
    private static final int FIRE_ICON_CROP_H = 68;
    private static final int ATTACHMENT_DOT_SIZE = 4;
    private static final int ATTACHMENT_DOT_GAP = 3;
    static final int CHIP_PAD_X = 4;
    private static final int CHIP_PAD_Y = 2;

    private ResourceLocation currentGunId;
    private ResourceLocation secondaryGunId;

    // Per-icon fire-mode cell, scaled by the "Info box scale" slider.
    private static float contentScale() { return WeaponConfig.infoContentScale / 100f; }
    /**
     * Example: at 100% the cell is 21 by 10; at 50% it is round(10.5) = 11 by 5, raised to 6; the
     * floors of 10 and 6 keep cells usable at low scales.
     */
    private static int fireCellW() { return Math.max(10, Math.round(FIRE_CELL_W * contentScale())); }
    private static int fireCellH() { return Math.max(6, Math.round(FIRE_CELL_H * contentScale())); }

    // Slide + glow on switch
    private long switchAnimStartMs = Long.MIN_VALUE / 4;
    private static final long PUSH_ANIM_MS = 220;
    // Soft colored pulse behind the displayed gun right after it's (re)picked.
    private static final long SWITCH_GLOW_MS = 400;
    // Fire-mode change → briefly show "FIRE TYPE: <MODE>" in the center.
    private String lastFireModeSeen;
    /**
     * Same far-past start as the other timers, so no toast is pending before the first real
     * change.
     */
    private long fireModeChangeStartMs = Long.MIN_VALUE / 4;
    // Throttle for re-syncing TACZ's own gun HUD so the config isn't rewritten every frame.
    private static final long VANILLA_HUD_REASSERT_MS = 1000;
    /**
     * Starting far in the past lets the first throttled call through at once; a quarter of
     * Long.MIN_VALUE keeps "now minus start" from overflowing a long, which the raw minimum would
     * do.
     */
    private long lastVanillaHudReassertMs = Long.MIN_VALUE / 4;

    // Context suppression: while spectating or riding a vehicle, TACZ's own gun HUD is kept off
    // (re-asserted at most once per second).
    private boolean contextSuppressed;
    private long lastContextSuppressMs = Long.MIN_VALUE / 4;
    private static final long NEUTRAL_SCAN_INTERVAL_MS = 250; // throttle the hotbar scan

    /**
     * Keeps TACZ's own gun HUD off while the player spectates or rides, and hands control back to
     * the configured source once neither applies.
     */
    private void updateContextSuppression(boolean want) {
        if (want) {
            long now = Util.m_137550_();
            // Re-assert at most once/second while suppressed.
            if (!contextSuppressed || now - lastContextSuppressMs >= VANILLA_HUD_REASSERT_MS) {
                contextSuppressed = true;
                lastContextSuppressMs = now;
                TaczCompat.setVanillaGunHudEnabled(false);
            }
        } else if (contextSuppressed) {
            // Context left → restore the HUD source the user prefers.
            contextSuppressed = false;
            // Runs once on leaving, since contextSuppressed is cleared here.
            WeaponConfig.syncHudSource();
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        if (!TaczCompat.loaded()) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        boolean spectating = player.m_5833_();
        boolean mounted = SuperbWarfareCompat.isInVehicle(player);
        // Keep the context-suppression state current every frame, before the config gates below.
        updateContextSuppression(spectating || mounted);

        if (!WeaponConfig.enabled) return;                                                  // module off
        if (Minecraft.m_91087_().f_91066_.f_92062_ && !WeaponConfig.ignoreHideGui) return; // F1 (unless overridden)
        // Clearing currentGunId means the next held gun counts as a fresh pick, replaying the
        // slide, glow and fire-mode toast, and it is not pushed into the secondary slot.
        if (spectating) {                                                                   // hide entirely
            currentGunId = null;
            return;
        }
        if (mounted) {                                                                      // hide when in a vehicle
            currentGunId = null;
            return;
        }

        // Prefer a held TACZ gun. If a loadout gear item is in hand while a gun was showing,
        // keep showing that gun (found in the hotbar).
        ItemStack held = player.m_21205_();
        // Only when a gun was already on display (currentGunId set) and the hand holds loadout
        // gear; the gun is then looked up by id in the hotbar, and if it is gone the gear stack
        // falls through to the neutral view below.
        if (!held.m_41619_() && !TaczCompat.isGun(held) && currentGunId != null && LoadoutGear.isGearItem(held)) {
            ItemStack keep = findInHotbar(player.m_150109_(), currentGunId);
            if (keep != null) held = keep;
        }
        if (held.m_41619_() || !TaczCompat.isGun(held)) {
            // Same reset as above: the next gun is treated as a new pick, and the cleared id does
            // not overwrite the secondary slot.
            currentGunId = null;
            renderNeutral(g, player, screenWidth, screenHeight);
            return;
        }

        Font font = Minecraft.m_91087_().f_91062_;

        // Track the hotbar so the other weapon can be shown as the secondary.
        trackWeaponSlots(player, held);
        reassertVanillaHudOff(); // throttled re-sync of TACZ's own gun HUD

        // Fire-mode change detection.
        String heldFireMode = TaczCompat.fireMode(held);
        // This runs after trackWeaponSlots, which clears lastFireModeSeen on a switch, so a new
        // gun's mode is never taken for a change. A null on either side also skips the toast.
        if (lastFireModeSeen != null && heldFireMode != null && !heldFireMode.equals(lastFireModeSeen)) {
            fireModeChangeStartMs = Util.m_137550_();
        }
        lastFireModeSeen = heldFireMode;

        int w = WeaponConfig.frameWidth;
        int h = WeaponConfig.frameHeight;
        // Loadout gear on the side increases the total width of the widget.
        if (LoadoutGear.enabled()) {
            LoadoutGear.update(player, false);
        }
        int gearBlockW = LoadoutGear.extraWidth();
        int totalW = w + gearBlockW;
        // Positioned with the gear width included, so right and bottom anchors keep the whole
        // widget, gear block too, on screen.
        int[] pos = resolvePosition(screenWidth, screenHeight, totalW, h, effectiveScale(g));
        int basex = pos[0];
        int basey = pos[1];

        // Icon box at the right of the frame; the info box ends just left of it.
        int iconBoxX = w - ICON_BOX_W;
        int infoRight = iconBoxX - WeaponConfig.infoBoxGap;

        // Switch feedback — slide. animT: 0=just-switched → 1=settled.
        long nowMs = Util.m_137550_();
        long switchElapsed = nowMs - switchAnimStartMs;
        int slideY = 0;
        if (WeaponConfig.showSwitchSlide) {
            // Negative elapsed clamps to 0 and anything past 220 ms settles at 1. Example: 110 ms
            // gives animT 0.5, easeOut 1 - 0.5^5 = 0.96875, so a 16 px slide distance yields
            // round(0.5) = 1 px of offset.
            float animT = switchElapsed >= PUSH_ANIM_MS ? 1f : Math.max(0f, switchElapsed / (float) PUSH_ANIM_MS);
            float ii = 1f - animT;
            float easeOut = 1f - ii * ii * ii * ii * ii;
            slideY = Math.round((1f - easeOut) * WeaponConfig.switchSlideDistance);
        }

        // Soft colored pulse on the icon box, right after pickup/switch.
        float switchGlowAlpha = 0f;
        if (WeaponConfig.showWeaponGlow && switchElapsed >= 0 && switchElapsed < SWITCH_GLOW_MS) {
            // Quadratic fade over 400 ms: at 200 ms t is 0.5 and the alpha 0.25.
            float t = 1f - switchElapsed / (float) SWITCH_GLOW_MS;
            switchGlowAlpha = t * t;
        }
        // Border flash on switch — its own duration (switchBorderFlashMs), independent of the pulse.
        float switchBorderFlashAlpha = 0f;
        // The elapsed >= 0 and elapsed < switchBorderFlashMs checks together mean the divisor
        // below is positive whenever this branch runs; a flash time of zero or less just disables
        // the flash.
        if (WeaponConfig.showSwitchBorderFlash && switchElapsed >= 0 && switchElapsed < WeaponConfig.switchBorderFlashMs) {
            float f = 1f - switchElapsed / (float) WeaponConfig.switchBorderFlashMs;
            switchBorderFlashAlpha = f * f;
        }

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(basex, basey, 0);
        float s = effectiveScale(g);
        pose.m_85841_(s, s, 1f);
        // Integer division; a frame shorter than CONTENT_H (50) gives a negative shift and moves
        // the content upward.
        pose.m_252880_(0, (h - CONTENT_H) / 2, 0); // vertically center the content block

        // Info box (ammo, name, fire mode) left of the icon.
        drawInfoBox(g, font, player, held, infoRight);

        // Icon column: primary icon (slides on switch), then the secondary slot below it.
        pose.m_85836_();
        pose.m_252880_(0, slideY, 0);
        drawPrimaryIcon(g, held, iconBoxX, 0, ICON_BOX_W, ICON_BOX_H, switchGlowAlpha, switchBorderFlashAlpha);
        drawHeatFlash(g, held, iconBoxX, 0, ICON_BOX_W, ICON_BOX_H); // edge flash as heat rises (FLASH mode)
        if (WeaponConfig.showAttachmentDots) {
            drawAttachmentDots(g, held, iconBoxX, 0, ICON_BOX_W); // tiny dots = equipped attachments
        }
        if (WeaponConfig.showSecondary) drawSecondaryWeapon(g, player, iconBoxX, ICON_BOX_H + SECONDARY_GAP);
        // Popped before the gear is drawn, so the gear block does not slide with the icon column.
        pose.m_85849_();

        // Loadout gear beside the frame, at x = w + 2.
        if (LoadoutGear.enabled()) {
            LoadoutGear.draw(g, w + LoadoutGear.GAP, false);
        }
        // Popped before the toast, which is laid out in plain screen coordinates.
        pose.m_85849_();

        // Fire-mode change toast — "FIRE TYPE: <MODE>" in the center (drawn outside the widget pose).
        if (WeaponConfig.showFireTypeFlash) {
            drawFireTypeFlash(g, font, held, screenWidth, screenHeight);
        }
    }

    /** Re-syncs TACZ's own gun HUD with the configured source. Throttled — see field note. */
    private void reassertVanillaHudOff() {
        long now = Util.m_137550_();
        // Throttled to once per second; the far-past start lets the first call through.
        if (now - lastVanillaHudReassertMs < VANILLA_HUD_REASSERT_MS) return;
        lastVanillaHudReassertMs = now;
        WeaponConfig.syncHudSource();
    }

    /** With no gun to show, turns TACZ's own gun HUD back on when the preferred source is ModernHUD. */
    private void restoreVanillaHudIfIdle() {
        // Only restores when ModernHUD is the preferred source; other preferences are left
        // untouched here.
        if (WeaponConfig.preferredHudSource == WeaponHudSource.MODERNHUD) {
            TaczCompat.setVanillaGunHudEnabled(true);
        }
    }

    // ─── Neutral state — shown when not holding a gun: the first two hotbar guns, icon-only ──────────
    private ResourceLocation[] cachedNeutralGuns = new ResourceLocation[0];
    private long lastNeutralScanMs = Long.MIN_VALUE / 4;
    private static final int HEAT_BAR_H = 3;
    private static final float HEAT_BAR_WIDTH_FRACTION = 0.55f;

    // Ammo-glow halo color and intensity (alpha) set by drawAmmoGlow, consumed by the next number draw.
    private int haloRgb;
    private float haloAlpha;

    private void renderNeutral(GuiGraphics g, LocalPlayer player, int screenWidth, int screenHeight) {
        if (!WeaponConfig.enabled) return;           // module off
        if (!TaczCompat.loaded()) return;             // TACZ icons unavailable
        if (Minecraft.m_91087_().f_91066_.f_92062_ && !WeaponConfig.ignoreHideGui) return; // F1 (unless overridden)

        // Throttle the hotbar scan.
        long nowScan = Util.m_137550_();
        // The hotbar is rescanned at most every 250 ms, so changes show up within that delay; the
        // far-past start forces a scan on the first neutral frame.
        if (nowScan - lastNeutralScanMs >= NEUTRAL_SCAN_INTERVAL_MS) {
            lastNeutralScanMs = nowScan;
            cachedNeutralGuns = findGunsInHotbarOrdered(player.m_150109_(), 2);
        }
        ResourceLocation[] guns = cachedNeutralGuns;

        // With no gun in the hotbar TACZ's own HUD may be turned back on and nothing is drawn;
        // otherwise it is kept in sync like the gun view.
        if (guns.length == 0) { restoreVanillaHudIfIdle(); return; }
        reassertVanillaHudOff();

        int w = WeaponConfig.frameWidth;
        if (LoadoutGear.enabled()) {
            LoadoutGear.update(player, true);
        }
        int[] pos = resolvePosition(screenWidth, screenHeight,
                w + LoadoutGear.extraWidth(), WeaponConfig.frameHeight, effectiveScale(g));

        int iconBoxX = w - ICON_BOX_W; // right column, flush to the frame's right edge

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(pos[0], pos[1], 0);
        float s = effectiveScale(g);
        pose.m_85841_(s, s, 1f);
        pose.m_252880_(0, (WeaponConfig.frameHeight - CONTENT_H) / 2, 0);

        // Main gun first, the other directly below it.
        int firstY = 8;
        // The second gun sits 18 px lower (strip height plus gap), ending at 42, inside the 50 px
        // content block.
        drawNeutralIcon(g, player, guns[0], iconBoxX, firstY);
        if (guns.length > 1) {
            drawNeutralIcon(g, player, guns[1], iconBoxX, firstY + SECONDARY_BOX_H + SECONDARY_GAP);
        }

        if (LoadoutGear.enabled()) {
            LoadoutGear.draw(g, w + LoadoutGear.GAP, true);
        }
        pose.m_85849_();
    }

    /** Up to {@code max} distinct gun ids in hotbar order (slots 0..8). A gun whose id duplicates an
     *  earlier hotbar slot is skipped. */
    private ResourceLocation[] findGunsInHotbarOrdered(Inventory inv, int max) {
        // Results keep hotbar order and are capped at max; ids are compared with equals, so two
        // copies of the same gun count once.
        ResourceLocation[] arr = new ResourceLocation[max];
        int i = 0;
        for (int s = 0; s < 9 && i < max; s++) {
            ItemStack st = inv.m_8020_(s);
            if (st.m_41619_()) continue;
            ResourceLocation id = TaczCompat.gunId(st);
            if (id == null) continue;
            boolean dup = false;
            for (int j = 0; j < i; j++) if (arr[j].equals(id)) { dup = true; break; }
            if (dup) continue;
            arr[i++] = id;
        }
        // Trimmed to the number found, so callers can rely on length: no gun gives an empty array.
        return i == max ? arr : Arrays.copyOf(arr, i);
    }

    /** Theme panel + border box behind the primary weapon icon. */
    private void drawChipBox(GuiGraphics g, int bx, int by, int bw, int bh, double alphaMul) {
        if (!WeaponConfig.showPanel) return;
        HudPanel.draw(g, bx, by, bw, bh, WeaponConfig.panelColor, WeaponConfig.panelOpacity * alphaMul);
        HudPanel.drawBorder(g, bx, by, bw, bh, WeaponConfig.borderColor, WeaponConfig.borderOpacity * alphaMul,
                WeaponConfig.borderStyle, WeaponConfig.borderLength, WeaponConfig.borderOutset);
    }

    /**
     * Box for a carried (secondary / neutral) weapon: the theme panel with the bottom dots track
     * (HudPanel.drawBottomDots) instead of the full border.
     */
    private void drawSecondaryChipBox(GuiGraphics g, int bx, int by, int bw, int bh, double alphaMul) {
        if (!WeaponConfig.showPanel) return;
        HudPanel.draw(g, bx, by, bw, bh, WeaponConfig.panelColor, WeaponConfig.panelOpacity * alphaMul);
        HudPanel.drawBottomDots(g, bx, by, bw, bh, WeaponConfig.borderColor,
                WeaponConfig.borderOpacity * alphaMul, WeaponConfig.secondaryDotSize);
    }

    private void trackWeaponSlots(LocalPlayer player, ItemStack held) {
        ResourceLocation id = TaczCompat.gunId(held);
        if (id == null) return;
        if (!id.equals(currentGunId)) {
            // The displaced gun becomes the secondary only if one was showing; after a reset to
            // null the secondary is left for the hotbar lookup below.
            if (currentGunId != null && !currentGunId.equals(id)) {
                secondaryGunId = currentGunId;
            }
            currentGunId = id;
            switchAnimStartMs = Util.m_137550_();
            lastFireModeSeen = null; // don't toast a spurious change for the newly-picked gun
        }
        // Switching back to the gun that was the secondary clears it, so the strip never shows the
        // held gun.
        if (id.equals(secondaryGunId)) {
            secondaryGunId = null;
        }
        // Refilled from the first other distinct gun id in slots 0..8 whenever the remembered
        // secondary has left the hotbar; stays null if no other gun is there.
        if (secondaryGunId == null || findInHotbar(player.m_150109_(), secondaryGunId) == null) {
            secondaryGunId = findOtherGunInHotbar(player.m_150109_(), id);
        }
    }

    /**
     * Returns the id of the first hotbar gun whose id differs from exclude, or null when there is
     * none.
     */
    private ResourceLocation findOtherGunInHotbar(Inventory inv, ResourceLocation exclude) {
        for (int s = 0; s < 9; s++) {
            ItemStack st = inv.m_8020_(s);
            if (st.m_41619_()) continue;
            ResourceLocation id = TaczCompat.gunId(st);
            if (id != null && !id.equals(exclude)) return id;
        }
        return null;
    }

    /** One ammo-row's measured pieces (see {@link #ammoRow}). */
    private record AmmoRow(String magText, int magColor, boolean low,
                           float ammoScale, float reserveScale, String reserveText, boolean hasReserve,
                           float magW, float sepW, float reserveW, int ammoRowH, int reserveRowH,
                           int iconW, int iconGap, float ammoRowW, int reserveColor) {}

    /**
     * Measure the magazine/reserve row. The two text scales are snapped jointly via
     * {@code HudText.snapPair}; the reserve asks for the ammo scale minus reserveScaleOffset.
     */
    private AmmoRow ammoRow(GuiGraphics g, Font font, LocalPlayer player, ItemStack held) {
        int mag = TaczCompat.magAmmo(player, held);
        int magCap = TaczCompat.magCapacity(held);
        String magText = ammoString(mag);
        // A capacity of zero or less never counts as low. Example: 6 rounds of 30 is 20%, which is
        // low at a threshold of 20.
        boolean low = magCap > 0 && (100.0 * mag / magCap) <= WeaponConfig.lowAmmoThresholdPercent;
        int magColor = (low ? WeaponConfig.ammoLowColor : WeaponConfig.ammoColor) | 0xFF000000;
        double ammoScaleV = WeaponConfig.ammoTextScale * contentScale();
        // The reserve never asks for less than 0.3. Example: ammo 2.0 with an offset of 0.5 gives
        // 1.5, before snapPair adjusts both.
        double reserveScaleV = Math.max(0.3, ammoScaleV - WeaponConfig.reserveScaleOffset);
        float[] pair = HudText.snapPair(g, ammoScaleV, reserveScaleV);
        float ammoScale = pair[0];
        float reserveScale = pair[1];
        String reserveText = WeaponConfig.showReserveAmmo ? reserveString(player, held) : "";
        boolean hasReserve = !reserveText.isEmpty();
        String sep = " | ";
        float magW = font.m_92895_(magText) * ammoScale;
        float sepW = hasReserve ? font.m_92895_(sep) * reserveScale : 0f;
        float reserveW = hasReserve ? font.m_92895_(reserveText) * reserveScale : 0f;
        int ammoRowH = Math.round(font.f_92710_ * ammoScale);
        int reserveRowH = Math.round(font.f_92710_ * reserveScale);
        // Ammo-type icon next to the reserve count: iconW is its pixel size, scaled off the reserve
        // text height; iconGap the space before it. 0 when there's no reserve or the icon is off.
        int iconW = 0, iconGap = 0;
        if (hasReserve && WeaponConfig.showAmmoTypeIcon) {
            // Example: a reserve row 9 px high at icon scale 1.0 gives round(9 × 1.05) =
            // round(9.45) = 9 px; never below 1.
            iconW = Math.max(1, Math.round((float) reserveRowH * (float) WeaponConfig.ammoTypeIconScale * RESERVE_ICON_BOOST));
            iconGap = 4;
        }
        float ammoRowW = magW + sepW + reserveW + iconGap + iconW;
        // Reserve opacity slider 0–100% → 0–255 alpha.
        int reserveAlpha = Math.max(1, (int) Math.round(WeaponConfig.reserveOpacity * 2.55));
        int reserveColor = (reserveAlpha << 24) | (WeaponConfig.reserveColor & 0xFFFFFF);
        return new AmmoRow(magText, magColor, low, ammoScale, reserveScale, reserveText, hasReserve,
                magW, sepW, reserveW, ammoRowH, reserveRowH, iconW, iconGap, ammoRowW, reserveColor);
    }

    /** Render one measured ammo row: box, glow, and the right-aligned row. Returns the Y just below the row. */
    private int drawAmmoRow(GuiGraphics g, Font font, AmmoRow r, int boxX, int boxY, int boxW, int boxH,
                            int rightEdge, int rowTop) {
        String magText = r.magText();
        int magColor = r.magColor();
        boolean low = r.low();
        float ammoScale = r.ammoScale();
        float reserveScale = r.reserveScale();
        String reserveText = r.reserveText();
        boolean hasReserve = r.hasReserve();
        float magW = r.magW();
        float sepW = r.sepW();
        float reserveW = r.reserveW();
        int ammoRowH = r.ammoRowH();
        int reserveRowH = r.reserveRowH();
        int iconW = r.iconW();
        int iconGap = r.iconGap();
        float ammoRowW = r.ammoRowW();
        int reserveColor = r.reserveColor();

        HudPanel.drawStyled(g, boxX, boxY, boxW, boxH, WeaponConfig.infoBoxStyle, 1f);

        // With the caller passing digitTop + AMMO_TEXT_RAISE - INFO_PAD_Y as rowTop, the two
        // constants cancel and the digits start exactly at digitTop.
        int digitTopY = rowTop + INFO_PAD_Y - AMMO_TEXT_RAISE;
        // The row is laid out right to left: ammo-type icon, gap, reserve text, separator, then
        // the magazine count, each moving the cursor left by its width.
        float cursor = rightEdge - CHIP_PAD_X; // start at the right edge (inside the box's right padding)

        drawAmmoGlow(g, boxX, boxY, boxW, boxH, digitTopY, ammoRowH, low);
        if (hasReserve && WeaponConfig.showAmmoTypeIcon) {
            cursor -= iconW;
            int iconY = digitTopY + (ammoRowH - iconW) / 2;
            drawAmmoTypeIcon(g, Math.round(cursor), iconY, iconW,
                    WeaponConfig.reserveColor, (float) (WeaponConfig.reserveOpacity / 100.0));
            cursor -= iconGap;
        }
        if (hasReserve) {
            // Centers the smaller reserve text vertically on the taller magazine row, using float
            // division.
            float reserveY = digitTopY + (ammoRowH - Math.round(font.f_92710_ * reserveScale)) / 2f;
            cursor -= reserveW;
            // Optional tile behind the reserve text, in the weapon glow color.
            boolean reserveTile = WeaponConfig.ammoGlowReservePanel
                    && WeaponConfig.ammoGlowReservePanelOpacity > 0;
            if (reserveTile) {
                float digitH = 7f * reserveScale;
                float px = 2.5f * reserveScale;
                float ph = Math.max(2f, digitH * WeaponConfig.ammoGlowReservePanelHeight / 100f);
                // Bottom edge at the digit baseline; height by the slider.
                float py = reserveY + digitH - ph;
                int ta = Math.max(1, Math.min(255, Math.round(WeaponConfig.ammoGlowReservePanelOpacity * 2.55f)));
                PixelDraw.fillUnits(g, cursor - px, py, reserveW + 2f * px, ph,
                        (ta << 24) | (WeaponConfig.weaponGlowColor & 0xFFFFFF));
            }
            // The halo belongs to the magazine number only.
            float savedHalo = haloAlpha;
            // drawZeroPaddedNumber reads the haloAlpha field, so it is zeroed for the reserve draw
            // and restored afterwards for the magazine number.
            haloAlpha = 0f;
            drawZeroPaddedNumber(g, font, reserveText, cursor, reserveY, reserveScale, reserveColor);
            haloAlpha = savedHalo;
            cursor -= sepW;
            // Thin separator bar between the two texts (none with the tile: the tile already divides it).
            if (!reserveTile) {
                // Example: a reserve alpha of 255 gives a separator alpha of round(165.75) = 166;
                // it never drops below 1.
                int sepAlpha = Math.max(1, Math.round((reserveColor >>> 24 & 0xFF) * 0.65f));
                PixelDraw.fillUnits(g, cursor + (sepW - reserveScale) / 2f, reserveY + reserveScale * 0.5f,
                        reserveScale, reserveScale * 7f,
                        (sepAlpha << 24) | (reserveColor & 0x00FFFFFF));
            }
        }
        cursor -= magW;
        drawZeroPaddedNumber(g, font, magText, cursor, digitTopY, ammoScale, magColor); // big magazine count

        return rowTop + INFO_PAD_Y + ammoRowH;
    }

    /** Magazine + reserve row in the styled box, plus the optional name, fire-mode and heat rows. */
    private void drawInfoBox(GuiGraphics g, Font font, LocalPlayer player, ItemStack held, int infoRight) {
        // Measure everything up front so the box can size to the content.
        AmmoRow row = ammoRow(g, font, player, held);
        boolean showName = WeaponConfig.showName;
        String[] fireModes = WeaponConfig.showFireMode ? TaczCompat.supportedFireModes(held) : new String[0];
        boolean showFire = fireModes.length > 1;
        boolean showHeat = WeaponConfig.heatDisplayMode == HeatDisplayMode.BAR
                && TaczCompat.hasHeat(held);

        // Content block: magazine row, gap, name, gap, fire-mode row.
        int gapAfterMag = row.ammoRowH() + WeaponConfig.infoNameGap;
        // The block always counts the name and fire-mode rows, so the box height does not change
        // when those rows are hidden.
        int blockH = gapAfterMag + font.f_92710_ + WeaponConfig.infoRowGap + fireCellH();
        // The box holds the block plus vertical padding; it rises above the content top by infoBoxRise.
        int boxH = Math.max(CONTENT_H + WeaponConfig.infoBoxRise, blockH + 2 * INFO_PAD_Y);
        // The box bottom sits on the content bottom (y = 50) and grows upward. Example:
        // infoBoxRise 4 with a small block gives boxH 54 and boxY -4.
        int boxBottom = CONTENT_H;
        int boxY = boxBottom - boxH;
        int nameW = showName ? (int) Math.ceil(HudText.width(g, font, held.m_41786_().getString())) : 0;
        // Matches drawFireModeSegmented, which ends the cells FIRE_RIGHT_INSET left of the right
        // edge. Example at scale 100 with three modes: 3 × 21 + 10 - 4 = 69.
        int fireW = showFire ? fireCellW() * fireModes.length + FIRE_RIGHT_INSET - CHIP_PAD_X : 0;
        int contentW = Math.max(Math.round(row.ammoRowW()), Math.max(nameW, fireW));
        // Right-aligned to infoRight; at least as wide as the space left of the icon.
        int boxW = Math.max(contentW + 2 * CHIP_PAD_X, infoRight);
        int boxX = infoRight - boxW;
        int centered = boxY + Math.round((boxH - blockH) / 2f);
        // Math.max is applied last, so when the box is too short for the block, the top bound
        // (boxY + 1) wins over the bottom one.
        int digitTop = Math.max(boxY + 1, Math.min(centered - WeaponConfig.infoContentRaise, boxBottom - blockH - 1));

        int nameY = digitTop + row.ammoRowH() + WeaponConfig.infoNameGap;
        int fireY = nameY + font.f_92710_ + WeaponConfig.infoRowGap;
        int ammoRowTopY = digitTop + AMMO_TEXT_RAISE - INFO_PAD_Y;
        drawAmmoRow(g, font, row, boxX, boxY, boxW, boxH, infoRight, ammoRowTopY);

        if (showName) drawNameRow(g, font, held, infoRight, nameY); // weapon name, just under the magazine

        if (showFire) drawFireModeSegmented(g, font, held, infoRight, fireY);

        if (showHeat) {
            // When the fire-mode row is hidden, the bar sits centered in that row's band.
            int heatY = showFire ? fireY - HEAT_BAR_H - 1 : fireY + (fireCellH() - HEAT_BAR_H) / 2;
            drawHeatBar(g, held, infoRight, heatY);
        }
    }

    /** Weapon name right-aligned at (rightEdge, y); returns the Y below it. */
    private int drawNameRow(GuiGraphics g, Font font, ItemStack held, int rightEdge, int y) {
        if (!WeaponConfig.showName) return y;
        String name = held.m_41786_().getString();
        float nameW = HudText.width(g, font, name);
        int nameColor = WeaponConfig.nameColor | 0xFF000000;
        HudText.text(g, font, name, Math.round(rightEdge - CHIP_PAD_X - nameW), y, nameColor, true);
        return y + font.f_92710_;
    }

    /** Fire-mode cells right-aligned under the name: the active mode gets a light fill and full
     *  border, neighbors are separated by hairlines. */
    private void drawFireModeSegmented(GuiGraphics g, Font font, ItemStack held, int rightX, int startY) {
        if (!WeaponConfig.showFireMode) return;
        String[] modes = TaczCompat.supportedFireModes(held);
        if (modes.length <= 1) return; // a single-mode weapon shows no fire-mode row
        String current = TaczCompat.fireMode(held);
        int cellW = fireCellW();
        int cellH = fireCellH();
        int totalW  = cellW * modes.length;
        int groupX = rightX - FIRE_RIGHT_INSET - totalW;
        if (WeaponConfig.showPanel) {
            HudPanel.draw(g, groupX, startY, totalW, cellH, WeaponConfig.panelColor, WeaponConfig.panelOpacity);
        }

        for (int i = 0; i < modes.length; i++) {
            String m = modes[i];
            int cellX = groupX + i * cellW;
            boolean active = m.equals(current);
            if (i > 0 && WeaponConfig.showPanel) { // hairline between neighboring cells
                // Example: border opacity 100 gives round(153) = 153, a hairline at 60% of the
                // border alpha; never below 1.
                int a = Math.max(1, (int) Math.round(WeaponConfig.borderOpacity * 0.6 * 2.55));
                int sepColor = (a << 24) | (WeaponConfig.borderColor & 0xFFFFFF);
                g.m_280509_(cellX, startY, cellX + 1, startY + cellH, sepColor);
            }
            if (active) {
                g.m_280509_(cellX, startY, cellX + cellW, startY + cellH, 0x26FFFFFF);
            }
            if (active && WeaponConfig.showPanel) {
                HudPanel.drawFullBorder(g, cellX, startY, cellW, cellH, WeaponConfig.borderColor,
                        WeaponConfig.borderOpacity);
            }
            if (PixelDraw.isFireIcon(m)) {
                PixelDraw.fireCellIcon(g, m, cellX, startY, cellW, cellH, active ? 0xFFFFFFFF : 0x80B4B4B4);
            } else {
                // An empty mode name shows "?".
                String letter = m.isEmpty() ? "?" : m.substring(0, 1);
                int textColor = active ? 0xFFFFFFFF : (WeaponConfig.fireModeColor | 0xFF000000);
                float tx = cellX + (cellW - HudText.width(g, font, letter)) / 2f;
                HudText.text(g, font, letter, tx, startY + (cellH - font.f_92710_) / 2, textColor, true);
            }
        }
    }

    /** Compact heat bar right-aligned in the info box. Heat fills from the right edge;
     *  overheat lock → locked color. */
    private void drawHeatBar(GuiGraphics g, ItemStack held, int rightX, int startY) {
        if (WeaponConfig.heatDisplayMode != HeatDisplayMode.BAR || !TaczCompat.hasHeat(held)) return;
        float heat = TaczCompat.heatFraction(held);
        boolean jammed = TaczCompat.isOverheatLocked(held);
        int color = 0xFF000000 | (jammed ? WeaponConfig.heatBarLockedColor : WeaponConfig.heatBarColor);
        // The bar is 55% of infoRight wide. Example: infoRight 100 gives 55 px, ending CHIP_PAD_X
        // left of the edge.
        int barW = Math.max(1, Math.round(rightX * HEAT_BAR_WIDTH_FRACTION));
        int barX = rightX - CHIP_PAD_X - barW; // right-aligned
        BarRender.barRTL(g, barX, startY, barW, HEAT_BAR_H, heat, color);
    }

    /** Edge pulse tinted by heat (only in HeatDisplayMode.FLASH). Cold → no flash,
     *  heating up → faster pulse, overheat lock → fast locked flash. */
    private void drawHeatFlash(GuiGraphics g, ItemStack held, int x, int y, int w, int h) {
        if (WeaponConfig.heatDisplayMode != HeatDisplayMode.FLASH || !TaczCompat.hasHeat(held)) return;
        float heat = TaczCompat.heatFraction(held);
        boolean jammed = TaczCompat.isOverheatLocked(held);
        // Cold and not locked: nothing is drawn, so there is no faint idle flash.
        if (heat <= 0.001f && !jammed) return; // only flash once there's active heat
        int color = lerpRgb(WeaponConfig.heatFlashColor, WeaponConfig.heatBarLockedColor, heat);
        // Sine period in ms is 2π × half: half is 700 when cold, 450 at half heat and 200 at full
        // heat, with a fixed 260 while overheat-locked.
        long half = jammed ? 260 : Math.round(700f - 500f * heat); // faster pulse the hotter/jammed
        float pulse = 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / (double) half);
        float alpha = jammed ? 0.55f : 0.20f + 0.30f * heat;     // brighter the hotter
        GlowEffect.drawGlowRect(g, x, y, w, h, color, alpha * (0.5f + 0.5f * pulse), 4f);
    }

    private static int lerpRgb(int a, int b, float f) {
        // f is clamped to 0..1; only RGB is returned, with alpha 0, so callers OR in their own
        // alpha.
        f = Math.max(0f, Math.min(1f, f));
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = Math.round(ar + (br - ar) * f);
        int g = Math.round(ag + (bg - ag) * f);
        int bl = Math.round(ab + (bb - ab) * f);
        return (r << 16) | (g << 8) | bl;
    }

    /** Number with the ammo halo: with zero padding, LEADING zeros are drawn dimmed and without
     *  shadow, and only the significant digits get the halo. */
    private void drawZeroPaddedNumber(GuiGraphics g, Font font, String text, float drawX, float drawY, float scale, int color) {
        // Single-character text such as "∞" never takes the split path.
        if (WeaponConfig.zeroPadAmmo && text.length() > 1) {
            int firstNonZero = 0;
            while (firstNonZero < text.length() - 1 && text.charAt(firstNonZero) == '0') firstNonZero++;
            if (firstNonZero == 0) {
                drawTextHalo(g, font, text, drawX, drawY, scale, haloRgb, haloAlpha, WeaponConfig.ammoGlowHalo);
                drawScaledText(g, font, text, drawX, drawY, scale, color);
            } else {
                String dimmed = text.substring(0, firstNonZero);
                String bright = text.substring(firstNonZero);
                int baseAlpha = (color >>> 24) & 0xFF;
                // Example: a base alpha of 255 gives round(89.25) = 89 for the leading zeros;
                // never below 1.
                int dimmedColor = (Math.max(1, Math.round(baseAlpha * 0.35f)) << 24) | (color & 0x00FFFFFF);
                drawScaledText(g, font, dimmed, drawX, drawY, scale, dimmedColor, false);
                float brightX = drawX + font.m_92895_(dimmed) * scale;
                drawTextHalo(g, font, bright, brightX, drawY, scale, haloRgb, haloAlpha, WeaponConfig.ammoGlowHalo);
                drawScaledText(g, font, bright, brightX, drawY, scale, color);
            }
        } else {
            drawTextHalo(g, font, text, drawX, drawY, scale, haloRgb, haloAlpha, WeaponConfig.ammoGlowHalo);
            drawScaledText(g, font, text, drawX, drawY, scale, color);
        }
    }

    /** Reserve-ammo icon drawn with PixelDraw's "RESERVE" glyph at the given size and alpha. */
    private void drawAmmoTypeIcon(GuiGraphics g, int x, int y, int s, int rgb, float alpha) {
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        if (a <= 0 || s <= 0) return;
        PixelDraw.fireIcon(g, "RESERVE", x, y, s, (a << 24) | (rgb & 0xFFFFFF));
    }

    /** Scaled text with drop shadow, drawn through {@link HudText}. */
    private void drawScaledText(GuiGraphics g, Font font, String s, float x, float y, float scale, int color) {
        drawScaledText(g, font, s, x, y, scale, color, true);
    }

    /** As the above, with an explicit drop-shadow flag (dimmed zeros and halo passes use {@code false}). */
    private void drawScaledText(GuiGraphics g, Font font, String s, float x, float y, float scale, int color, boolean shadow) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_85841_(scale, scale, 1f);
        HudText.text(g, font, s, 0, 0, color, shadow);
        pose.m_85849_();
    }

    private String reserveString(LocalPlayer player, ItemStack held) {
        int r = TaczCompat.reserveAmmo(player, held);
        // -1 shows as infinite; Integer.MIN_VALUE yields an empty string, which hides the reserve
        // part of the row.
        if (r == -1) return "∞";
        if (r == Integer.MIN_VALUE) return "";
        return ammoString(r); // honors zero-pad-ammo, same as the magazine
    }
    private String ammoString(int n) {
        // Pads to at least three digits: 7 becomes "007", while 1234 stays "1234".
        return WeaponConfig.zeroPadAmmo ? String.format("%03d", n) : String.valueOf(n);
    }

    private ResourceLocation iconFor(String mode) {
        return switch (mode) {
            case "SEMI" -> FIRE_ICON_SEMI;
            case "AUTO" -> FIRE_ICON_AUTO;
            case "BURST" -> FIRE_ICON_BURST;
            default -> null;
        };
    }

    /** Brief fire-mode toast, centered, with an underline under the mode name. Sequence: flash
     *  color → hold → fade. */
    private void drawFireTypeFlash(GuiGraphics g, Font font, ItemStack held, int screenWidth, int screenHeight) {
        String mode = TaczCompat.fireMode(held);
        if (mode == null || mode.isEmpty()) return;
        // Flash and hold may be zero, but the fade is at least 1 ms, so the fade division below
        // never divides by zero and total is never zero.
        long tFlash = Math.max(0, WeaponConfig.fireTypeFlashMs);
        long tHold = Math.max(0, WeaponConfig.fireTypeHoldMs);
        long tFade = Math.max(1, WeaponConfig.fireTypeFadeMs);
        long total = tFlash + tHold + tFade;
        // Timed from whichever is later: the last gun switch or the last fire-mode change.
        long elapsed = Util.m_137550_() - Math.max(switchAnimStartMs, fireModeChangeStartMs);
        if (elapsed < 0 || elapsed >= total) return;
        int color; float a;
        if (elapsed < tFlash) { color = WeaponConfig.fireTypeFlashColor; a = 1f; }             // flash
        else if (elapsed < tFlash + tHold) { color = WeaponConfig.fireTypeHoldColor; a = 1f; }  // hold
        else { color = WeaponConfig.fireTypeHoldColor; a = 1f - (elapsed - tFlash - tHold) / (float) tFade; } // fade
        int alpha = Math.max(1, Math.round(a * 255f));
        int rgb = (color & 0xFFFFFF) | (alpha << 24);
        String m = fireTypeLabel(mode); // readable toast wording (SEMI AUTO/FULL AUTO/BURST)

        String prefix = WeaponConfig.fireTypeShowLabel ? "FIRE TYPE: " : "";
        float fireTypeSN = HudText.snapScale(g, WeaponConfig.fireTypeScale);
        int px = font.m_92895_(prefix);
        int mw = font.m_92895_(m);
        // Prefix and mode widths are measured unscaled and multiplied by the snapped scale for
        // centering; inside the scaled pose below they are used unscaled.
        int ftw = Math.round((px + mw) * fireTypeSN);
        int fth = Math.round(font.f_92710_ * fireTypeSN);
        // Center the text at screen center + offsets.
        int x = screenWidth / 2 - ftw / 2 + WeaponConfig.fireTypeXOffset;
        int y = screenHeight / 2 - fth / 2 + WeaponConfig.fireTypeYOffset;

        PoseStack poseStack = g.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(x, y, 0);
        poseStack.m_85841_(fireTypeSN, fireTypeSN, 1f);
        if (!prefix.isEmpty()) HudText.text(g, font, prefix, 0, 0, rgb, true);
        HudText.text(g, font, m, px, 0, rgb, true);
        int uy = font.f_92710_; // 1px underline at the text bottom
        // The underline spans the mode name only, starting at px after the prefix.
        g.m_280509_(px, uy, px + mw, uy + 1, rgb);
        poseStack.m_85849_();
    }

    /** Toast wording: FULL AUTO, SEMI AUTO, BURST. Other modes pass through unchanged. */
    private String fireTypeLabel(String m) {
        return switch (m) {
            case "SEMI" -> "SEMI AUTO";
            case "AUTO" -> "FULL AUTO";
            case "BURST" -> "BURST";
            default -> m;
        };
    }

    /** Tiny attachment indicator — one dot per equipped attachment, top-right. */
    private void drawAttachmentDots(GuiGraphics g, ItemStack held, int boxX, int boxY, int boxW) {
        int[] counts = TaczCompat.attachmentSlotCounts(held);
        // Only the second entry of the counts array sets the number of dots.
        int count = counts[1];
        if (count <= 0) return;
        int dot = ATTACHMENT_DOT_SIZE, gap = ATTACHMENT_DOT_GAP, inset = 3;
        // Example: three dots take 3 × 4 + 2 × 3 = 18 px, anchored 3 px in from the top-right.
        int totalW = count * dot + (count - 1) * gap;
        int maxW = boxW - inset * 2;
        if (totalW > maxW) totalW = maxW;
        int x = boxX + boxW - inset - totalW;
        int y = boxY + inset;
        int color = 0xFF000000 | (WeaponConfig.attachmentDotColor & 0xFFFFFF);
        for (int i = 0; i < count; i++) {
            g.m_280509_(x, y, x + dot, y + dot, color);
            x += dot + gap;
        }
    }

    /** Primary: box + TACZ HUD texture (or the item model) centered in it. */
    private void drawPrimaryIcon(GuiGraphics g, ItemStack held, int boxX, int boxY, int boxW, int boxH, float switchGlowAlpha, float switchBorderFlashAlpha) {
        drawChipBox(g, boxX, boxY, boxW, boxH, 1.0);
        if (switchBorderFlashAlpha > 0.01f && WeaponConfig.showPanel) {
            HudPanel.drawBorder(g, boxX, boxY, boxW, boxH, WeaponConfig.switchBorderFlashColor,
                    WeaponConfig.borderOpacity * switchBorderFlashAlpha, WeaponConfig.borderStyle,
                    WeaponConfig.borderLength, WeaponConfig.borderOutset);
        }
        drawSelectedGlow(g, boxX, boxY, boxW, boxH, switchGlowAlpha); // idle (or switch-boosted) glow per corner
        if (TaczCompat.hasHudTexture(held)) {
            int[] sz = TaczCompat.iconSize((float) WeaponConfig.iconScale);
            int ix = boxX + (boxW - sz[0]) / 2;
            int iy = boxY + (boxH - sz[1]) / 2;
            TaczCompat.renderHudTexture(g, held, ix, iy, (float) WeaponConfig.iconScale);
        } else {
            // For the 64×32 box this gives a 24 px item, centered.
            int item = Math.min(boxW, boxH) - 8;
            g.m_280480_(held, boxX + (boxW - item) / 2, boxY + (boxH - item) / 2);
        }
        if (switchGlowAlpha > 0.01f) {
            GlowEffect.drawGlowRect(g, boxX, boxY, boxW, boxH, WeaponConfig.weaponGlowColor, switchGlowAlpha, 3f);
        }
    }

    /**
     * Selected-box glow: a soft radial quarter behind each enabled corner of the icon box. Optional
     * idle pulse, plus a boost right after a switch, all scaled by the global glow intensity.
     */
    private void drawSelectedGlow(GuiGraphics g, int x, int y, int w, int h, float switchGlowAlpha) {
        if (!WeaponConfig.selGlowEnabled || WeaponConfig.selGlowOpacity <= 0) return;
        float a = WeaponConfig.selGlowOpacity / 100f;
        if (WeaponConfig.selGlowPulse) {
            double p = (System.currentTimeMillis() % WeaponConfig.selGlowPulseMs) / (double) WeaponConfig.selGlowPulseMs;
            float wave = 0.5f - 0.5f * (float) Math.cos(p * Math.PI * 2.0);   // 0→1 smooth wave
            // Example: depth 40 leaves 60% of the alpha at the trough and full alpha at the crest.
            a *= 1f - (WeaponConfig.selGlowPulseDepth / 100f) * (1f - wave);  // dimmed base, bright crest
        }
        a += (WeaponConfig.selGlowSwitchBoost / 100f) * Math.max(0f, switchGlowAlpha) * 0.5f; // switch boost on top
        a = Math.min(1f, a * (HudConfig.glowIntensity / 100f));
        if (a <= 0.003f) return;

        float r = WeaponConfig.selGlowRadius;
        int rgb = WeaponConfig.weaponGlowColor;
        // Each corner passes its own flag (1, 2, 4, 8) and its own per-corner strength from the
        // config.
        glowCorner(g, x, y, r, rgb, a, WeaponConfig.selGlowTopLeft, 1);
        glowCorner(g, x + w, y, r, rgb, a, WeaponConfig.selGlowTopRight, 2);
        glowCorner(g, x + w, y + h, r, rgb, a, WeaponConfig.selGlowBottomRight, 4);
        glowCorner(g, x, y + h, r, rgb, a, WeaponConfig.selGlowBottomLeft, 8);
    }

    /** One corner glow (or nothing if strength==0): {@link SoftDraw#radial} with size and opacity
     *  scaled by strength, limited to the given quarter. */
    private static void glowCorner(GuiGraphics g, float cx, float cy, float radius, int rgb, float a, int strength,
                                   int quarter) {
        if (strength <= 0) return;
        float f = strength / 100f;
        // Radius runs from 60% at low strength up to full at 100; strength 50 gives 0.8 × radius
        // and a quarter of the alpha.
        SoftDraw.radial(g, cx, cy, radius * (0.6f + 0.4f * f), rgb, 0.5f * a * f, true, quarter);
    }

    /** Glow behind the magazine row: an ellipse stretched horizontally around the row (ammoGlowBox),
     *  with optional pulse; LOW ammo switches or blends toward the low color. Also sets the halo
     *  color/alpha used by the next number draw. */
    private void drawAmmoGlow(GuiGraphics g, int bx, int by, int w, int h, int rowY, int rowH, boolean low) {
        // Cleared first so any early return leaves the next number without a halo.
        haloAlpha = 0f; // cleared every frame; set again below when the glow is on
        if (!WeaponConfig.ammoGlow) return;
        float pulse = 1f;
        if (WeaponConfig.ammoGlowPulse) {
            float wave = 0.5f - 0.5f * (float) Math.cos(System.currentTimeMillis() / 700.0); // 0→1
            pulse = 0.6f + 0.4f * wave;
        }
        int rgb = WeaponConfig.weaponGlowColor;
        if (low) {
            float wave = 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 260.0);
            // Blend: pulse the color from the base accent to the low color instead of a solid low color.
            rgb = WeaponConfig.ammoGlowLowPulse ? lerpRgb(WeaponConfig.weaponGlowColor, WeaponConfig.ammoLowColor, wave) : WeaponConfig.ammoLowColor;
            if (WeaponConfig.ammoGlowLowPulse) pulse = 0.75f + 0.25f * wave;
        }
        float k = HudConfig.glowIntensity / 100f;              // global master-glow slider
        if (WeaponConfig.ammoGlowBox > 0) {
            float a = WeaponConfig.ammoGlowBox / 100f * pulse * k;
            float reach = Math.max(0f, WeaponConfig.ammoGlowSpread);
            float cx = bx + w * 0.45f;
            float cy = rowY + rowH * 0.5f;
            float ry = h * 0.4f + reach;
            float rx = w * 0.78f + reach;
            // Ellipse = a circle of radius ry, stretched horizontally by rx/ry.
            PoseStack ps = g.m_280168_();
            ps.m_85836_();
            ps.m_252880_(cx, cy, 0);
            // A circle stretched in x only. Example: a 100×54 box with no spread gives ry 21.6 and
            // rx 78, a stretch of about 3.6.
            ps.m_85841_(rx / ry, 1f, 1f);
            SoftDraw.radial(g, 0f, 0f, ry, rgb, Math.min(0.9f, a * 0.9f), false);
            ps.m_85849_();
        }
        // The halo follows the low-ammo color only when low; otherwise it keeps the base glow
        // color even though pulsing may change rgb.
        haloRgb = low ? rgb : WeaponConfig.weaponGlowColor;
        haloAlpha = WeaponConfig.ammoGlowHalo > 0 ? WeaponConfig.ammoGlowOpacity / 100f * pulse * k : 0f;
    }

    /** Soft halo behind text: copies of the text offset in 4 or 8 directions (1 or 2 rings,
     *  by glow quality), tinted and translucent. */
    private void drawTextHalo(GuiGraphics g, Font font, String text, float x, float y, float scale, int rgb,
                              float alpha, int radiusPx) {
        if (alpha <= 0.004f || radiusPx <= 0 || text.isEmpty()) return;
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
        // LOW uses the four straight directions; every other quality uses all eight. Only HIGH
        // adds a second ring.
        int count = HudConfig.glowQuality == GlowQuality.LOW ? 4 : 8;
        int rings = HudConfig.glowQuality == GlowQuality.HIGH ? 2 : 1;
        HudBatch.run(g, () -> {
            for (int ring = 1; ring <= rings; ring++) {
                // One ring sits at 0.75 × radius; with two rings the inner one is at 0.5 and the
                // outer at 1.0, scaled with the text.
                float r = radiusPx * scale * (rings == 1 ? 0.75f : ring == 1 ? 0.5f : 1f);
                float a = alpha * (rings == 1 ? 0.22f : ring == 1 ? 0.3f : 0.16f);
                int argb = (Math.min(255, Math.round(a * 255f)) << 24) | (rgb & 0xFFFFFF);
                // An alpha that rounds to 0 skips the ring entirely.
                if (argb >>> 24 == 0) continue;
                for (int i = 0; i < count; i++) {
                    int[] d = dirs[i];
                    // 0.7071 is 1/√2, so diagonal copies lie at the same distance as the straight
                    // ones.
                    float diag = d[0] != 0 && d[1] != 0 ? 0.7071f : 1f; // keep diagonals at the same distance
                    drawScaledText(g, font, text, x + d[0] * r * diag, y + d[1] * r * diag, scale, argb, false);
                }
            }
        });
    }

    private void drawSecondaryWeapon(GuiGraphics g, LocalPlayer player, int iconBoxX, int stripY) {
        if (secondaryGunId == null) return;
        ItemStack secondaryStack = findInHotbar(player.m_150109_(), secondaryGunId);
        if (secondaryStack == null) {
            // A secondary no longer in the hotbar is forgotten, so the next trackWeaponSlots picks
            // another.
            secondaryGunId = null;
            return;
        }
        drawCarriedIcon(g, player, secondaryStack, iconBoxX, stripY, WeaponConfig.secondaryAlpha);
    }

    private void drawNeutralIcon(GuiGraphics g, LocalPlayer player, ResourceLocation gunId, int boxX, int boxY) {
        ItemStack stack = findInHotbar(player.m_150109_(), gunId);
        if (stack == null) return;
        drawCarriedIcon(g, player, stack, boxX, boxY, WeaponConfig.secondaryAlpha);
    }

    /** Small strip for a carried gun: icon on the right, reserve count on the left, faded by alphaMul. */
    private void drawCarriedIcon(GuiGraphics g, LocalPlayer player, ItemStack stack, int boxX, int boxY,
                                 double alphaMul) {
        int boxW = ICON_BOX_W;
        int boxH = SECONDARY_BOX_H;
        drawSecondaryChipBox(g, boxX, boxY, boxW, boxH, alphaMul);
        float[] curColor = RenderSystem.getShaderColor();
        // The current tint is copied out before it is overridden; the finally block puts it back
        // even if an icon throws, so later HUD draws are not left faded.
        float[] prevColor = {curColor[0], curColor[1], curColor[2], curColor[3]};
        try {
            RenderSystem.setShaderColor(1f, 1f, 1f, (float) alphaMul);
            if (TaczCompat.hasHudTexture(stack)) {
                int[] sz = TaczCompat.iconSize((float) WeaponConfig.secondaryIconScale);
                int ix = boxX + boxW - sz[0] - 2;
                int iy = boxY + (boxH - sz[1]) / 2;
                TaczCompat.renderHudTexture(g, stack, ix, iy, (float) WeaponConfig.secondaryIconScale);
            } else {
                // For the 16 px strip this gives a 12 px item.
                int item = Math.min(boxH - 4, 20);
                g.m_280480_(stack, boxX + boxW - item - 2, boxY + (boxH - item) / 2);
            }
        } finally {
            RenderSystem.setShaderColor(prevColor[0], prevColor[1], prevColor[2], prevColor[3]);
        }
        if (WeaponConfig.showReserveAmmo) {
            int reserve = TaczCompat.reserveAmmo(player, stack);
            // Unlike the main reserve, this count is never zero-padded.
            String text = reserve == -1 ? "∞" : reserve == Integer.MIN_VALUE ? "" : String.valueOf(reserve);
            if (!text.isEmpty()) {
                Font font = Minecraft.m_91087_().f_91062_;
                int tx = boxX + CHIP_PAD_X;
                int ty = boxY + (boxH - font.f_92710_) / 2;
                int a = Math.max(1, (int) Math.round(alphaMul * 255.0));
                int color = (a << 24) | (WeaponConfig.reserveColor & 0xFFFFFF);
                HudText.text(g, font, text, tx, ty, color, true);
            }
        }
    }

    /**
     * First hotbar stack whose gun id equals gunId, or null; gunId must not be null.
     */
    private ItemStack findInHotbar(Inventory inv, ResourceLocation gunId) {
        for (int s = 0; s < 9; s++) {
            ItemStack st = inv.m_8020_(s);
            if (!st.m_41619_() && gunId.equals(TaczCompat.gunId(st))) return st;
        }
        return null;
    }

    static float effectiveScale(GuiGraphics g) {
        return HudText.snapElement(g, WeaponConfig.scale);
    }

    static int gearWidth() {
        return LoadoutGear.extraWidth();
    }

    /** Top-left screen position of a widget of the given unscaled size for the configured anchor. */
    static int[] resolvePosition(int screenWidth, int screenHeight, int width, int height, double scale) {
        // Example: a width of 200 at scale 1.5 takes 300 px, so right and bottom anchors subtract
        // the scaled size.
        int scaledWidth = (int) Math.round(width * scale);
        int scaledHeight = (int) Math.round(height * scale);
        int x;
        int y;
        // CUSTOM places exactly like TOP_LEFT; any anchor not listed places from the bottom-right.
        switch (WeaponConfig.position) {
            case TOP_LEFT -> {
                x = WeaponConfig.offsetX;
                y = WeaponConfig.offsetY;
            }
            case TOP_RIGHT -> {
                x = screenWidth - scaledWidth - WeaponConfig.offsetX;
                y = WeaponConfig.offsetY;
            }
            case BOTTOM_LEFT -> {
                x = WeaponConfig.offsetX;
                y = screenHeight - scaledHeight - WeaponConfig.offsetY;
            }
            case CUSTOM -> {
                x = WeaponConfig.offsetX;
                y = WeaponConfig.offsetY;
            }
            default -> {
                x = screenWidth - scaledWidth - WeaponConfig.offsetX;
                y = screenHeight - scaledHeight - WeaponConfig.offsetY;
            }
        }
        return new int[]{x, y};
    }
}
