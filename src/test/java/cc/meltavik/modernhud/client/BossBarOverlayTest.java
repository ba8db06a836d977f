/*
 * Puts client-side boss events straight into mc.bossEvents, as the boss event packet would leave
 * them, and reads rendered frames to see the mod's bar replace vanilla's. set writes one
 * BossBarConfig value and then refreshes every config, so the next frame uses it. Animations are
 * turned off once in boot, and after each test the events are cleared and the bar enabled again.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.BossBarConfig;
import cc.meltavik.modernhud.config.ConfigPaths;
import cc.meltavik.modernhud.config.ConfigRefresh;
import cc.meltavik.modernhud.support.TestHost;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J23: vanilla boss bars are cancelled and redrawn with name, fill and number. */
class BossBarOverlayTest {
    private static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        set("bossBar.animations", false); // bars appear and leave at once
    }

    @AfterEach
    void reset() {
        mc.bossEvents.clear();
        set("bossBar.enabled", true);
    }

    static void set(String path, Object value) {
        // refreshAll follows every write here, so a test needs one set call per value.
        ConfigPaths.set(BossBarConfig.SPEC, path, value);
        ConfigRefresh.refreshAll();
    }

    /** The boss bar the server sent: the client's copy, as the boss event packet leaves it. */
    static void bossEvent(String name, float progress) {
        UUID id = UUID.randomUUID();
        mc.bossEvents.put(id, new LerpingBossEvent(id, Component.m_237113_(name), progress,
                BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS));
    }

    static boolean has(List<String> frame, String prefix) {
        return frame.stream().anyMatch(l -> l.startsWith(prefix));
    }

    @Test
    void vanillaBarIsCancelledAndRedrawnThenExpires() throws Exception {
        // Progress 0.5 is what the "50" asserted below is derived from.
        bossEvent("Wither", 0.5f);
        List<String> frame = TestHost.frame();
        // The line ending #FFEC00B8 belongs to vanilla's fill; none may be left.
        assertFalse(frame.stream().anyMatch(l -> l.endsWith("#FFEC00B8")), "no vanilla fill");
        assertFalse(has(frame, "text \"Wither\""), "no vanilla name");
        assertTrue(has(frame, "text \"WITHER\""), "name");
        // With no entity bearing the name, the number is progress as a percent: 0.5 gives 50.
        assertTrue(has(frame, "text \"50\""), "number: percent when no entity bears the name");
        // The fill runs from the bar's dark purple to the boss colour B58CFF.
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("quad ") && l.contains("B58CFF")), "fill");

        // Clearing the map is how the test removes the bar; one frame later it must still be
        // drawn.
        mc.bossEvents.clear(); // the server removed it
        assertTrue(has(TestHost.frame(), "text \"WITHER\""), "kept through the grace time");
        // 800 ms of real time passes the grace time, so the next frame no longer draws the name.
        Thread.sleep(800);
        assertFalse(has(TestHost.frame(), "text \"WITHER\""), "expired");
    }

    @Test
    void disabledLeavesTheVanillaBar() {
        set("bossBar.enabled", false);
        bossEvent("Wither", 0.5f);
        List<String> frame = TestHost.frame();
        assertTrue(has(frame, "text \"Wither\""));
        assertFalse(has(frame, "text \"WITHER\""));
    }
}
