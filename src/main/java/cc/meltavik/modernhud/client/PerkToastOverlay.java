/*
 * Draws the ModernLoadout perk list as a corner-anchored toast, but only while the compat layer is
 * loaded, the perk toast setting is on, a player exists and refreshPerks succeeds. render builds a
 * timeline from the time since perk selection started and gives each row a visibility from a
 * staggered eased fade-in and fade-out. It sizes the box from the widest upper-cased label, then
 * places and scales it. drawRowBox and drawRow paint each visible row in row-local coordinates
 * after render has translated the pose to that row's top.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.compat.ModernLoadoutCompat;
import cc.meltavik.modernhud.config.ElementStyle;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.KillstreakConfig;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Perk-selection toast: shows the player's ModernLoadout perks in a vertical stack that fades
 * in row by row with a stagger, holds, then fades out in the same order. Icons get the same
 * glow settings as the kill-streak icons.
 */
public class PerkToastOverlay implements IGuiOverlay {

    /**
     * Gap between the box edge and the rows, in unscaled units. ROW_PAD is how far each row block
     * reaches past its content, and ICON_GAP separates the name from the icon.
     */
    private static final int PAD = 10;
    private static final int ROW_GAP = 4;
    private static final int ROW_PAD = 6;
    private static final int ICON_GAP = 6;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth,
                       int screenHeight) {
        if (!ModernLoadoutCompat.loaded() || !KillstreakConfig.perkToast) {
            return;
        }
        if (Minecraft.m_91087_().f_91074_ == null || !ModernLoadoutCompat.refreshPerks()) {
            return;
        }
        int n = ModernLoadoutCompat.perkCount();
        long now = System.currentTimeMillis();
        long elapsed = now - ModernLoadoutCompat.perkSelectionStartMs();
        long hold = KillstreakConfig.perkHoldSeconds * 1000L;
        // With animations off the divisor is 1000, which shrinks the fades to the 1 ms minimum and
        // the stagger to about 0, so rows appear and vanish almost at once. Speeds below 0.1 are
        // raised to 0.1.
        float spd = HudConfig.animations ? (float) Math.max(0.1, HudConfig.animationSpeed) : 1000f;
        long slideIn = Math.max(1, Math.round(KillstreakConfig.perkStyle.fadeInMs / spd));
        long slideOut = Math.max(1, Math.round(KillstreakConfig.perkStyle.fadeOutMs / spd));
        long stagger = Math.round(KillstreakConfig.perkStaggerMs / spd);
        float op = KillstreakConfig.perkStyle.opacity / 100f;

        // Example: n = 3, speed 1, 300 ms fades, 100 ms stagger and a 3 s hold. The last row is
        // fully in at 500, fade-out starts at 3000 and the toast ends at 3500. outStart takes the
        // larger value so that fade-out never begins before the last row has entered.
        long enterTotal = slideIn + (long) (n - 1) * stagger;
        long outStart = Math.max(hold, enterTotal);
        long outTotal = slideOut + (long) (n - 1) * stagger;
        if (elapsed < 0 || elapsed > outStart + outTotal) {
            return;
        }

        Font font = Minecraft.m_91087_().f_91062_;
        int icon = KillstreakConfig.perkIconSize;
        // 9 is the font's line height
        int rowH = Math.max(icon, 9 + 4);
        int nameW = 0;
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            names[i] = ModernLoadoutCompat.perkLabel(i).toUpperCase(Locale.ROOT);
            nameW = Math.max(nameW, font.m_92895_(names[i]));
        }
        int contentW = nameW + ICON_GAP + icon;
        int boxW = contentW + PAD * 2;
        int boxH = n * rowH + (n - 1) * ROW_GAP + PAD * 2;

        // Per-row visibility: rows fade in staggered, then fade out in the same order.
        float[] vis = new float[n];
        float overall = 0f;
        for (int i = 0; i < n; i++) {
            // Fade-in and fade-out are both shifted by i * stagger, so rows leave in the order
            // they arrived. The product gives the row's visibility, and overall keeps the
            // strongest row for the frame border.
            float in = Ease.inOutCubic((float) (elapsed - i * stagger) / slideIn);
            float out = Ease.inOutCubic((float) (elapsed - outStart - i * stagger) / slideOut);
            vis[i] = in * (1f - out);
            overall = Math.max(overall, vis[i]);
        }
        if (overall < 0.01f) {
            return;
        }

        float scale = HudText.snapElement(graphics, KillstreakConfig.perkScale);
        // The box is measured in unscaled units but placed in screen units, so the corner maths
        // uses the scaled w and h.
        int w = Math.round(boxW * scale), h = Math.round(boxH * scale);
        int ox = KillstreakConfig.perkOffsetX, oy = KillstreakConfig.perkOffsetY;
        int left, top;
        // Offsets are measured inward from the chosen corner, and any position other than the
        // three named ones uses the bottom-right corner.
        switch (KillstreakConfig.perkPosition) {
            case TOP_LEFT -> { left = ox; top = oy; }
            case TOP_RIGHT -> { left = screenWidth - w - ox; top = oy; }
            case BOTTOM_LEFT -> { left = ox; top = screenHeight - h - oy; }
            default -> { left = screenWidth - w - ox; top = screenHeight - h - oy; }
        }

        PoseStack pose = graphics.m_280168_();
        // Each push is popped in a finally block, and the outer finally also resets the shader
        // colour to opaque white, so a failure while drawing leaves neither a transform nor a tint
        // behind.
        pose.m_85836_();
        try {
            pose.m_252880_(left, top, 0f);
            pose.m_85841_(scale, scale, 1f);
            if (KillstreakConfig.perkFrame) {
                HudPanel.drawBorder(graphics, 0, 0, boxW, boxH, KillstreakConfig.perkStyle.borderColor,
                        KillstreakConfig.perkStyle.borderOpacity * overall * op,
                        KillstreakConfig.perkStyle.borderStyle, KillstreakConfig.perkStyle.borderLength,
                        KillstreakConfig.perkStyle.borderOutset);
            }

            for (int i = 0; i < n; i++) {
                float rowAlpha = vis[i];
                if (rowAlpha < 0.02f) continue;
                // For example, with rowH 16 and ROW_GAP 4, row 2 starts at 10 + 2 * 20 = 50.
                int rowY = PAD + i * (rowH + ROW_GAP);
                pose.m_85836_();
                try {
                    pose.m_252880_(0f, rowY, 0f);
                    drawRowBox(graphics, boxW, rowH, contentW, rowAlpha * op);
                    drawRow(graphics, font, i, names[i], boxW, rowH, icon, rowAlpha * op);
                } finally {
                    pose.m_85849_();
                }
            }
        } finally {
            RenderSystem.setShaderColor(1, 1, 1, 1);
            pose.m_85849_();
        }
    }

    /** Each perk is its own small translucent block. */
    private static void drawRowBox(GuiGraphics g, int boxW, int rowH, int contentW, float a) {
        ElementStyle st = KillstreakConfig.perkStyle;
        if (!st.panelEnabled || a <= 0.01f) return;
        // Example: boxW 100 and contentW 80 give bx = 100 - 10 - 80 - 6 = 4 and bw = 92, so the
        // block reaches ROW_PAD past the content on both sides.
        int bx = boxW - PAD - contentW - ROW_PAD;
        int bw = contentW + ROW_PAD * 2;
        float strength = st.panelOpacity / 100f;
        SoftDraw.soft(g, bx, 0, bw, rowH, st.panelColor, 0.55f * strength * a, 4f, false);
        if (KillstreakConfig.perkGlow) {
            GlowEffect.drawGlowRect(g, bx, 0, bw, rowH, 0xFFFFFF, 0.22f * a, 3f);
        }
        HudPanel.draw(g, bx, 0, bw, rowH, st.panelColor, st.panelOpacity * a);
    }

    /** One perk row: soft highlight band + shadowed name + GlowEffect bloom behind the real icon. */
    private static void drawRow(GuiGraphics g, Font font, int idx, String name, int boxW,
                                int rowH, int icon, float a) {
        int right = boxW - PAD;
        int iconX = right - icon;
        // The icon sits against the right padding and is centred vertically. The name ends
        // ICON_GAP left of the icon, so labels of different widths share one right edge.
        int iconY = (rowH - icon) / 2;
        int nameW = font.m_92895_(name);
        int textX = iconX - ICON_GAP - nameW;
        int textY = (rowH - 9) / 2;

        // Soft highlight band behind the name, fading out to the left.
        if (KillstreakConfig.perkHighlight) {
            // The band runs from 14 units left of the text to 3 units short of the icon and fades
            // from transparent to 13% white.
            float hx0 = textX - 14f, hx1 = iconX - 3f, hy0 = textY - 1.5f, hy1 = textY + 9 + 0.5f;
            SoftDraw.gradientH(g, hx0, hy0, hx1, hy1, argb(0xFFFFFF, 0f), argb(0xFFFFFF, 0.13f * a));
            SoftDraw.rect(g, hx0 + 10f, hy1 - 0.6f, hx1, hy1, argb(0xFFFFFF, 0.10f * a)); // subtle underline
        }

        // Shadowed name, skipped while nearly transparent.
        if ((int) (a * 255) >= 16) {
            HudText.text(g, font, name, textX, textY, argb(0xFFFFFF, a), true);
        }

        if (KillstreakConfig.perkGlow) GlowEffect.drawBloom(g, iconX + icon / 2f,
            iconY + icon / 2f, icon * 1.0f, 0xFFFFFF, 0.40f * a);

        ResourceLocation texture = ModernLoadoutCompat.perkTexture(idx);
        if (texture != null) {
            // The previous shader colour is restored after the tinted blit so that the row alpha
            // does not leak into later draws. The texture is sampled as a 24 by 24 region and
            // scaled to the icon size.
            float[] prev = RenderSystem.getShaderColor();
            float pr = prev[0], pg = prev[1], pb = prev[2], pa = prev[3];
            try {
                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1f, 1f, 1f, Math.min(1f, a));
                g.m_280411_(texture, iconX, iconY, icon, icon, 0f, 0f, 24, 24, 24, 24);
            } finally {
                RenderSystem.setShaderColor(pr, pg, pb, pa);
            }
        } else {
            // When there is no texture, a white square covering the middle 40% of the icon cell is
            // drawn instead.
            SoftDraw.rect(g, iconX + icon * 0.3f, iconY + icon * 0.3f,
                iconX + icon * 0.7f, iconY + icon * 0.7f, argb(0xFFFFFF, 0.8f * a));
        }
    }

    private static int argb(int rgb, float alpha) {
        // Alpha is clamped to the range 0 to 255 before it is shifted into the top byte. For
        // example, alpha 0.5 rounds to 128, so white becomes 0x80FFFFFF.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
        return (a << 24) | (rgb & 0xFFFFFF);
    }
}
