package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.compat.SuperbWarfareCompat;
import cc.meltavik.modernhud.client.compat.TaczCompat;
import cc.meltavik.modernhud.config.ElementStyle;
import cc.meltavik.modernhud.config.WeaponConfig;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * AmmoAlertOverlay — centered transient warnings for gun ammo state (fade in/out,
 * optional pulsing alpha while active):
 *   - "LOW AMMO"  when the magazine is at or below the low-ammo threshold
 *   - "RELOAD"    when the magazine is empty and reserve ammo remains or is unknown
 *   - "NO AMMO"   when both the magazine and reserve are depleted
 * Shown only while holding a TaCZ gun (mag mode) and not in a vehicle.
 */
public class AmmoAlertOverlay implements IGuiOverlay {

    private final EasedAnimator vis = new EasedAnimator(200f, EasedAnimator.Easing.CUBIC_IN_OUT);
    private String lastText = "";
    private int lastColor = 0xFFFFFF;
    private long lastPeriod = 600L;

    public AmmoAlertOverlay() { vis.snapTo(0f); }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        Alert alert = currentAlert();
        ElementStyle style = WeaponConfig.alertStyle;
        // The last alert's text, color and period are kept after it clears, so the fade-out still
        // draws the alert that was showing.
        if (alert != null) {
            lastText = alert.text();
            lastColor = alert.color();
            lastPeriod = alert.periodMs();
        }
        // The fade duration follows the direction: fadeInMs while an alert is active, fadeOutMs
        // while it fades away.
        vis.setDurationMs(alert != null ? style.fadeInMs : style.fadeOutMs);
        vis.setTarget(alert != null ? 1f : 0f);
        float a = vis.update();
        // Nothing is drawn when almost invisible or before any alert has ever been shown, since
        // lastText starts empty.
        if (a < 0.01f || lastText.isEmpty()) return;

        // The pulse multiplier swings between 0.45 and 1.0. The sine argument is milliseconds
        // divided by the period, so a period of 400 gives one cycle about every 2513 ms (2π ×
        // 400).
        float pulse = WeaponConfig.ammoAlertPulse
                ? 0.45f + 0.275f * (1f + (float) Math.sin(System.currentTimeMillis() / (double) lastPeriod))
                : 1f;

        float alpha = style.alpha(a * pulse);
        Font font = Minecraft.m_91087_().f_91062_;
        float scale = HudText.snapElement(g, WeaponConfig.ammoAlertScale);
        int w = font.m_92895_(lastText);

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_85841_(scale, scale, 1f);
        // The pose is scaled, so the screen centre and the Y offset are divided by the scale to
        // stay in screen pixels.
        float cx = (screenWidth / 2f) / scale;
        float cy = (screenHeight / 2f) / scale + WeaponConfig.ammoAlertYOffset / scale;
        float x = cx - w / 2f;
        int ix = Math.round(x);
        int iy = Math.round(cy);
        // Styled backdrop panel, then an optional soft accent glow; 9 is the font line height.
        HudPanel.drawStyled(g, ix - 6, iy - 3, w + 12, 9 + 5, style, a);
        if (WeaponConfig.ammoAlertGlow) {
            GlowEffect.drawGlowRect(g, ix - 3, iy - 2, w + 6, 9 + 3,
                    lastColor, 0.45f * alpha, 5f);
        }
        // Text is drawn only at alpha 16/255 or above; the panel and glow keep fading below that.
        if (alpha * 255f >= 16f) {
            int baseAlpha = (int) (alpha * 255f);
            int rgb = lastColor & 0x00FFFFFF;
            int argb = (baseAlpha << 24) | rgb;
            HudText.text(g, font, lastText, ix, iy, argb, true);
        }
        // Matches the push above, so the scale does not leak into later overlays.
        pose.m_85849_();
    }

    private record Alert(String text, int color, long periodMs) {}

    /** The current alert to show, or null if the gun is fine / not applicable. */
    private static Alert currentAlert() {
        if (!WeaponConfig.enabled || !WeaponConfig.showAmmoAlerts || !TaczCompat.loaded()) return null;
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return null;
        if (Minecraft.m_91087_().f_91066_.f_92062_ && !WeaponConfig.ignoreHideGui) return null;
        if (SuperbWarfareCompat.isInVehicle(p)) return null;

        ItemStack stack = p.m_21205_();
        if (stack.m_41619_() || !TaczCompat.isGun(stack) || TaczCompat.usesInventoryAmmo(stack)) return null;

        int mag = TaczCompat.magAmmo(p, stack);
        int maxMag = TaczCompat.magCapacity(stack);
        int reserve = TaczCompat.reserveAmmo(p, stack);

        // An empty magazine is checked first, so it never reports LOW AMMO.
        if (mag <= 0) {
            // A reserve of -1 means unknown and falls through to RELOAD.
            if (reserve != -1 && reserve <= 0) {
                // completely out of ammo (mag and reserve)
                return new Alert("NO AMMO", WeaponConfig.noAmmoAlertColor, 400L);
            }
            // mag empty, reserve ammo available or unknown
            return new Alert("RELOAD", WeaponConfig.reloadAlertColor, 400L);
        }

        // Mag is loaded — low-ammo check.
        if (maxMag > 0 && (100.0 * mag / maxMag) <= WeaponConfig.lowAmmoThresholdPercent) {
            // For example, 6 of 30 rounds is 20% and alerts at a threshold of 20 or more. A maxMag
            // of 0 skips the check.
            return new Alert("LOW AMMO", WeaponConfig.lowAmmoAlertColor, 600L);
        }
        return null;
    }
}
