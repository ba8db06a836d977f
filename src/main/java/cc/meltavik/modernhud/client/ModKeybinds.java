/*
 * Declares three client key mappings, registers them once through the mod event bus, and polls
 * them at the end of every client tick on the Forge bus. The mappings must be registered before
 * the tick handler can see any presses. Each binding's queued presses are drained in a loop, so
 * several presses within one tick each take effect. The editor opens only when no screen is
 * showing, and the weapon-HUD cycle only acts when the TaCZ compat reports loaded.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.compat.TaczCompat;
import cc.meltavik.modernhud.client.gui.HudEditorScreen;
import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.config.WeaponConfig;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client key mappings, all unbound by default.
 */
public class ModKeybinds {

    public static final String CATEGORY = "key.categories.modernhud";
    /** Opens the HUD editor when no other screen is shown. */
    public static final KeyMapping OPEN_HUD_EDITOR = new KeyMapping(
            "key.modernhud.open_editor",
            InputConstants.Type.KEYSYM, InputConstants.f_84822_.m_84873_(), CATEGORY);
    /** Cycles the weapon HUD source. */
    public static final KeyMapping TOGGLE_WEAPON_HUD = new KeyMapping(
            "key.modernhud.toggle_weapon_hud",
            InputConstants.Type.KEYSYM, InputConstants.f_84822_.m_84873_(), CATEGORY);
    /** Toggles the compass element. */
    public static final KeyMapping TOGGLE_COMPASS = new KeyMapping(
            "key.modernhud.toggle_compass",
            InputConstants.Type.KEYSYM, InputConstants.f_84822_.m_84873_(), CATEGORY);

    /** Mod-bus half: registering key mappings happens once on the mod event bus. */
    @Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModBus {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_HUD_EDITOR);
            event.register(TOGGLE_WEAPON_HUD);
            event.register(TOGGLE_COMPASS);
        }
    }

    /** Forge-bus half: poll the registered bindings each client tick. */
    @Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ForgeBus {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase is handled, so each binding is drained once per tick rather than
            // in both phases.
            if (event.phase != TickEvent.Phase.END) return;
            // Each call consumes one queued press, and the loop ends once none remain.
            while (OPEN_HUD_EDITOR.m_90859_()) {
                Minecraft mc = Minecraft.m_91087_();
                // A press while any screen is open is still consumed and simply dropped, so it
                // does not fire later.
                if (mc.f_91080_ == null) {
                    mc.m_91152_(new HudEditorScreen());
                }
            }
            while (TOGGLE_COMPASS.m_90859_()) {
                CompassConfig.toggleEnabled();
            }
            while (TOGGLE_WEAPON_HUD.m_90859_()) {
                // Skipping still consumes the press, so presses made without TaCZ are discarded
                // rather than carried to a later tick.
                if (!TaczCompat.loaded()) continue;
                WeaponConfig.cycleHudSource();
            }
        }
    }
}
