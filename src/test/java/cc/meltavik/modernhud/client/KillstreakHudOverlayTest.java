package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.KillstreakConfig;
import cc.meltavik.modernhud.support.TestHost;
import dev.szo9k4.mwloadout.api.StreakApi;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J21: the killstreak rack drawn from ModernLoadout's streak API, and the rung-state rules. */
class KillstreakHudOverlayTest {
    private static final String UAV = "blit mwloadout:textures/streak/uav.png ";
    private static final String SWORD = "item minecraft:iron_sword ";

    @BeforeAll
    static void boot() {
        TestHost.boot();
    }

    /** Draws an empty ladder first (so no earn stamps carry over), then the given one: rung 0 has a
     *  texture icon, rung 1 an item icon, later rungs none. Returns the frame of the new ladder. */
    private static List<String> ladder(boolean specialist, float progress, int[] kills, boolean[] earned, boolean[] held) {
        StreakApi.setLadder(false, false, 0f, new int[0], new String[0], new boolean[0], new boolean[0],
                new ItemStack[0], new String[0], new String[0]);
        TestHost.frame();
        int n = kills.length;
        String[] ids = new String[n], tex = new String[n];
        ItemStack[] icons = new ItemStack[n];
        for (int i = 0; i < n; i++) {
            ids[i] = (specialist ? "perk" : "streak") + kills[i];
            tex[i] = i == 0 ? "mwloadout:textures/streak/uav.png" : "";
            icons[i] = i == 1 ? new ItemStack(Items.f_42383_) : null;
        }
        StreakApi.setLadder(true, specialist, progress, kills, ids, earned, held, icons, tex, ids);
        return TestHost.frame();
    }

    private static long count(List<String> frame, String part) {
        return frame.stream().filter(l -> l.contains(part)).count();
    }

    private static String line(List<String> frame, String start) {
        return frame.stream().filter(l -> l.startsWith(start)).findFirst().orElse("");
    }

    @Test
    void rackShowsRungsAndProgressAndRedrawsOnVersionBump() {
        List<String> f = ladder(false, 3f, new int[]{2, 5, 8}, new boolean[]{true, false, false},
                new boolean[]{true, false, false});
        // Earned and held: READY, its texture at full strength (slot opacity 90) in the earned row.
        assertEquals(UAV + "893 398 19 19 rgba=1.0,1.0,1.0,0.9 uv=0,0,24,24", line(f, UAV));
        // NEXT: the item icon at the head of the column, dimmed by a dark cover; LOCKED: placeholder grid above.
        assertTrue(line(f, SWORD).startsWith(SWORD + "920 398 19 19"));
        assertEquals(1, count(f, "fill 920 398 939 417 #"));
        assertEquals(4, count(f, "#59E6E9ED"));
        // Progress 3 of the 2..5 step: 1 of 3 bar segments lit.
        assertEquals(3, count(f, "fill 948 "));
        assertEquals(1, count(f, "#E6FFFFFF"));

        StreakApi.setProgress(7f, new boolean[]{true, true, false});
        f = TestHost.frame();
        // Rung 1 just earned: READY (ready-colour border, no cover) through the grace although not held;
        // 2 of 3 segments of the next step lit.
        assertTrue(line(f, SWORD).startsWith(SWORD + "920 398 19 19"));
        assertEquals(0, count(f, "939 417 #"));
        assertEquals(1, count(f, "fill 917 418 919 420 #E5A6F58C"));
        assertEquals(2, count(f, "#E6FFFFFF"));
    }

    @Test
    void toggleTellsModernLoadoutAboutTheExternalHud() {
        ladder(false, 1f, new int[]{2, 4}, new boolean[]{false, false}, new boolean[]{false, false});
        assertTrue(StreakApi.externalHud());
        assertEquals(List.of("killstreak is now off."), TestHost.command("/modernhud toggle killstreak"));
        List<String> f = TestHost.frame();
        assertFalse(StreakApi.externalHud());
        assertEquals(0, count(f, UAV));
        assertEquals(List.of("killstreak is now on."), TestHost.command("/modernhud toggle killstreak"));
        f = TestHost.frame();
        assertTrue(StreakApi.externalHud());
        assertEquals(1, count(f, UAV));
    }

    @Test
    void heldIsPolledWithoutVersionBumpAndAUsedRungFadesOut() throws InterruptedException {
        ladder(false, 3f, new int[]{2, 5, 8}, new boolean[]{true, false, false}, new boolean[]{true, false, false});
        StreakApi.setHeld(new boolean[]{false, false, false});
        Thread.sleep(300);
        // USED: the icon dims to 0.3, then the slot fades out.
        String used = line(TestHost.frame(), UAV);
        float alpha = Float.parseFloat(used.replaceAll(".*rgba=[^ ]*,([0-9.]+) uv.*", "$1"));
        assertTrue(alpha < 0.3f && alpha > 0.1f, used);
        Thread.sleep(600);
        assertEquals(0, count(TestHost.frame(), UAV));
    }

    @Test
    void specialistRungsAreActiveAndTheEightKillStageIsHidden() {
        KillstreakConfig.activeColor = 0x3366FF;
        try {
            List<String> f = ladder(true, 3f, new int[]{2, 4, 6, 8}, new boolean[]{true, false, false, false},
                    new boolean[]{false, false, false, false});
            assertEquals(UAV + "893 398 19 19 rgba=1.0,1.0,1.0,0.9 uv=0,0,24,24", line(f, UAV));
            assertTrue(count(f, "3366FF") > 0);
            assertEquals(0, count(f, "A6F58C"));
            // Three slots: one locked placeholder (the fourth, 8-kill stage is not drawn).
            assertEquals(4, count(f, "#59E6E9ED"));
        } finally {
            KillstreakConfig.refresh();
        }
    }
}
