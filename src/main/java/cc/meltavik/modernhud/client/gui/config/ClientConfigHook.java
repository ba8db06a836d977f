package cc.meltavik.modernhud.client.gui.config;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Entry points to the settings screen: the Mods list's Config button and /modernhud config.
 * YACL is optional, so the YACL-based classes are only reached when it is installed.
 */
public final class ClientConfigHook {

    private static final String YACL_ID = "yet_another_config_lib_v3";

    private ClientConfigHook() {}

    /** Registers the config-screen factory that Forge's Mods list calls. */
    public static void register() {
        if (!ModList.get().isLoaded(YACL_ID)) {
            return;
        }
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> create(parent)));
    }

    /** The settings screen over {@code parent}, or {@code parent} itself without YACL. */
    public static Screen create(Screen parent) {
        return ModList.get().isLoaded(YACL_ID) ? ModernHudConfigScreen.create(parent) : parent;
    }
}
