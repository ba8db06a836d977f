/*
 * Draws the shield feedback icon each frame from the elapsed times ClientFeedback exposes. It
 * shows the break icon while a break is within its display duration, otherwise the hit icon. Alpha
 * fades with the time left, and the icon is blitted at a configured anchor with its scale applied
 * through the pose stack. Nothing is drawn when neither icon is both enabled and in time.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.HudPosition;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * 护盾反馈图标叠加层（护盾受击 / 破盾）。
 * 显示 ClientFeedback 最近一次触发对应的图标，在持续时间末尾按 feedbackFadeMs 淡出；
 * 位置、偏移、缩放与不透明度由 HudConfig 配置。
 */
public class FeedbackIconOverlay implements IGuiOverlay {

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        // 破盾图标优先于受击图标。
        boolean showBreak = HudConfig.showBreakIcon
            && withinDuration(ClientFeedback.millisSinceBreakTrigger(), HudConfig.breakIconDurationMs);
        boolean showHit = !showBreak
            && HudConfig.showHitIcon
            && withinDuration(ClientFeedback.millisSinceHitTrigger(), HudConfig.hitIconDurationMs);
        if (!showBreak && !showHit) {
            return;
        }

        BarTextures.Texture icon = showBreak ? BarTextures.ICON_BREAK : BarTextures.ICON_HIT;
        long elapsed = showBreak
            ? ClientFeedback.millisSinceBreakTrigger()
            : ClientFeedback.millisSinceHitTrigger();
        int duration = showBreak ? HudConfig.breakIconDurationMs : HudConfig.hitIconDurationMs;

        // 淡出长度不超过持续时间，且至少 1ms。
        float fadeLen = Math.max(1.0f, Math.min((float) HudConfig.feedbackFadeMs, duration));
        // Alpha stays 1 until the time left drops below fadeLen. Example: duration 800, fade 200,
        // elapsed 700 gives (800 - 700) / 200 = 0.5; smoothstep keeps 0.5, and feedbackOpacity 80
        // then yields 0.4.
        float alpha = Math.max(0.0f, Math.min(1.0f, (duration - elapsed) / fadeLen));
        alpha = alpha * alpha * (3.0f - 2.0f * alpha); // smoothstep 而非线性
        alpha *= (HudConfig.feedbackOpacity / 100.0f);

        int width = HudConfig.feedbackIconWidth;
        int height = HudConfig.feedbackIconHeight;
        double scale = HudConfig.feedbackIconScale;

        int[] pos = resolvePosition(screenWidth, screenHeight, width, height, scale);

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(pos[0], pos[1], 0.0f);
        pose.m_85841_((float) scale, (float) scale, 1.0f);
        RenderSystem.enableBlend();
        // Shader color and blend are global render state, so they are reset in finally to keep
        // later overlays from drawing translucent.
        try {
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
            icon.blitFull(graphics, 0, 0, width, height);
        } finally {
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.disableBlend();
        }
        pose.m_85849_();
    }

    /**
     * Before any trigger the getters return -1, which fails the elapsed >= 0 check, so an icon
     * that never fired stays hidden.
     */
    private boolean withinDuration(long elapsed, int durationMs) {
        return elapsed >= 0 && elapsed < durationMs;
    }

    /** 按配置的锚点与偏移计算图标左上角位置（考虑缩放后的尺寸）。 */
    private int[] resolvePosition(int screenWidth, int screenHeight, int width, int height, double scale) {
        // Right and bottom offsets are measured from the screen edge to the scaled icon edge.
        // Example: a 32 px icon at scale 1.5 rounds to 48, so TOP_RIGHT on a 480 px screen with
        // offset 10 puts x at 422.
        int scaledWidth = (int) Math.round(width * scale);
        int scaledHeight = (int) Math.round(height * scale);
        int x, y;
        HudPosition position = HudConfig.feedbackPosition;
        switch (position) {
            case TOP_LEFT -> {
                x = HudConfig.feedbackOffsetX;
                y = HudConfig.feedbackOffsetY;
            }
            case TOP_RIGHT -> {
                x = screenWidth - scaledWidth - HudConfig.feedbackOffsetX;
                y = HudConfig.feedbackOffsetY;
            }
            case BOTTOM_RIGHT -> {
                x = screenWidth - scaledWidth - HudConfig.feedbackOffsetX;
                y = screenHeight - scaledHeight - HudConfig.feedbackOffsetY;
            }
            case CUSTOM -> {
                x = HudConfig.feedbackOffsetX;
                y = HudConfig.feedbackOffsetY;
            }
            // 其余情况锚定在左下角。
            default -> {
                x = HudConfig.feedbackOffsetX;
                y = screenHeight - scaledHeight - HudConfig.feedbackOffsetY;
            }
        }
        return new int[]{x, y};
    }
}
