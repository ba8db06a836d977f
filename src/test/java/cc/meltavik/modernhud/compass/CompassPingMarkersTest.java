/*
 * Places an enemy player ahead-left and the host's hostile mob ahead-right of a player facing
 * north, adds pings to Modern Ping's repository and one to Ping Wheel's, renders a frame and
 * inspects the coloured fills on the compass tape row. markers keeps fills that are not in the
 * tape's colour and that either sit above y 20 or carry a comma in their x field; xs then filters
 * those by colour, the last field. The tests cover each category's shape and place, the cases that
 * draw nothing, and markers that stay when the readout and location are switched off. Both
 * repositories are cleared after every test.
 */
package cc.meltavik.modernhud.compass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.config.LocationDisplayMode;
import cc.meltavik.modernhud.support.TestHost;

import com.mojang.authlib.GameProfile;

import dev.szo9k4.modernping.common.core.PingManager;
import dev.szo9k4.modernping.common.core.PingView;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CompassPingMarkersTest {
    private static Minecraft mc;
    private static ServerPlayer foe;
    private static Entity mob;

    /** Facing north: an enemy player ahead-left, the hostile mob ahead-right. */
    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        // The foe joins as a server player named Foe, the name the team test later adds to the
        // squad.
        foe = mc.m_91092_().addPlayer(new GameProfile(UUID.randomUUID(), "Foe"), new Connection());
        foe.m_6034_(-4.5, 64.0, -9.5);
        mc.hostileMob().m_6034_(5.5, 64.0, -9.5);
        // A tick runs before the mob is read back from the client level by id, so its pings use
        // the client-side entity.
        mc.tick();
        mob = mc.f_91073_.m_6815_(mc.hostileMob().m_19879_());
        mc.f_91074_.m_146922_(180f);
    }

    @AfterEach
    void clearPings() {
        PingManager.PING_REPO.clear();
        nx.pingwheel.common.core.PingManager.PING_REPO.clear();
    }

    static ResourceLocation overworld() {
        return Minecraft.m_91087_().f_91073_.m_46472_().m_135782_();
    }

    static void ping(Vec3 at, UUID entity, boolean enemy) {
        PingView ping = new PingView(overworld(), at, entity, enemy, -1);
        ping.age = 20; // past the fly-in
        PingManager.PING_REPO.add(ping);
    }

    /** Fills on the tape row (y < 20) in a colour other than the tape's own; rotated fills list corners. */
    static List<String[]> markers(List<String> frame) {
        // Each line is split on spaces: field 1 is x or a corner list, field 2 is y, and the last
        // field is the colour.
        return frame.stream().filter(l -> l.startsWith("fill ") && !l.endsWith("E8ECF0")).map(l -> l.split(" "))
                .filter(f -> f[1].contains(",") || Float.parseFloat(f[2]) < 20).toList();
    }

    private static List<Float> xs(List<String[]> markers, String colour) {
        return markers.stream().filter(f -> f[f.length - 1].equals(colour)).map(f -> Float.parseFloat(f[1])).toList();
    }

    @Test
    void modernPingMarkersDrawTheirShapesAndEdgeArrows() {
        ping(foe.m_20182_(), foe.m_20148_(), false);
        ping(mob.m_20182_(), mob.m_20148_(), false);
        ping(new Vec3(0.5, 64.0, -20.0), null, false);
        ping(new Vec3(30.0, 64.0, 0.5), UUID.randomUUID(), true); // due east: off the tape (x 360..600)
        // Ping Wheel would draw this one as a rotated square; Modern Ping's renderer is the one loaded.
        nx.pingwheel.common.core.PingManager.PING_REPO.add(
                new nx.pingwheel.common.core.PingView(overworld(), new Vec3(-20.0, 64.0, -20.0), null, true, -1));
        CompassConfig.PING_LOCATIONS.set(true);
        try {
            List<String[]> m = markers(TestHost.frame());
            List<Float> red = xs(m, "#FFFF3B30");
            // Enemy player: a filled diamond, one fill a row, left of the centre (480); the east ping an arrowhead.
            assertEquals(9, red.stream().filter(x -> x > 400 && x < 480).count(), red.toString());
            assertEquals(4, red.stream().filter(x -> x > 600).count(), red.toString());
            // Hostile mob: one filled square right of the centre.
            assertEquals(1, m.stream().filter(f -> f[5].equals("#FFFF9F0A") && f[1].equals("550") && f[3].equals("552.5")
                    && f[2].equals("5") && f[4].equals("7.5")).count(), m.toString());
            // Location: an outline diamond (two fills a row) with a centre dot, on the centre line.
            List<Float> white = xs(m, "#FFFFFFFF");
            // The location diamond and its dot give 17 white fills, all within 3 px of the centre
            // line.
            assertTrue(white.size() == 17 && white.stream().allMatch(x -> Math.abs(x - 480) < 3), white.toString());
            // The total of 31 counts only Modern Ping's markers, so the Ping Wheel ping adds
            // nothing.
            assertEquals(9 + 4 + 1 + 17, m.size(), "no Ping Wheel marker");
        } finally {
            CompassConfig.PING_LOCATIONS.set(false);
        }
    }

    @Test
    void teammatesOtherDimensionsAndSwitchedOffCategoriesDrawNothing() {
        Scoreboard board = mc.f_91073_.m_6188_();
        // The local player Dev and Foe join one team, so a ping on a teammate draws no marker; the
        // team is removed in the finally block.
        PlayerTeam team = board.m_83492_("squad");
        board.m_6546_("Dev", team);
        board.m_6546_("Foe", team);
        try {
            ping(foe.m_20182_(), foe.m_20148_(), false);
            assertEquals(List.of(), markers(TestHost.frame()), "teammate");
        } finally {
            board.m_83475_(team);
        }
        // The repositories are cleared mid-test so the teammate ping does not carry into the next
        // check.
        clearPings();
        // A ping in the_nether draws nothing even though it is flagged as an enemy, because its
        // dimension differs from the player's.
        PingManager.PING_REPO.add(new PingView(new ResourceLocation("the_nether"), foe.m_20182_(), foe.m_20148_(), true, -1));
        ping(new Vec3(0.5, 64.0, -20.0), null, false); // locations are off by default
        assertEquals(List.of(), markers(TestHost.frame()), "other dimension, location");
        // With PING_HOSTILE_MOBS off, a ping on the mob draws nothing; the setting is restored to
        // true afterwards.
        CompassConfig.PING_HOSTILE_MOBS.set(false);
        try {
            ping(mob.m_20182_(), mob.m_20148_(), false);
            assertEquals(List.of(), markers(TestHost.frame()), "hostile mobs switched off");
        } finally {
            CompassConfig.PING_HOSTILE_MOBS.set(true);
        }
    }

    @Test
    void markersAndStatusLineStayWhenReadoutAndPlaceAreOff() {
        // With the readout off and the location set to OFF, the mob marker and the LOC.OVERWORLD
        // line are still drawn; both settings are restored in the finally block.
        CompassConfig.SHOW_READOUT.set(false);
        CompassConfig.LOCATION.set(LocationDisplayMode.OFF);
        try {
            ping(mob.m_20182_(), mob.m_20148_(), false);
            List<String> frame = TestHost.frame();
            assertEquals(1, markers(frame).size(), frame.toString());
            assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"LOC.OVERWORLD\"")), frame.toString());
        } finally {
            CompassConfig.SHOW_READOUT.set(true);
            CompassConfig.LOCATION.set(LocationDisplayMode.BIOME);
        }
    }
}
