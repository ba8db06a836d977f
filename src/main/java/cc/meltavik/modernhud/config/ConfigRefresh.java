/*
 * Refreshes the cached values of eight config classes in turn, each through its own refresh
 * method; ConfigPresets.apply calls refreshAll after saving the specs it changed.
 */
package cc.meltavik.modernhud.config;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Re-pull every cached config value after in-place value edits. */
public final class ConfigRefresh {
    private static final Logger LOGGER = LogManager.getLogger("ModernHud/Config");
    private ConfigRefresh() {}

    public static void refreshAll() {
        run("hud", HudConfig::refresh);
        run("weapon", WeaponConfig::refresh);
        run("killstreak", KillstreakConfig::refresh);
        run("bossbar", BossBarConfig::refresh);
        run("hitindication", HitIndicationConfig::refresh);
        run("common", CommonConfig::refresh);
        run("compass", CompassConfig::refresh);
        run("sounds", SoundsConfig::refresh);
    }

    /**
     * Only RuntimeException is caught, and it is logged at debug level with the section name, so
     * one failing section does not stop the sections after it.
     */
    private static void run(String name, Runnable refresh) {
        // A cache that cannot refresh keeps its previous values.
        try {
            refresh.run();
        } catch (RuntimeException e) {
            LOGGER.debug("Config '{}' not refreshed: {}", name, e.toString());
        }
    }
}
