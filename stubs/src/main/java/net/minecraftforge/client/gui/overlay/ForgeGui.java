// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui: the in-game HUD (Minecraft.f_91065_). renderFrame draws
// every registered overlay in order at the window's GUI-scaled size (none while F1 hides the GUI), then posts RenderGuiEvent.Post.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui {
    private final Minecraft mc;

    public ForgeGui(Minecraft mc) {
        this.mc = mc;
    }

    public Minecraft getMinecraft() {
        return mc;
    }

    /** Host part: one HUD pass of a frame. */
    public void renderFrame(GuiGraphics g, float partialTick) {
        Window window = mc.m_91268_();
        int w = window.m_85445_();
        int h = window.m_85446_();
        if (!mc.f_91066_.f_92062_) {
            for (NamedGuiOverlay o : GuiOverlayManager.getOverlays()) {
                o.overlay().render(this, g, partialTick, w, h);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partialTick));
    }
}
