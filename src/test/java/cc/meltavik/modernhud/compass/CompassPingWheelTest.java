/*
 * Checks the compass tape with Ping Wheel as the only ping source. The host boots without the
 * modernping mod, the player faces yaw 180 (heading 0, north), and three Ping Wheel pings are
 * added before one frame is drawn. The frame must hold exactly one marker, white and drawn as a
 * rotated square, plus a "<<" arrow for the ping that lies off the tape.
 */
package cc.meltavik.modernhud.compass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.support.TestHost;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import nx.pingwheel.common.core.PingManager;
import nx.pingwheel.common.core.PingView;
import org.junit.jupiter.api.Test;

class CompassPingWheelTest {
    @Test
    void withoutModernPingPingWheelEnemyPingsDrawDiamondsAndEdgeArrows() {
        Minecraft mc = TestHost.boot("modernping");
        mc.f_91074_.m_146922_(180f);
        PingManager.PING_REPO.add(new PingView(CompassPingMarkersTest.overworld(), new Vec3(-9.5, 64.0, -20.0), null, true, -1));
        PingManager.PING_REPO.add(new PingView(CompassPingMarkersTest.overworld(), new Vec3(-30.0, 64.0, 0.5), null, true, -1));
        // Built with false rather than true, this ping lies at the same distance as the first but
        // must leave no marker.
        PingManager.PING_REPO.add(new PingView(CompassPingMarkersTest.overworld(), new Vec3(9.5, 64.0, -20.0), null, false, -1));
        List<String> frame = TestHost.frame();
        // Only the enemy ping on the tape: one rotated (diamond) square, white (team colours off).
        List<String[]> markers = CompassPingMarkersTest.markers(frame);
        assertEquals(1, markers.size(), frame.toString());
        assertTrue(markers.get(0)[1].contains(",") && markers.get(0)[5].equals("#FFFFFFFF"));
        // The one due west is off the tape: "<<" at its left end.
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"<<\" ")), frame.toString());
    }
}
