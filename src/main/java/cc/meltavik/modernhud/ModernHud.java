/*
 * Sets up the mod when it is loaded. It registers the sound events and the network channel, queues
 * the combat bridge to start at common setup, and registers the common config. On the physical
 * client it also registers seven client-only config files and the config hook.
 */
package cc.meltavik.modernhud;

import cc.meltavik.modernhud.client.gui.config.ClientConfigHook;
import cc.meltavik.modernhud.config.BossBarConfig;
import cc.meltavik.modernhud.config.CommonConfig;
import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.KillstreakConfig;
import cc.meltavik.modernhud.config.SoundsConfig;
import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.network.ModNetworking;
import cc.meltavik.modernhud.sound.TaczCombatBridge;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(ModernHud.MOD_ID)
public class ModernHud {
    public static final String MOD_ID = "modernhud";

    public ModernHud() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The deferred register must be attached to the mod bus, or its sound events are never
        // created and their RegistryObjects stay unresolved.
        SoundRegistry.SOUNDS.register(modBus);
        ModNetworking.register();
        // enqueueWork defers the bridge init to the main thread after the parallel common-setup
        // stage.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(TaczCombatBridge::init));

        // The common config loads on both sides; CommonEvents reads its feedback flags on the
        // server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);

        // Client configs and the hook are only touched on the physical client, so a dedicated
        // server never loads them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Each client spec gets an explicit file name so the seven do not share one default
            // file.
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC, "modernhud-hud.toml");
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, WeaponConfig.SPEC, "modernhud-weapon.toml");
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, HitIndicationConfig.SPEC, "modernhud-hitindication.toml");
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, KillstreakConfig.SPEC, "modernhud-killstreak.toml");
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, BossBarConfig.SPEC, "modernhud-bossbar.toml");
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, CompassConfig.SPEC, "modernhud-compass.toml");
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SoundsConfig.SPEC, "modernhud-sounds.toml");
            ClientConfigHook.register();
        }
    }
}
