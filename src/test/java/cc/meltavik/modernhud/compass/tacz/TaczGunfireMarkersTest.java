/*
 * Drives gunfire markers on the compass tape through TaCZ's sound packet handler. Each test sends
 * ServerMessageSound packets for an entity, then draws frames at chosen yaws and reads the red
 * FF3B30 fills on the tape row. The game boots once for the class, so the mob and the config are
 * shared, and the after-each hook clears markers so one test's shot never shows in the next.
 */
package cc.meltavik.modernhud.compass.tacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.support.TestHost;

import com.tacz.guns.network.message.ServerMessageSound;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TaczGunfireMarkersTest {
    private static Minecraft mc;
    private static int mobId;

    /** The hostile mob stands 8 blocks south of the player. */
    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        mobId = mc.hostileMob().m_19879_();
    }

    /** TaCZ's network handler hands the packet to ServerMessageSound.handle, which the mixin hooks. */
    private static void soundPacket(int entityId, String sound, NetworkDirection direction) {
        NetworkEvent.Context context = new NetworkEvent.Context(direction, null);
        ServerMessageSound.handle(new ServerMessageSound(entityId, sound), () -> context);
    }

    private static void shot(int entityId) {
        soundPacket(entityId, "shoot_3p", NetworkDirection.PLAY_TO_CLIENT);
    }

    /** Gunfire marker fills (TaCZ's red, on the tape row) as {x, colour}. */
    private static List<String[]> markers(float yaw) {
        mc.f_91074_.m_146922_(yaw);
        // Split on spaces, field 1 is x, field 2 is y and field 5 is the colour; keeping y under
        // 20 leaves only the tape row.
        return TestHost.frame().stream().filter(l -> l.startsWith("fill ") && l.contains("FF3B30")).map(l -> l.split(" "))
                .filter(f -> Float.parseFloat(f[2]) < 20).map(f -> new String[]{f[1], f[5]}).toList();
    }

    /** Switching the markers off drops every marker and pending notice. */
    @AfterEach
    void dropMarkers() {
        CompassConfig.TACZ_GUNFIRE_ENABLED.set(false);
        // A frame is drawn while the setting is off, so the drop takes effect before the markers
        // are switched back on.
        TestHost.frame();
        CompassConfig.TACZ_GUNFIRE_ENABLED.set(true);
    }

    @Test
    void hostileGunfireMarksItsDirectionOnTheTape() {
        shot(mobId);
        // Heading 200: the mob (due south, 180) is 20 degrees left of the centre (480), 2.67 px a degree.
        List<String[]> diamond = markers(20f);
        assertTrue(diamond.size() >= 5 && diamond.stream().allMatch(f -> Math.abs(Float.parseFloat(f[0]) - 426.7f) < 8
                && f[1].equals("#FFFF3B30")));
        // Facing east it is off the tape: an arrow past the right end (600).
        List<String[]> arrow = markers(-90f);
        assertTrue(!arrow.isEmpty() && arrow.stream().allMatch(f -> Float.parseFloat(f[0]) > 600));
    }

    @Test
    void onlyEnemyShotsReceivedOnTheClientLeaveAMarker() {
        // The player's own shot, a reload sound and a packet headed to the server must all leave
        // nothing.
        shot(mc.f_91074_.m_19879_());
        soundPacket(mobId, "reload_3p", NetworkDirection.PLAY_TO_CLIENT);
        soundPacket(mobId, "shoot_3p", NetworkDirection.PLAY_TO_SERVER);
        assertEquals(List.of(), markers(0f));
        Scoreboard board = mc.f_91073_.m_6188_();
        PlayerTeam team = board.m_83492_("squad");
        // With the entry Dev and the mob on one team, the mob counts as an ally, so its shot must
        // draw no marker.
        board.m_6546_("Dev", team);
        board.m_6546_(mc.hostileMob().m_6302_(), team);
        try {
            shot(mobId);
            assertEquals(List.of(), markers(0f), "ally");
        } finally {
            board.m_83475_(team);
        }
        soundPacket(mobId, "silence_3p", NetworkDirection.PLAY_TO_CLIENT);
        assertTrue(!markers(0f).isEmpty());
    }

    @Test
    void markerFadesAfterItsVisibleTimeThenGoes() throws Exception {
        CompassConfig.TACZ_GUNFIRE_VISIBLE_DURATION.set(0.0);
        CompassConfig.TACZ_GUNFIRE_FADE_DURATION.set(0.4);
        try {
            shot(mobId);
            Thread.sleep(150);
            // The colour is written #AARRGGBB, so characters 1 and 2 hold the alpha in hex.
            int alpha = Integer.parseInt(markers(0f).get(0)[1].substring(1, 3), 16);
            // At 150 ms into a 400 ms fade, the alpha must be partway, near neither full nor zero;
            // by 500 ms the fade is over and the marker gone.
            assertTrue(alpha > 0x20 && alpha < 0xF0, "alpha " + alpha);
            Thread.sleep(350);
            assertEquals(List.of(), markers(0f));
        } finally {
            CompassConfig.TACZ_GUNFIRE_VISIBLE_DURATION.set(1.0);
            CompassConfig.TACZ_GUNFIRE_FADE_DURATION.set(1.0);
        }
    }
}
