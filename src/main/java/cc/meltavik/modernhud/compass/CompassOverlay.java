/*
 * Forge HUD overlay that draws the compass through one shared renderer. It draws only when the
 * compass is enabled, a player exists, and either no screen is open, the chat screen is open, or
 * the config preview is active.
 */
package cc.meltavik.modernhud.compass;

import cc.meltavik.modernhud.client.gui.config.ConfigPreview;
import cc.meltavik.modernhud.config.CompassConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class CompassOverlay implements IGuiOverlay {
    private static final ModernCompassRenderer RENDERER = new ModernCompassRenderer();

    /**
     * The renderer is static, so clearing its cached text measurements here affects every overlay
     * instance.
     */
    public static void invalidateTextMetrics() {
        RENDERER.invalidateText();
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        if (!CompassConfig.enabled) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        if (mc.f_91080_ != null && !(mc.f_91080_ instanceof ChatScreen) && !ConfigPreview.isActive()) {
            return;
        }

        RENDERER.render(graphics, partialTick, screenWidth, screenHeight);
    }
}
