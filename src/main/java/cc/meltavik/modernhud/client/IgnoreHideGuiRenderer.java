package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.WeaponConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * This listener is registered on the Forge bus and only on the client.
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class IgnoreHideGuiRenderer {

    /**
     * After the GUI pass, this draws modules that opted in to showing while the GUI is hidden.
     */
    @SubscribeEvent
    public static void onRenderGuiPost(RenderGuiEvent.Post event) {
        // Only run if F1 is active (hideGui is true)
        if (!Minecraft.m_91087_().f_91066_.f_92062_) {
            return;
        }

        // Check if any HUD modules have ignoreHideGui enabled
        boolean wantsWeapon = WeaponConfig.ignoreHideGui;
        boolean wantsHit = HitIndicationConfig.ignoreHideGui;

        if (!wantsWeapon && !wantsHit) {
            return; // No HUD modules require manual draw under F1
        }

        // The overlay signature needs the game's gui as a ForgeGui
        ForgeGui gui = (ForgeGui) Minecraft.m_91087_().f_91065_;
        GuiGraphics graphics = event.getGuiGraphics();
        float partialTick = event.getPartialTick();
        // These are GUI-unit sizes; HudScale replaces them with the virtual size when the HUD
        // scale differs.
        int screenWidth = graphics.m_280182_();
        int screenHeight = graphics.m_280206_();

        if (wantsWeapon) {
            // Each overlay goes through HudScale so it keeps the configured HUD scale here too.
            HudScale.render(ClientEvents.weaponHud(), gui, graphics, partialTick, screenWidth, screenHeight);
            HudScale.render(ClientEvents.ammoAlert(), gui, graphics, partialTick, screenWidth, screenHeight);
        }

        if (wantsHit) {
            HudScale.render(ClientEvents.hitIndicator(), gui, graphics, partialTick, screenWidth, screenHeight);
        }
    }
}
