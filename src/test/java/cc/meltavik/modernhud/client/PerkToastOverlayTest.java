package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cc.meltavik.modernhud.config.KillstreakConfig;
import cc.meltavik.modernhud.support.TestHost;
import dev.szo9k4.mwloadout.api.StreakApi;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J22: the perk toast from ModernLoadout's selected perks. The toast and the compat read
 *  System.currentTimeMillis (not Util's clock), so the run waits in real time. */
class PerkToastOverlayTest {
    private static final String GHOST = "text \"GHOST\"", SCAV = "text \"SCAVENGER\"";
    private static final String ICON = "blit mwloadout:textures/perk/ghost.png";

    @BeforeAll
    static void boot() {
        TestHost.boot();
    }

    private static List<String> frameAt(long start, long elapsedMs) throws InterruptedException {
        Thread.sleep(Math.max(0, start + elapsedMs - System.currentTimeMillis()));
        return TestHost.frame();
    }

    /** Which of ghost row text, ghost icon, scavenger row text the frame has. */
    private static String rows(List<String> f) {
        return (f.stream().anyMatch(l -> l.startsWith(GHOST)) ? "G" : "-")
                + (f.stream().anyMatch(l -> l.startsWith(ICON)) ? "I" : "-")
                + (f.stream().anyMatch(l -> l.startsWith(SCAV)) ? "S" : "-");
    }

    @Test
    void newSelectionSlidesInRowByRowAndLeaves() throws InterruptedException {
        // Hold 1 s, rows 1 s apart: row 0 enters at 0, row 1 at 1000; both leave from 1480, 1 s apart.
        KillstreakConfig.perkHoldSeconds = 1;
        KillstreakConfig.perkStaggerMs = 1000;
        try {
            StreakApi.setSelectedPerks(new String[]{"ghost", "scavenger"}, new String[]{"Ghost", "Scavenger"},
                    new String[]{"mwloadout:textures/perk/ghost.png", ""});
            long start = System.currentTimeMillis();
            TestHost.frame(); // the first poll sees the new selection and starts the toast
            assertEquals("GI-", rows(frameAt(start, 600)));
            assertEquals("GIS", rows(frameAt(start, 1450)));
            assertEquals("--S", rows(frameAt(start, 2300)));
            assertEquals("---", rows(frameAt(start, 3200)));
        } finally {
            KillstreakConfig.refresh();
        }
    }
}
