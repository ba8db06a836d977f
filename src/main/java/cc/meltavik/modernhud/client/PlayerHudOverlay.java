/*
 * Draws a status panel for the local player at a configured screen corner: an optional skin head,
 * the name, an info line, absorption plates, a health bar and armor text, all in an optional
 * backing panel. Each frame, render runs layoutPass twice with the same inputs. The first run only
 * measures height and stores the content width in lastContentWidth. The second run draws inside a
 * pose that is translated to the resolved position and scaled. Eased animators and last-target
 * fields carry state between frames, and the health and absorption animators advance only in the
 * drawing run. The static lastFrame fields expose the on-screen rectangle of the most recent
 * frame.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.compat.SuperbWarfareCompat;
import cc.meltavik.modernhud.config.AbsorptionColorMode;
import cc.meltavik.modernhud.config.BarTextPosition;
import cc.meltavik.modernhud.config.HpTextFormat;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.NamePosition;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.scores.Team;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class PlayerHudOverlay implements IGuiOverlay {

    /**
     * Head edge in layout units; with the head shown, the bars start after a 24-unit column, which
     * is the head plus a 6-unit gap.
     */
    private static final int HEAD_SIZE = 18;
    /** Vertical spacing between sub-rows (name, info line, bars). */
    private static final int ROW_GAP = 2;
    /**
     * Length of the glow flash after health or absorption drops; alpha is (1 - t/350) squared, so
     * at 175 ms it is 0.25.
     */
    private static final long DAMAGE_FLASH_MS = 350L;

    /**
     * Eases the health fill fraction from 0 to 1; the 280 ms here is replaced by healthAnimMs on
     * every drawing pass.
     */
    private final EasedAnimator healthAnimator = new EasedAnimator(280f, EasedAnimator.Easing.QUINTIC_OUT);
    /**
     * -1 means nothing has been drawn yet, so the first frame snaps to the real value instead of
     * easing up from zero or flashing.
     */
    private float lastHealthTarget = -1f;
    /**
     * Far in the past, so elapsed time is huge and no flash shows before a real drop; halving
     * MIN_VALUE keeps the subtraction from overflowing.
     */
    private long damageFlashStartMs = Long.MIN_VALUE / 2;

    /**
     * Eases the raw absorption amount itself, not a fraction, because the plate renderer and
     * overflow text work in points.
     */
    private final EasedAnimator absorptionAnimator = new EasedAnimator(220f, EasedAnimator.Easing.QUINTIC_OUT);
    /** 0 = absorption row collapsed (no absorption), 1 = fully expanded. */
    private final EasedAnimator absorbRowAnimator = new EasedAnimator(260f, EasedAnimator.Easing.CUBIC_IN_OUT);
    /**
     * False until the first update, which snaps the row open or shut rather than animating it in.
     */
    private boolean absorbRowInit;
    private float lastAbsorptionTarget = -1f;
    private long absorptionFlashStartMs = Long.MIN_VALUE / 2;

    /**
     * Written at the end of each layoutPass; render reads it right after the measuring pass,
     * before the drawing pass overwrites it.
     */
    private int lastContentWidth;

    /**
     * Frame rectangle in screen pixels after scaling, visible to the package; only lastFrameY has
     * an explicit start value, Integer.MAX_VALUE / 2, the others start at 0.
     */
    static int lastFrameX, lastFrameY = Integer.MAX_VALUE / 2, lastFrameWidth, lastFrameHeight;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        if (!HudConfig.enabled) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // No HUD while m_5833_() is true or while the compat check reports a vehicle.
        if (player.m_5833_()) return;

        if (SuperbWarfareCompat.isInVehicle(player)) return;

        Font font = Minecraft.m_91087_().f_91062_;

        // One snapped scale drives both the pose scale and the scaled size used for positioning,
        // so both agree.
        double scale = HudText.snapElement(graphics, HudConfig.barScale);
        // Ratio between layout coordinates and real pixels at the current scale, used to size text metrics.
        textRatio = HudText.layoutRatio((float) (scale * Minecraft.m_91087_().m_91268_().m_85449_()));
        // Runs once per frame, before both passes, so measuring and drawing read the same row
        // height.
        updateAbsorbRow(player);

        int panelPad = HudConfig.showPanel ? HudPanel.padding() : 0;

        // Measuring pass: draw is false and graphics is null, so only heights and widths are
        // computed and no animator advances.
        int measuredHeight = layoutPass(player, font, false, null, HudConfig.barWidth);
        // Padding is added on both sides of the content to size the panel.
        int totalWidth = lastContentWidth + panelPad * 2;
        int totalHeight = measuredHeight + panelPad * 2;

        // Anchoring to the right or bottom needs the final scaled size, so the position is
        // resolved only after measuring.
        int[] pos = resolvePosition(screenWidth, screenHeight, totalWidth, totalHeight, scale);

        lastFrameX = pos[0];
        lastFrameY = pos[1];
        lastFrameWidth = (int) Math.round(totalWidth * scale);
        lastFrameHeight = (int) Math.round(totalHeight * scale);

        PoseStack pose = graphics.m_280168_();
        // Matched by the pop at the end of render, so the translate and scale do not leak into
        // other overlays.
        pose.m_85836_();
        // Translating before scaling keeps pos in screen pixels while everything drawn later is in
        // layout units.
        pose.m_252880_(pos[0], pos[1], 0);
        pose.m_85841_((float) scale, (float) scale, 1f);

        if (HudConfig.showPanel) {
            HudPanel.draw(graphics, 0, 0, totalWidth, totalHeight,
                    HudConfig.panelColor, HudConfig.panelOpacity);
            HudPanel.drawBorder(graphics, 0, 0, totalWidth, totalHeight,
                    HudConfig.borderColor, HudConfig.borderOpacity,
                    HudConfig.borderStyle, HudConfig.borderLength, HudConfig.borderOutset);
        }

        // This translation is applied after the scale, so the padding is scaled too, matching
        // totalWidth and totalHeight.
        pose.m_252880_(panelPad, panelPad, 0);
        // Drawing pass with identical inputs, so rows land where the measuring pass sized the
        // panel.
        layoutPass(player, font, true, graphics, HudConfig.barWidth);

        pose.m_85849_();
    }

    /**
     * Drives the 0 to 1 visibility of the absorption row that layoutPass uses to shrink the row's
     * height.
     */
    private void updateAbsorbRow(LocalPlayer player) {
        if (!HudConfig.collapseAbsorptionRow) {
            absorbRowAnimator.snapTo(1f);
            absorbRowInit = true;
            return;
        }
        // The row stays needed while the eased absorption value is still above 0.01, so it does
        // not collapse before the plates have finished draining.
        boolean needed = player.m_6103_() > 0.01f || absorptionAnimator.getCurrentValue() > 0.01f;
        if (!absorbRowInit) {
            absorbRowAnimator.snapTo(needed ? 1f : 0f);
            absorbRowInit = true;
        }
        // 40 ms longer than the absorption animation, so the row closes slightly after the plates.
        absorbRowAnimator.setDurationMs(HudConfig.absorptionAnimMs + 40f);
        absorbRowAnimator.setTarget(needed ? 1f : 0f);
        absorbRowAnimator.update();
    }

    /** Current text-layout → real-pixel ratio; scales text metrics so font size is resolution-independent. */
    private float textRatio = 1f;

    /** Text width in layout coordinates. */
    private int tw(Font font, String s) {
        // Scales the font's pixel width into layout units; 50 pixels at a ratio of 0.5 gives 25.
        return Math.round(font.m_92895_(s) * textRatio);
    }

    /**
     * Lays rows out top to bottom from cursorY and returns the larger of the head-based row height
     * and the final cursor; when draw is false, only sizes are computed.
     */
    private int layoutPass(LocalPlayer player, Font font, boolean draw, GuiGraphics graphics, int barWidth) {
        Objects.requireNonNull(font);
        // Fixed 9-unit text row height used for every text line.
        final int lineH = 9, gap = ROW_GAP;
        // The health bar is half of barHeight, at least 2: barHeight 7 gives round(3.5) = 4.
        int healthH = Math.max(2, Math.round(HudConfig.barHeight * 0.5f));
        int plateH = Math.max(2, HudConfig.absorptionHeight);
        int headCol = HudConfig.showHead ? (HEAD_SIZE + 6) : 0;
        int barX = headCol;
        int contentWidth = barWidth;

        // Every name position except BELOW puts the name first.
        boolean nameAbove = HudConfig.namePosition != NamePosition.BELOW;
        int nameH = HudConfig.showName ? (lineH + gap) : 0;

        boolean hpBelowNameHead = HudConfig.showHpText && HudConfig.hpTextPosition == BarTextPosition.BELOW_NAME_HEAD;
        boolean armorBelowNameHead = HudConfig.showArmor && HudConfig.armorTextPosition == BarTextPosition.BELOW_NAME_HEAD;
        // HP and armor share one line above the bars when either is set to BELOW_NAME_HEAD.
        int infoLineH = (hpBelowNameHead || armorBelowNameHead) ? (lineH + gap) : 0;
        if (hpBelowNameHead || armorBelowNameHead) {
            contentWidth = Math.max(contentWidth, sharedInfoLineWidth(font, player, hpBelowNameHead, armorBelowNameHead));
        }

        boolean hpBelowBar = HudConfig.showHealthBar && HudConfig.showHpText
                && HudConfig.hpTextPosition == BarTextPosition.BELOW_BAR;
        boolean hpEndOfBar = HudConfig.showHealthBar && HudConfig.showHpText
                && HudConfig.hpTextPosition == BarTextPosition.END_OF_BAR;
        // Any armor position other than BELOW_NAME_HEAD gets its own row under the bars.
        boolean armorOwnRow = HudConfig.showArmor && HudConfig.armorTextPosition != BarTextPosition.BELOW_NAME_HEAD;

        // Reserve width for the name and any text that renders beside or below the bars so the
        // panel always encloses the full content.
        if (HudConfig.showName) {
            contentWidth = Math.max(contentWidth, tw(font, player.m_7755_().getString()));
        }
        if (hpBelowBar) {
            contentWidth = Math.max(contentWidth, tw(font, hpString(player)));
        }
        if (hpEndOfBar) {
            // Text at the end of the bar sits 4 units past the bar, so the width has to cover the
            // bar, the gap and the text.
            contentWidth = Math.max(contentWidth, barWidth + 4 + tw(font, hpString(player)));
        }
        if (armorOwnRow) {
            contentWidth = Math.max(contentWidth, tw(font, armorString(player)));
        }
        // Reserves room for the "+N" overflow label using the raw absorption, which is the value
        // the drawing pass labels.
        if (HudConfig.showOverflowText && player.m_6103_() > 0) {
            float overflow = BarRender.overflow(player.m_6103_(),
                    HudConfig.segmentCount, HudConfig.pointsPerSegment);
            if (overflow > 0.01f) {
                contentWidth = Math.max(contentWidth, barWidth + 4 + tw(font, "+" + formatOneOrZeroDecimals(overflow)));
            }
        }

        // The absorption row shrinks out of the layout (height → 0) as the row animator collapses.
        float absorbVis = HudConfig.collapseAbsorptionRow ? absorbRowAnimator.getCurrentValue() : 1f;
        // Height scales with row visibility: plateH 4, gap 2 and visibility 0.5 give round(3.0) =
        // 3.
        int absorbH = Math.round((plateH + gap) * absorbVis);

        int barBlockH = absorbH;
        if (HudConfig.showHealthBar) {
            barBlockH += healthH;
            if (hpBelowBar) barBlockH += lineH + gap;
        }
        if (armorOwnRow) barBlockH += gap + lineH;

        int totalBlockH = nameH + infoLineH + barBlockH;
        // Shown, the head forces the row to at least 18 units even when the text block is shorter.
        int rowH = Math.max(totalBlockH, HudConfig.showHead ? HEAD_SIZE : 0);

        int barBlockY = (nameAbove ? nameH : 0) + infoLineH;

        if (draw && HudConfig.showHead) {
            // A bar block 10 high gives headY = barBlockY - 4, which the next line clamps into 0
            // through rowH - 18.
            int headY = barBlockY + (barBlockH - HEAD_SIZE) / 2; // vertically centered on the bar block
            headY = Math.max(0, Math.min(headY, rowH - HEAD_SIZE));
            renderHead(graphics, player, 0, headY, HEAD_SIZE);
        }

        // When the head is taller than the text block, the block is centered: rowH 18 and
        // totalBlockH 12 give an offset of 3.
        int cursorY = Math.max(0, (rowH - totalBlockH) / 2); // center the content vertically in its full-height box

        if (HudConfig.showName && nameAbove) {
            if (draw) HudText.text(graphics, font, player.m_7755_(), barX, cursorY, resolveNameColor(player), true);
            cursorY += nameH;
        }
        if (infoLineH > 0) {
            if (draw) drawSharedInfoLine(graphics, font, player, barX, cursorY, hpBelowNameHead, armorBelowNameHead);
            cursorY += infoLineH;
        }

        // Animation targets and flash timing update only while drawing, so the measuring pass
        // cannot record a drop twice.
        if (draw) {
            float absorptionRaw = Math.max(0f, player.m_6103_());
            if (lastAbsorptionTarget < 0) {
                absorptionAnimator.snapTo(absorptionRaw);
            } else if (absorptionRaw < lastAbsorptionTarget - 0.0005f) {
                absorptionFlashStartMs = System.currentTimeMillis();
            }
            lastAbsorptionTarget = absorptionRaw;
            absorptionAnimator.setDurationMs(HudConfig.absorptionAnimMs);
            absorptionAnimator.setTarget(absorptionRaw);
            float animatedAbsorption = absorptionAnimator.update();
            // Plates are drawn only once the row is at least 85 percent open, so they do not spill
            // over a shrinking row.
            if (animatedAbsorption > 0.01f && absorbVis >= 0.85f) {
                boolean customColor = HudConfig.absorptionColorMode == AbsorptionColorMode.CUSTOM;
                if (HudConfig.showVitalsGlow) {
                    long flashElapsed = System.currentTimeMillis() - absorptionFlashStartMs;
                    float flashAlpha = flashElapsed >= 0 && flashElapsed < DAMAGE_FLASH_MS
                            ? 1f - (flashElapsed / (float) DAMAGE_FLASH_MS) : 0f;
                    flashAlpha *= flashAlpha;
                    if (flashAlpha > 0.01f) {
                        // Without a custom color, a fixed blue glow is used.
                        int glowColor = customColor ? HudConfig.absorptionCustomColor : 0xFF54ABE8;
                        GlowEffect.drawGlowRect(graphics, barX, cursorY, barWidth, plateH, glowColor, flashAlpha, 3f);
                    }
                }
                BarRender.plates(graphics, barX, cursorY, barWidth, plateH, animatedAbsorption,
                        HudConfig.segmentCount, HudConfig.pointsPerSegment,
                        customColor, HudConfig.absorptionCustomColor);
                if (HudConfig.showOverflowText) {
                    float overflow = BarRender.overflow(absorptionRaw, HudConfig.segmentCount, HudConfig.pointsPerSegment);
                    if (overflow > 0.01f) {
                        String txt = "+" + formatOneOrZeroDecimals(overflow);
                        // Centers the 9-unit label on the plate: plateH 4 gives (4 - 9) / 2 = -2
                        // with integer division.
                        HudText.text(graphics, font, txt, barX + barWidth + 4, cursorY + (plateH - lineH) / 2, 0xFFCFE8FF, true);
                    }
                }
            }
        }
        cursorY += absorbH;

        if (HudConfig.showHealthBar) {
            // A floor of 1 keeps the division defined when max health reads 0 or less.
            float maxHealth = Math.max(1f, player.m_21233_());
            float target = Math.max(0f, Math.min(1f, player.m_21223_() / maxHealth));
            if (draw) {
                if (lastHealthTarget < 0) {
                    healthAnimator.snapTo(target);
                } else if (target < lastHealthTarget - 0.0005f) {
                    damageFlashStartMs = System.currentTimeMillis();
                }
                lastHealthTarget = target;
                healthAnimator.setDurationMs(HudConfig.healthAnimMs);
                healthAnimator.setTarget(target);
                float animatedHealth = healthAnimator.update();
                // From the health in double: the float ratio 6/20 would widen to 30.0000012.
                double percent = 100.0 * Math.max(0f, player.m_21223_()) / maxHealth;
                // Inclusive test: 30 percent health counts as low when the threshold is 30.
                boolean isLow = percent <= HudConfig.lowHealthThresholdPercent;
                int color = isLow ? BarRender.HEALTH_LOW : BarRender.HEALTH;
                if (HudConfig.showVitalsGlow) {
                    long flashElapsed = System.currentTimeMillis() - damageFlashStartMs;
                    float flashAlpha = flashElapsed >= 0 && flashElapsed < DAMAGE_FLASH_MS
                            ? 1f - (flashElapsed / (float) DAMAGE_FLASH_MS) : 0f;
                    flashAlpha *= flashAlpha;
                    // The low-health pulse swings between 0.22 and 0.52 with a period of about
                    // 1634 ms, which is 2π × 260.
                    float pulseAlpha = isLow ? 0.22f + 0.15f * (1f + (float) Math.sin(System.currentTimeMillis() / 260.0)) : 0f;
                    // Whichever is stronger, the damage flash or the low-health pulse, sets the
                    // glow.
                    float glowAlpha = Math.max(flashAlpha, pulseAlpha);
                    if (glowAlpha > 0.01f) {
                        GlowEffect.drawGlowRect(graphics, barX, cursorY, barWidth, healthH,
                                HudConfig.vitalsGlowColor, glowAlpha, 3f);
                    }
                }
                BarRender.bar(graphics, barX, cursorY, barWidth, healthH, animatedHealth, color);
                if (hpEndOfBar) {
                    drawHpText(graphics, font, player, barX + barWidth + 4, cursorY + (healthH - lineH) / 2);
                }
            }
            cursorY += healthH;
            if (hpBelowBar) {
                if (draw) drawHpText(graphics, font, player, barX, cursorY);
                cursorY += lineH + gap;
            }
            // Gap between the health block and the armor row; barBlockH counts it inside the armor
            // term.
            if (armorOwnRow) cursorY += gap;
        }
        if (armorOwnRow) {
            if (draw) drawArmorText(graphics, font, player, barX, cursorY);
            cursorY += lineH;
        }
        if (HudConfig.showName && !nameAbove) {
            if (draw) HudText.text(graphics, font, player.m_7755_(), barX, cursorY, resolveNameColor(player), true);
            cursorY += lineH;
        }

        // The head column is added here, so the width covers the head plus the widest content.
        lastContentWidth = headCol + contentWidth;
        return Math.max(rowH, cursorY);
    }

    /**
     * Mirrors drawSharedInfoLine: HP text, then a 6-unit gap only if armor follows, then armor
     * text.
     */
    private int sharedInfoLineWidth(Font font, LocalPlayer player, boolean hp, boolean armor) {
        int w = 0;
        if (hp) {
            w += tw(font, hpString(player));
            if (armor) w += 6;
        }
        if (armor) w += tw(font, armorString(player));
        return w;
    }

    private void drawSharedInfoLine(GuiGraphics graphics, Font font, LocalPlayer player,
                                    int x, int y, boolean hp, boolean armor) {
        int cursorX = x;
        if (hp) {
            String text = hpString(player);
            int color = hpColor(player);
            HudText.text(graphics, font, text, cursorX, y, color, true);
            cursorX += tw(font, text) + 6;
        }
        if (armor) {
            String text = armorString(player);
            // ORing with 0xFF000000 forces the configured armor color to be fully opaque.
            HudText.text(graphics, font, text, cursorX, y, HudConfig.armorTextColor | 0xFF000000, true);
        }
    }

    private void drawHpText(GuiGraphics graphics, Font font, LocalPlayer player, int x, int y) {
        HudText.text(graphics, font, hpString(player), x, y, hpColor(player), true);
    }

    private void drawArmorText(GuiGraphics graphics, Font font, LocalPlayer player, int x, int y) {
        HudText.text(graphics, font, armorString(player), x, y, HudConfig.armorTextColor | 0xFF000000, true);
    }

    private String hpString(LocalPlayer player) {
        float maxHealth = Math.max(1f, player.m_21233_());
        float health = Math.max(0f, player.m_21223_());
        double percent = 100.0 * health / maxHealth;
        // PERCENT rounds to whole numbers (6 of 20 gives "30%"); otherwise one decimal each,
        // formatted with the default locale's decimal separator.
        return HudConfig.hpTextFormat == HpTextFormat.PERCENT
                ? Math.round(percent) + "%"
                : String.format("%.1f/%.1f", health, maxHealth);
    }

    private int hpColor(LocalPlayer player) {
        float maxHealth = Math.max(1f, player.m_21233_());
        float health = Math.max(0f, player.m_21223_());
        double percent = 100.0 * health / maxHealth;
        // Same inclusive percent test as the bar's isLow, so the text and bar colors switch
        // together.
        return percent <= HudConfig.lowHealthThresholdPercent
                ? HudConfig.hpTextLowColor
                : HudConfig.hpTextNormalColor;
    }

    private String armorString(LocalPlayer player) {
        int armor = player.m_21230_();
        // Always measured against 20: 15 gives "75%" or "15/20", and values above 20 go past 100
        // percent.
        return HudConfig.armorTextFormat == HpTextFormat.PERCENT
                ? Math.round((100.0 * armor) / 20.0) + "%"
                : armor + "/20";
    }

    /**
     * Shows one decimal when there's a fractional part (e.g. {@code 1.5}), otherwise
     * just the integer.
     */
    private String formatOneOrZeroDecimals(float value) {
        // Values within 0.05 of an integer print as that integer: 2.96 gives "3", while 1.5 gives
        // "1.5".
        long rounded = Math.round(value);
        return Math.abs(value - rounded) < 0.05f ? String.valueOf(rounded) : String.format("%.1f", value);
    }

    static void renderHead(GuiGraphics graphics, AbstractClientPlayer player, int x, int y, int size) {
        // Takes the texture from the player's m_108560_() and delegates to the overload that draws
        // from a texture location.
        renderHead(graphics, player.m_108560_(), x, y, size);
    }

    static void renderHead(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        RenderSystem.setShaderTexture(0, skin);
        RenderSystem.enableBlend();
        // Both calls draw an 8x8 region from a 64x64 texture stretched to size; the second, at u
        // 40, is drawn over the first with blending on.
        graphics.m_280411_(skin, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
        graphics.m_280411_(skin, x, y, size, size, 40f, 8f, 8, 8, 64, 64);
        RenderSystem.disableBlend();
    }

    private int resolveNameColor(AbstractClientPlayer player) {
        if (HudConfig.personalUseTeamColor) {
            Team team = player.m_5647_();
            ChatFormatting fmt = team != null ? team.m_7414_() : null;
            // The team's formatting color is used only when it exists, with full alpha added;
            // otherwise the name falls back to opaque white.
            if (fmt != null && fmt.m_126665_() != null) return 0xFF000000 | fmt.m_126665_();
        }
        return 0xFFFFFFFF;
    }

    private int[] resolvePosition(int screenWidth, int screenHeight, int width, int height, double scale) {
        // Offsets are in screen pixels, but the panel size is scaled: width 100 at scale 1.5 on a
        // 480-wide screen with offset 5 gives x = 480 - 150 - 5 = 325.
        int scaledWidth = (int) Math.round(width * scale);
        int scaledHeight = (int) Math.round(height * scale);
        int x, y;
        switch (HudConfig.position) {
            case TOP_LEFT -> {
                x = HudConfig.offsetX;
                y = HudConfig.offsetY;
            }
            case TOP_RIGHT -> {
                x = screenWidth - scaledWidth - HudConfig.offsetX;
                y = HudConfig.offsetY;
            }
            case BOTTOM_RIGHT -> {
                x = screenWidth - scaledWidth - HudConfig.offsetX;
                y = screenHeight - scaledHeight - HudConfig.offsetY;
            }
            // CUSTOM places the panel exactly like TOP_LEFT, at the raw offsets.
            case CUSTOM -> {
                x = HudConfig.offsetX;
                y = HudConfig.offsetY;
            }
            // Any other position anchors the panel bottom-left: x from the left edge, y measured
            // up from the bottom.
            default -> {
                x = HudConfig.offsetX;
                y = screenHeight - scaledHeight - HudConfig.offsetY;
            }
        }
        return new int[]{x, y};
    }

}
