/*
 * Checks what the client draws from the server's combat packets: the feedback icon, the damage
 * arcs around the crosshair and the centre hit marker. Arcs follow the clock field, installed as
 * Util.timeSource, while the feedback icon follows the wall clock, so the icon test sleeps and the
 * arc test steps clock. frame drains the client's tasks before rendering, so packets from the last
 * server action are handled first. reset restores the player, moves the clock 10 s on and ticks,
 * so arcs and markers from one test are over before the next.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.ConfigPaths;
import cc.meltavik.modernhud.config.ConfigRefresh;
import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.support.TestHost;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J14 feedback icon and J17 damage arcs and hit marker, fed by the server's packets. */
class HitFeedbackOverlayTest {
    /**
     * Starts at 1,000,000 ms and only moves when a test or reset adds to it.
     */
    private static final AtomicLong clock = new AtomicLong(1_000_000L);
    private static Minecraft mc;

    @BeforeAll
    static void boot() {
        // Set before TestHost.boot, so the game already runs on this clock when it starts.
        Util.timeSource = clock::get; // the arcs' clock
        mc = TestHost.boot();
        ConfigPaths.set(HitIndicationConfig.SPEC, "hitIndication.enableHitMarkers", true);
        ConfigRefresh.refreshAll();
    }

    @AfterEach
    void reset() {
        mc.serverPlayer().m_21153_(20f);
        mc.serverPlayer().m_7911_(0f);
        // 10 s is far past an arc's 60 + 350 + 450 ms life, so no arc survives into the next test.
        clock.addAndGet(10_000L);
        mc.tick();
    }

    // Mobs stand at (x, z); the player stands at (0.5, 0.5) facing south (+z), so east is screen left.

    static void hurtBy(Monster mob, float damage) {
        mc.serverPlayer().m_6469_(DamageSource.mobAttack(mob), damage);
        mc.runTasks(); // the client handles the packet
    }

    static List<String> frame() {
        mc.runTasks();
        return TestHost.frame();
    }

    /**
     * Blit lines read "blit modernhud:<texture> ", then position, size and colour.
     */
    static List<String> blits(List<String> frame, String texture) {
        return frame.stream().filter(l -> l.startsWith("blit modernhud:" + texture + " ")).toList();
    }

    static float alpha(String blit) {
        // Takes the token after "rgba=" and its fourth comma part: "rgba=1.0,1.0,1.0,0.3 uv=..."
        // gives 0.3.
        return Float.parseFloat(blit.split("rgba=")[1].split(" ")[0].split(",")[3]);
    }

    static List<String> arcs(List<String> frame, String rgb) {
        return frame.stream().filter(l -> l.startsWith("quad ") && l.contains(rgb)).toList();
    }

    /** Every point of the quads left of the crosshair (x 480). */
    static boolean left(List<String> quads) {
        // Tokens 1 to 4 of a quad line are its corners as "x,y"; every x must be below 480.
        return quads.stream().allMatch(q -> List.of(q.split(" ")).subList(1, 5).stream()
                .allMatch(p -> Double.parseDouble(p.split(",")[0]) < 480));
    }

    @Test
    void shieldHitThenBreakShowTheirIconAtItsPositionThenFade() throws Exception {
        Monster target = TestHost.mob(0.5, 3.5, 4f);
        mc.serverPlayer().attack(target, 2f, false);
        // Right after the shield hit the icon is a 28x28 blit at 377,132 with full alpha.
        assertTrue(blits(frame(), "textures/gui/icon_hit.png").get(0)
                .startsWith("blit modernhud:textures/gui/icon_hit.png 377 132 28 28 rgba=1.0,1.0,1.0,1.0"));

        // Break icon 1000 ms, fade in its last 500 ms; refreshed before the breaking blow so that
        // break uses these values.
        ConfigPaths.set(HudConfig.SPEC, "feedbackIconTiming.breakIconDurationMs", 1000);
        ConfigPaths.set(HudConfig.SPEC, "animation.feedbackFadeMs", 500);
        ConfigRefresh.refreshAll();
        mc.serverPlayer().attack(target, 3f, false); // takes the last 2 points: a break
        List<String> frame = frame();
        assertTrue(blits(frame, "textures/gui/icon_hit.png").isEmpty(), "the break wins over the hit");
        assertEquals(1f, alpha(blits(frame, "textures/gui/icon_break.png").get(0)));
        // 700 ms in lies 200 ms into the 500 ms fade, so alpha must be above 0 and below 0.75.
        Thread.sleep(700); // the feedback clock is the wall clock; now inside the last 500 ms
        float fading = alpha(blits(frame(), "textures/gui/icon_break.png").get(0));
        assertTrue(fading > 0f && fading < 0.75f, "alpha " + fading);
        // 1100 ms in total is past the 1000 ms duration.
        Thread.sleep(400);
        assertTrue(blits(frame(), "textures/gui/icon_break.png").isEmpty(), "gone after its duration");
        // Resetting the spec keeps these durations out of later tests.
        ConfigPaths.resetAll(HudConfig.SPEC);
        ConfigRefresh.refreshAll();
    }

    @Test
    void mobHitDrawsAnArcOnItsSideThatMergesExpiresAndClearsOnUnload() {
        // At x 8.5 the mob is east of the player, which the facing above puts on the screen's
        // left.
        Monster east = TestHost.mob(8.5, 0.5, 0f);
        mc.serverPlayer().m_7911_(4f);
        hurtBy(east, 2f);
        clock.addAndGet(100); // past the 60 ms fade-in
        List<String> blue = arcs(frame(), "2F8CFF");
        assertTrue(!blue.isEmpty() && left(blue), "blue on the left while absorption is left");

        // The 2F blow left 2 of the 4 set by m_7911_, so this 3F blow goes past them and the arc
        // turns red.
        hurtBy(east, 3f); // absorption gone
        clock.addAndGet(100);
        List<String> frame = frame();
        assertTrue(arcs(frame, "2F8CFF").isEmpty(), "merged: no blue arc left");
        assertTrue(left(arcs(frame, "FF0000")), "the same arc, refreshed, now red");

        // 860 ms is the arc's whole life from its refresh; the tick lets expiry run before the
        // frame.
        clock.addAndGet(60 + 350 + 450); // fade-in + hold + fade-out
        mc.tick();
        assertTrue(arcs(frame(), "FF0000").isEmpty(), "expired");

        hurtBy(TestHost.mob(-7.5, 0.5, 0f), 1f);
        clock.addAndGet(100);
        assertFalse(left(arcs(frame(), "FF0000")), "an arc on the right");
        // Unloading the server's level must leave the arc; only unloading f_91073_ clears it.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(mc.m_91092_().m_129783_()));
        assertFalse(arcs(frame(), "FF0000").isEmpty(), "a server level unload keeps it");
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(mc.f_91073_));
        assertTrue(arcs(frame(), "FF0000").isEmpty(), "a client level unload clears it");
    }

    @Test
    void hitMarkerShowsAtTheCentreForNineTicks() {
        mc.serverPlayer().attack(TestHost.mob(0.5, 2.5, 0f), 2f, true);
        // A 20-unit marker at 470,260 is centred on 480,270; the first frame draws it at alpha
        // 0.3.
        assertEquals("blit modernhud:textures/hit/marker_crit1.png 470 260 20 20 rgba=1.0,1.0,1.0,0.3 uv=0,0,20,20",
                blits(frame(), "textures/hit/marker_crit1.png").get(0));
        mc.tick();
        // One tick moves the marker from crit1 to crit2.
        assertEquals(1, blits(frame(), "textures/hit/marker_crit2.png").size());
        // Eight more ticks make nine in all, after which no marker texture is drawn.
        for (int i = 0; i < 8; i++) {
            mc.tick();
        }
        assertFalse(frame().stream().anyMatch(l -> l.contains("textures/hit/marker_")), "expired");
        // A 100f blow kills, so the new marker starts at kill1.
        mc.serverPlayer().attack(TestHost.mob(0.5, 2.5, 0f), 100f, false);
        assertEquals(1, blits(frame(), "textures/hit/marker_kill1.png").size());
    }
}
