package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HudConfig;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Renders HUD overlays at a configurable GUI scale, independent of the
 * game's own GUI scale.
 */
public final class HudScale {
    private HudScale() {
    }

    /** The GUI scale the HUD wants, as a fractional real GUI scale. */
    public static double wanted(Window w) {
        // FIXED and RESOLUTION never go below 0.25; any other mode keeps the engine scale.
        return switch (HudConfig.guiScaleMode) {
            case FIXED -> Math.max(0.25, HudConfig.hudGuiScale);
            case RESOLUTION -> {
                // The scale grows in proportion to guiScaleReferenceHeight; the max guards against
                // a zero or negative reference.
                double s = HudConfig.hudGuiScale * w.m_85442_()
                        / Math.max(1, HudConfig.guiScaleReferenceHeight);
                if (HudConfig.guiScaleSnap) {
                    // Snapping happens before the 0.25 floor, so snapped scales are whole numbers
                    // of at least 1.
                    s = Math.max(1.0, Math.round(s)); // whole scales, at least 1
                }
                yield Math.max(0.25, s);
            }
            // Otherwise use the engine's own scale.
            default -> w.m_85449_();
        };
    }

    /**
     * Wraps a HUD overlay so it renders at the configured GUI scale.
     */
    public static IGuiOverlay wrap(IGuiOverlay inner) {
        return (gui, graphics, partialTick, sw, sh) ->
                render(inner, gui, graphics, partialTick, sw, sh);
    }

    public static void render(IGuiOverlay inner, ForgeGui gui, GuiGraphics graphics,
                               float partialTick, int sw, int sh) {
        Window w = Minecraft.m_91087_().m_91268_();
        double current = w.m_85449_();     // the current gui scale
        double want = wanted(w);
        // Within 1e-3 of the current scale the overlay draws without a pose push.
        if (Math.abs(want - current) < 1e-3) {
            inner.render(gui, graphics, partialTick, sw, sh);
            return;
        }
        // Scale the pose and hand the overlay the virtual screen size at the wanted scale.
        float k = (float) (want / current);
        // Ceil makes the virtual screen cover a partial last unit; 1921 wide at scale 2 gives 961.
        int vw = (int) Math.ceil(w.m_85441_() / want);
        int vh = (int) Math.ceil(w.m_85442_() / want);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85841_(k, k, 1.0f);
        try {
            inner.render(gui, graphics, partialTick, vw, vh);
        } finally {
            // The pose is popped in finally, so a throwing overlay cannot leave it pushed.
            pose.m_85849_();
        }
    }
}
