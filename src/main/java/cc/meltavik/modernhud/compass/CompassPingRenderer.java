/*
 * Draws ping markers on the compass strip from the compass heading, its center and its scissor
 * bounds, turning degrees into pixels with pixelsPerDegree.
 */
package cc.meltavik.modernhud.compass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface CompassPingRenderer {
    /**
     * Do-nothing renderer used when no ping integration is available.
     */
    CompassPingRenderer NONE = (gui, mc, partialTick, compassAngle, centerX,
            scissorLeft, scissorRight, pixelsPerDegree, screenScale, style) -> {
    };

    void render(GuiGraphics gui, Minecraft mc, float partialTick, float compassAngle, int centerX,
                int scissorLeft, int scissorRight, double pixelsPerDegree, float screenScale,
                CompassPingStyle style);
}
