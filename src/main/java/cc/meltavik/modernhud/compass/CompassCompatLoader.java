/*
 * Chooses the compass marker renderers from the installed mods. When a mod is absent or its
 * integration fails to construct, it returns the matching NONE no-op renderer, so callers never
 * get null. Ping markers come from at most one source, with Modern Ping tried before Ping Wheel.
 * TACZ gunfire markers are chosen separately. Every construction failure is logged and then
 * swallowed.
 */
package cc.meltavik.modernhud.compass;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class CompassCompatLoader {
    private static final Logger LOGGER = LogUtils.getLogger();

    private CompassCompatLoader() {
    }

    public static CompassPingRenderer loadPingRenderer() {
        // Modern Ping wins when both ping mods are present; Ping Wheel is only tried when Modern
        // Ping is not loaded.
        if (ModList.get().isLoaded("modernping")) {
            try {
                CompassPingRenderer renderer = new ModernPingCompassRenderer();
                LOGGER.info("ModernHUD compass: Modern Ping markers enabled");
                return renderer;
            } catch (LinkageError | RuntimeException | ReflectiveOperationException exception) {
                LOGGER.error("ModernHUD compass: could not enable Modern Ping compatibility", exception);
                return CompassPingRenderer.NONE;
            }
        }
        if (!ModList.get().isLoaded("pingwheel")) {
            return CompassPingRenderer.NONE;
        }
        try {
            CompassPingRenderer renderer = new PingWheelCompassRenderer();
            LOGGER.info("ModernHUD compass: Ping Wheel markers enabled");
            return renderer;
        } catch (LinkageError | RuntimeException | ReflectiveOperationException exception) {
            LOGGER.error("ModernHUD compass: could not enable Ping Wheel compatibility", exception);
            return CompassPingRenderer.NONE;
        }
    }

    public static CompassTaczRenderer loadTaczRenderer() {
        if (!ModList.get().isLoaded("tacz")) {
            return CompassTaczRenderer.NONE;
        }
        try {
            // The TACZ renderer is loaded by name, so a missing or mismatched class shows up here
            // as a caught linkage or reflective error, which falls back to NONE.
            Class<?> rendererClass = Class.forName("cc.meltavik.modernhud.compass.tacz.TaczGunfireCompassRenderer");
            CompassTaczRenderer renderer = (CompassTaczRenderer) rendererClass.getConstructor().newInstance();
            LOGGER.info("ModernHUD compass: TACZ gunfire markers enabled");
            return renderer;
        } catch (LinkageError | ReflectiveOperationException exception) {
            LOGGER.error("ModernHUD compass: could not enable TACZ compatibility", exception);
            return CompassTaczRenderer.NONE;
        }
    }
}
