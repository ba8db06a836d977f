/*
 * Renders frames on a booted client with the player turned or moved, and reads the compass from
 * the text lines that TestHost.frame returns. READOUT picks out the heading readout, which is one
 * or two direction letters and whole degrees. LABEL picks out half-scale tape labels drawn at y
 * 10.5, and centreLabel keeps the one near the centre. The tests cover the heading maths, the
 * coordinate, dimension and biome lines, the screens the compass hides under, and when the cached
 * biome name is reread.
 */
package cc.meltavik.modernhud.compass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.client.gui.config.ClientConfigHook;
import cc.meltavik.modernhud.client.gui.config.ConfigPreview;
import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.support.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CompassOverlayTest {
    /**
     * Group 1 captures the quoted readout, such as SW 225, which must be followed by a space.
     */
    private static final Pattern READOUT = Pattern.compile("^text \"([NESW]{1,2} \\d+)\" ");
    /**
     * Group 1 is the label text and group 2 its x position; the line must end in scale=0.5.
     */
    private static final Pattern LABEL = Pattern.compile("^text \"(\\S+)\" ([-\\d.]+) 10\\.5 .*scale=0\\.5$");
    private static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
    }

    /**
     * The yaw stays on the shared player after the frame, so later frames keep this heading unless
     * a test turns again.
     */
    private static List<String> faced(float yaw) {
        mc.f_91074_.m_146922_(yaw);
        return TestHost.frame();
    }

    private static String readout(List<String> frame) {
        return frame.stream().map(READOUT::matcher).filter(Matcher::find).map(m -> m.group(1)).findFirst().orElse(null);
    }

    /** The tape label drawn at the centre (screen centre x 480; labels are 40 px apart). */
    private static String centreLabel(List<String> frame) {
        // Keeping x within 6 of 475 selects one label, because the neighbouring labels are 40 px
        // away.
        return frame.stream().map(LABEL::matcher).filter(m -> m.find() && Math.abs(Float.parseFloat(m.group(2)) - 475) < 6)
                .map(m -> m.group(1)).findFirst().orElse(null);
    }

    private static boolean drawsText(List<String> frame, String text) {
        return frame.stream().anyMatch(l -> l.startsWith("text \"" + text + "\" "));
    }

    @Test
    void tapeReadoutSideInfoAndBiomeFollowThePlayer() {
        // Minecraft's yaw 0 faces south: north is 180, east -90, south-west 45.
        List<String> north = faced(180f), east = faced(-90f), southWest = faced(45f);
        // The heading is yaw plus 180, wrapped to 0 to 359: yaw 180 gives 360, which wraps to 0
        // (N); yaw -90 gives 90 (E); yaw 45 gives 225 (SW).
        assertEquals(List.of("N", "N 0", "E", "E 90", "SW", "SW 225"), Arrays.asList(centreLabel(north), readout(north),
                centreLabel(east), readout(east), centreLabel(southWest), readout(southWest)));

        // At -12.3, 70, 40.8 the side lines show X -13, Y 70 and Z 40, which are the floors of
        // each value. The finally block restores the spawn point the other tests rely on.
        mc.f_91074_.m_6034_(-12.3, 70.0, 40.8);
        try {
            List<String> frame = TestHost.frame();
            for (String text : new String[]{"X -13", "Z 40", "Y 70", "DIM.OVERWORLD", "LOC.OVERWORLD", "plains"}) {
                assertTrue(drawsText(frame, text), text);
            }
        } finally {
            mc.f_91074_.m_6034_(0.5, 64.0, 0.5);
        }
    }

    @Test
    void readoutNamesTheNearestOctantAndWholeDegrees() {
        assertEquals("S 202", readout(faced(22f)));    // 202 is nearer S (180) than SW (225)
        assertEquals("SW 203", readout(faced(22.5f))); // 202.5 rounds up to SW
        assertEquals("N 0", readout(faced(179.6f)));   // 359.6 folds to 0
        assertEquals("N 350", readout(faced(-190f)));  // negative yaw wraps
    }

    @Test
    void hiddenUnderOtherScreensButShownWithChatOrSettingsPreview() {
        // Facing north first means the readout, whenever it is drawn, must read N 0.
        faced(180f);
        try {
            // A plain screen hides the readout, a chat screen keeps it, and the config screen from
            // ClientConfigHook.create keeps it while ConfigPreview reports active.
            mc.m_91152_(new Screen(Component.m_237113_("Inventory")) {});
            assertNull(readout(TestHost.frame()));
            mc.m_91152_(new ChatScreen(""));
            assertEquals("N 0", readout(TestHost.frame()));
            mc.m_91152_(ClientConfigHook.create(null));
            assertTrue(ConfigPreview.isActive());
            assertEquals("N 0", readout(TestHost.frame()));
        } finally {
            mc.m_91152_(null);
        }
        // With CompassConfig.enabled off the dimension line disappears; the flag is restored so
        // later tests still see the compass.
        CompassConfig.enabled = false;
        try {
            assertFalse(drawsText(TestHost.frame(), "DIM.OVERWORLD"));
        } finally {
            CompassConfig.enabled = true;
        }
    }

    @Test
    void resourceReloadRereadsTheBiomeName() throws Exception {
        String classPath = System.getProperty("java.class.path");
        // The temporary pack holds an en_us file whose plains biome entry is capitalised, so a
        // reread shows up as a change from plains to Plains.
        Path pack = Files.createTempDirectory("lang-pack");
        Path lang = pack.resolve("assets/minecraft/lang/en_us.json");
        Files.createDirectories(lang.getParent());
        Files.writeString(lang, "{\"biome.minecraft.plains\": \"Plains\"}");
        try {
            assertTrue(drawsText(TestHost.frame(), "plains"));
            // The language changes: I18n reads the new pack, but the compass keeps its cached name...
            System.setProperty("java.class.path", classPath + java.io.File.pathSeparator + pack);
            I18n.reload();
            assertTrue(drawsText(TestHost.frame(), "plains"));
            // ...until the resource reload runs the mod's listener.
            ModLoader.reloadResources();
            assertTrue(drawsText(TestHost.frame(), "Plains"));
        } finally {
            // The class path and both reloads are restored, so later tests see the original biome
            // name again.
            System.setProperty("java.class.path", classPath);
            I18n.reload();
            ModLoader.reloadResources();
        }
    }
}
