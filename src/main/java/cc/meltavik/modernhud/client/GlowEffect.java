package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HudConfig;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 辉光 / bloom 特效：柔光矩形 + 径向 bloom。
 * 两者的强度都按 {@link HudConfig#glowIntensity}（百分比）缩放，由 {@link SoftDraw} 绘制。
 */
public final class GlowEffect {

    private GlowEffect() {}

    /**
     * 围绕矩形绘制柔和辉光。
     *
     * @param alpha  辉光总体不透明度
     * @param spread 辉光向外扩散的宽度
     */
    public static void drawGlowRect(GuiGraphics g, int x, int y, int w, int h,
                                    int colorRgb, float alpha, float spread) {
        // glowIntensity 0 turns the glow off entirely, and 50 halves its opacity.
        float k = HudConfig.glowIntensity / 100.0f;
        alpha *= k;
        // Near-invisible glows and empty rectangles are skipped.
        if (alpha <= 0.001f || spread <= 0.01f || w <= 0 || h <= 0) {
            return;
        }
        // Spread is widened 2.4x with a 1.5 floor, so spread 2 gives 4.8 and spread 0.5 gives 1.5.
        SoftDraw.soft(g, x, y, w, h, colorRgb, 0.22f * alpha, 0.58f * alpha, Math.max(1.5f, spread * 2.4f), true);
    }

    /**
     * 以 (cx, cy) 为中心绘制径向 bloom。
     *
     * @param radius bloom 半径（px）
     */
    public static void drawBloom(GuiGraphics g, float cx, float cy, float radius,
                                 int colorRgb, float alpha) {
        alpha *= HudConfig.glowIntensity / 100.0f;
        // Glows that are almost invisible or have a radius under half a pixel are skipped.
        if (alpha <= 0.001f || radius <= 0.5f) {
            return;
        }
        SoftDraw.radial(g, cx, cy, radius, colorRgb, 0.5f * alpha, true);
    }
}
