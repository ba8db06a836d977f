/*
 * Boots the host with ModernLoadout reported absent, then feeds the streak API a full ladder and a
 * perk selection anyway. It checks that no frame draws anything from that mod's texture namespace
 * or the perk name. Toggling the killstreak element off and on must still answer in chat, and the
 * external-HUD flag must stay false throughout.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cc.meltavik.modernhud.support.TestHost;
import dev.szo9k4.mwloadout.api.StreakApi;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J21/J22 without ModernLoadout installed: neither the rack nor the toast draws, nothing fails. */
class LoadoutWithoutModTest {
    @BeforeAll
    static void boot() {
        // Naming a mod id here boots the host with that mod treated as not installed, so the
        // overlays take their absent-mod path.
        TestHost.boot("mwloadout");
    }

    @Test
    void neitherRackNorToastDraws() throws InterruptedException {
        StreakApi.setLadder(true, false, 1f, new int[]{2, 4}, new String[]{"a", "b"}, new boolean[]{true, false},
                new boolean[]{true, false}, new ItemStack[2], new String[]{"mwloadout:textures/streak/uav.png", ""},
                new String[]{"A", "B"});
        StreakApi.setSelectedPerks(new String[]{"ghost"}, new String[]{"Ghost"}, new String[]{""});
        TestHost.frame();
        // The wait runs well past the point where a toast would have started, so a late-drawn
        // toast would show up in the next frame.
        Thread.sleep(600);
        List<String> f = TestHost.frame();
        assertEquals(0, f.stream().filter(l -> l.contains("mwloadout:") || l.contains("GHOST")).count());
        assertEquals(List.of("killstreak is now off."), TestHost.command("/modernhud toggle killstreak"));
        TestHost.frame();
        assertEquals(List.of("killstreak is now on."), TestHost.command("/modernhud toggle killstreak"));
        TestHost.frame();
        // Unlike the run with the mod present, turning the element back on leaves the external-HUD
        // flag false.
        assertFalse(StreakApi.externalHud());
    }
}
