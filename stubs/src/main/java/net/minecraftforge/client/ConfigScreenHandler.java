// Stand-in for Forge's net.minecraftforge.client.ConfigScreenHandler: a mod's config-screen factory (the Mods list's Config button).
package net.minecraftforge.client;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

public class ConfigScreenHandler {
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction)
            implements IExtensionPoint<ConfigScreenFactory> {
    }

    /** The factory the mod registered, if any (what the Mods list's Config button calls with (minecraft, modsScreen)). */
    public static Optional<BiFunction<Minecraft, Screen, Screen>> getScreenFactoryFor(IModInfo selectedMod) {
        return ModList.get().getModContainerById(selectedMod.getModId())
                .flatMap(mc -> mc.getCustomExtension(ConfigScreenFactory.class).map(ConfigScreenFactory::screenFunction));
    }
}
