/*
 * Builds a scoreboard team on the integrated server, with Dev plus Bob and Alice on team squad and
 * Carl left off it. All three added players are hurt first, and the test ticks once before
 * checking the team rows in a single frame. Rows are found by their name text and compared by y. A
 * bar is measured against the dark track fill that begins at the same x and y.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.support.TestHost;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.scores.Scoreboard;

import org.junit.jupiter.api.Test;

/** J16: one row per teammate of the local player's scoreboard team, above the player widget. */
class TeamHudOverlayTest {

    /**
     * Returns the first line with the given start and end, or null if none matches; an empty end
     * matches any line with that start.
     */
    static String line(List<String> frame, String start, String end) {
        return frame.stream().filter(l -> l.startsWith(start) && l.endsWith(end)).findFirst().orElse(null);
    }

    /**
     * Returns field i of a space-separated draw line; for text and blit lines field 3 is the y,
     * and for fill lines fields 1 to 4 are x1, y1, x2 and y2.
     */
    static double at(String line, int i) {
        return Double.parseDouble(line.split(" ")[i]);
    }

    @Test
    void teammatesDrawAsRowsAboveThePlayerAndADownOneGlows() {
        Minecraft mc = TestHost.boot();
        MinecraftServer server = mc.m_91092_();
        Scoreboard scoreboard = server.m_129896_();
        scoreboard.m_6546_("Dev", scoreboard.m_83492_("squad"));
        for (String name : List.of("Bob", "Alice", "Carl")) {
            // Bob takes all 20 points and the others 14, leaving them at 6 of 20.
            server.addPlayer(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name), new Connection())
                    .m_6469_(DamageSource.generic(), name.equals("Bob") ? 20f : 14f); // Bob is down
            if (!name.equals("Carl")) {
                scoreboard.m_6546_(name, scoreboard.m_83489_("squad"));
            }
        }
        mc.tick();
        List<String> frame = TestHost.frame();

        String alice = line(frame, "text \"Alice\" ", "");
        String bob = line(frame, "text \"Bob\" ", "");
        assertTrue(at(alice, 3) < at(bob, 3) && at(bob, 3) < at(line(frame, "text \"Dev\" ", ""), 3),
                "rows by name, above the player");
        assertNull(line(frame, "text \"Carl\" ", ""), "not on the team");
        // Alice at 6/20 (the 30% threshold): a low-colour fill of 30% of her track, in her row.
        String fill = line(frame, "fill ", "#FFE85138");
        // The track is the dark fill whose first three fields (fill, x1, y1) match the red fill's,
        // so it belongs to the same row and starts at the same point.
        String track = line(frame, String.join(" ", List.of(fill.split(" ")).subList(0, 3)) + " ", "#66000000");
        assertTrue(at(alice, 3) < at(fill, 2) && at(fill, 2) < at(bob, 3));
        // Bar width over track width is 6/20; with a track 40 wide, for example, the red fill is
        // 12 wide.
        assertEquals(0.3, (at(fill, 3) - at(fill, 1)) / (at(track, 3) - at(track, 1)), 0.01);
        // Bob's bar is empty (only the player's own bar is white) and his row glows.
        assertEquals(1, frame.stream().filter(l -> l.startsWith("fill ") && l.endsWith("#FFF4F6F8")).count());
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("quad ") && l.contains("E85138")), "down glow");
        // Six blits: a head and a hat layer for each of Dev, Alice and Bob.
        assertEquals(6, frame.stream().filter(l -> l.startsWith("blit minecraft:textures/entity/player/")).count(),
                "head and hat of each row");
    }
}
