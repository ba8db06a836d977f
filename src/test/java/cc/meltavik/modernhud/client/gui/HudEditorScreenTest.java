/*
 * Drives HudEditorScreen through its mouse and key handlers on a booted client and checks
 * HudConfig's feedback icon fields after each step. It then reads the saved TOML back from disk.
 * Each test takes the icon's current offset as the box origin, so presses and drags are placed
 * relative to wherever the icon already sits. The after-each hook passes null so that every test
 * opens a fresh editor.
 */
package cc.meltavik.modernhud.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.ConfigPaths;
import cc.meltavik.modernhud.config.ConfigRefresh;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.HudPosition;
import cc.meltavik.modernhud.support.TestHost;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J9: dragging the hit / break icon box in the HUD editor, clamped, saved when the editor closes. */
class HudEditorScreenTest {
    private static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
    }

    @AfterEach
    void close() {
        mc.m_91152_(null);
    }

    /**
     * Returns whatever screen the client holds right after the editor is set, so the test handles
     * the live instance.
     */
    private static Screen open() {
        mc.m_91152_(new HudEditorScreen());
        return mc.f_91080_;
    }

    /**
     * Parses the HUD file fresh from disk, so assertions see what was written rather than the
     * in-memory spec.
     */
    private static Config hudFile() throws Exception {
        return new TomlParser().parse(Files.readString(TestHost.configFile("modernhud-hud.toml")));
    }

    @Test
    void dragMovesTheIconBoxWithinTheScreenAndClosingSavesIt() throws Exception {
        // The anchor is forced to TOP_LEFT, saved and refreshed before the editor opens, so the
        // live HudConfig fields and the file agree at the start.
        ConfigPaths.set(HudConfig.SPEC, "feedbackIcon.anchor", "TOP_LEFT");
        ConfigPaths.save(HudConfig.SPEC);
        ConfigRefresh.refreshAll();
        Screen editor = open();
        int x = HudConfig.feedbackOffsetX;
        int y = HudConfig.feedbackOffsetY;

        // A press 5 px inside the box's top-left corner must report that it grabbed the box.
        assertTrue(editor.m_6375_(x + 5, y + 5, 0));
        // Dragging with deltas of 100 and 50 moves the offsets by exactly those amounts and
        // switches the anchor to CUSTOM; the label then sits 3 px in from the new corner, at x+103
        // and y+53.
        editor.m_7979_(x + 105, y + 55, 0, 100, 50);
        assertEquals(HudPosition.CUSTOM, HudConfig.feedbackPosition);
        assertEquals(x + 100, HudConfig.feedbackOffsetX);
        assertEquals(y + 50, HudConfig.feedbackOffsetY);
        assertTrue(TestHost.frame().stream().anyMatch(
                l -> l.startsWith("text \"Hit / Break Icon\" " + (x + 103) + " " + (y + 53) + " ")));

        // A drag far off-screen clamps the box: X becomes the screen width minus the larger of 16
        // and the icon width, and Y becomes 0; a 960 px screen with a 12 px icon gives 944.
        editor.m_7979_(5000, -5000, 0, 4900, -5000);
        editor.m_6348_(5000, -5000, 0);
        int right = editor.f_96543_ - Math.max(16, HudConfig.feedbackIconWidth);
        assertEquals(right, HudConfig.feedbackOffsetX);
        assertEquals(0, HudConfig.feedbackOffsetY);

        // Key code 256 closes the editor, as the null screen shows, and closing writes the CUSTOM
        // anchor and the clamped offsets to the file.
        editor.m_7933_(256, 0, 0);
        assertNull(mc.f_91080_);
        Config saved = hudFile();
        assertEquals("CUSTOM", saved.get("feedbackIcon.anchor"));
        assertEquals(right, saved.<Integer>get("feedbackIcon.offsetX"));
        assertEquals(0, saved.<Integer>get("feedbackIcon.offsetY"));
    }

    @Test
    void pressOutsideTheBoxMovesNothing() {
        Screen editor = open();
        int x = HudConfig.feedbackOffsetX;
        int y = HudConfig.feedbackOffsetY;

        // One pixel above and left of the box is outside it, so the press returns false and the
        // following drag leaves both offsets unchanged.
        assertFalse(editor.m_6375_(x - 1, y - 1, 0));
        editor.m_7979_(x + 200, y + 100, 0, 201, 101);
        assertEquals(x, HudConfig.feedbackOffsetX);
        assertEquals(y, HudConfig.feedbackOffsetY);
    }
}
