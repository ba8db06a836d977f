/*
 * Checks the player widget one frame at a time. A test changes the server player, ticks so that
 * the client player picks the change up, and then reads fill, blit, quad and text lines from the
 * recorded frame. Bars are measured by the width of fills in a given colour, so a track, a
 * low-health bar and absorption plates can be compared as shares of each other. Config changes go
 * through ConfigPaths followed by ConfigRefresh, and every test ends by putting the player and the
 * HUD spec back.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.ConfigPaths;
import cc.meltavik.modernhud.config.ConfigRefresh;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.support.TestHost;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J15: the player widget drawn from the client player's synced health, absorption and armor. */
class PlayerHudOverlayTest {
    private static Minecraft mc;
    private static ServerPlayer sp;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        sp = mc.serverPlayer();
        set("animation.animations", false); // bars show their target at once
    }

    @AfterEach
    void reset() {
        // resetAll returns every HUD key to its default, animation.animations included, which is
        // why it is switched off again afterwards.
        sp.m_21153_(20f);
        sp.m_7911_(0f);
        ConfigPaths.resetAll(HudConfig.SPEC);
        set("animation.animations", false);
    }

    /**
     * Writing to the spec alone does not reach the config statics that the overlay reads;
     * refreshAll copies the new value across before the next frame.
     */
    static void set(String path, Object value) {
        ConfigPaths.set(HudConfig.SPEC, path, value);
        ConfigRefresh.refreshAll();
    }

    /** A tick copies the server player's state to the client player; then a frame. */
    static List<String> frame() {
        mc.tick();
        return TestHost.frame();
    }

    static boolean has(List<String> frame, String start) {
        return frame.stream().anyMatch(l -> l.startsWith(start));
    }

    /**
     * Uses fill lines of the form "fill x1 y1 x2 y2 #colour" that end in the colour, and returns
     * x2 minus x1 for each.
     */
    static List<Double> widths(List<String> frame, String color) {
        return frame.stream().filter(l -> l.startsWith("fill ") && l.endsWith(color)).map(l -> l.split(" "))
                .map(p -> Double.parseDouble(p[3]) - Double.parseDouble(p[1])).toList();
    }

    @Test
    void fullThenLowHealthBarWithHeadNameAndPulse() throws Exception {
        List<String> full = frame();
        assertTrue(full.stream().anyMatch(l -> l.startsWith("blit minecraft:textures/entity/player/wide/steve.png ")
                && l.endsWith("uv=8,8,8,8")), "head");
        assertTrue(full.stream().anyMatch(l -> l.startsWith("blit minecraft:textures/entity/player/wide/steve.png ")
                && l.endsWith("uv=40,8,8,8")), "hat layer");
        assertTrue(has(full, "text \"Dev\" "), "name");
        // The widest dark fill is the bar track. At full health the white bar covers it exactly,
        // so there is one white fill of the same width.
        double track = widths(full, "#66000000").stream().max(Double::compare).orElseThrow();
        assertEquals(List.of(track), widths(full, "#FFF4F6F8"));

        sp.m_6469_(DamageSource.generic(), 14f); // 6/20 = 30%, the default (inclusive) threshold
        frame(); // the frame that sees the drop starts the damage flash
        Thread.sleep(400); // past the flash: what glows now is the low-health pulse
        List<String> low = frame();
        assertTrue(widths(low, "#FFF4F6F8").isEmpty());
        // The low bar is the track scaled by 6/20; a track 80 wide, for example, gives a red fill
        // 24 wide.
        assertEquals(track * 0.3, widths(low, "#FFE85138").get(0), 0.1);
        assertTrue(low.stream().anyMatch(l -> l.startsWith("quad ") && l.contains("FF3B30")), "pulse glow");

        set("hpText.lowHealthThresholdPercent", 29.9);
        // With the threshold just under 30, 6/20 no longer counts as low: the bar turns back to a
        // single white fill and the pulse stops.
        List<String> above = frame();
        assertEquals(1, widths(above, "#FFF4F6F8").size());
        assertFalse(above.stream().anyMatch(l -> l.contains("FF3B30")), "no pulse");
    }

    @Test
    void absorptionPlatesFillPerSegmentAndOverflowShowsAsText() {
        sp.m_7911_(6f); // three plates of 4 points: the first full, the second half
        List<Double> plates = widths(frame(), "#FF1C7ED6");
        assertEquals(2, plates.size());
        // The second plate holds 2 of its 4 points, so it is half as wide as the full first plate;
        // the empty third plate is not drawn.
        assertEquals(plates.get(0) / 2, plates.get(1), 0.5);

        // 14 points fill three plates with 12 and leave 2 over, which shows as "+2" once overflow
        // text is on.
        sp.m_7911_(14f);
        set("appearance.showOverflowText", true);
        List<String> frame = frame();
        assertEquals(3, widths(frame, "#FF1C7ED6").size());
        assertTrue(has(frame, "text \"+2\" "), "overflow");
    }

    @Test
    void hpTextPercentAndClassicWithArmorText() {
        sp.m_6469_(DamageSource.generic(), 14f);
        sp.setArmorValue(12);
        set("hpText.enabled", true);
        set("armor.enabled", true);
        List<String> frame = frame();
        // The health text shows 30% in red because 6/20 sits at the low threshold; the armor text
        // gives 12 out of a maximum of 20.
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"30%\" ") && l.contains("#FFFF5555")), "low hp");
        assertTrue(has(frame, "text \"12/20\" "), "armor");

        set("hpText.format", "CLASSIC");
        set("armor.textFormat", "PERCENT");
        frame = frame();
        // CLASSIC prints current/max health with one decimal place, and PERCENT armor text turns
        // 12 of 20 into 60%.
        assertTrue(has(frame, "text \"6.0/20.0\" ") && has(frame, "text \"60%\" "));
        // Armor is put back here, because the per-test reset only restores health, the other value
        // and the HUD spec.
        sp.setArmorValue(0);
    }
}
