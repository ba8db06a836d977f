/*
 * Boots the host with both modernping and pingwheel left out and queues a ping through each route
 * anyway. At yaw 180 the frame must still draw the compass heading text "N 0", but no ping marker.
 */
package cc.meltavik.modernhud.compass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.support.TestHost;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import nx.pingwheel.common.core.PingManager;
import nx.pingwheel.common.core.PingView;
import org.junit.jupiter.api.Test;

class CompassWithoutPingModsTest {
    @Test
    void neitherPingModInstalledDrawsNoMarkersAndTheCompassStillDraws() {
        Minecraft mc = TestHost.boot("modernping", "pingwheel");
        mc.f_91074_.m_146922_(180f);
        // The stand-ins' classes are on the class path anyway; uninstalled mods are never asked.
        CompassPingMarkersTest.ping(new Vec3(5.0, 64.0, -20.0), UUID.randomUUID(), true);
        // Both pings lie ahead at z -20, so an empty marker list means they were skipped, not that
        // they fell off the tape.
        PingManager.PING_REPO.add(new PingView(CompassPingMarkersTest.overworld(), new Vec3(-5.0, 64.0, -20.0), null, true, -1));
        List<String> frame = TestHost.frame();
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"N 0\" ")));
        assertEquals(List.of(), CompassPingMarkersTest.markers(frame));
    }
}
