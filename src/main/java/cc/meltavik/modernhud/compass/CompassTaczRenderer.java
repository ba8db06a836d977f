/*
 * Draws TACZ gunfire markers using the same compass geometry arguments as the ping renderer; NONE
 * is its do-nothing fallback.
 */
package cc.meltavik.modernhud.compass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface CompassTaczRenderer {
    CompassTaczRenderer NONE = (gui, mc, partialTick, compassAngle, centerX,
            scissorLeft, scissorRight, pixelsPerDegree, screenScale, style) -> {
    };

    void render(GuiGraphics gui, Minecraft mc, float partialTick, float compassAngle, int centerX,
                int scissorLeft, int scissorRight, double pixelsPerDegree, float screenScale,
                CompassTaczStyle style);
}
