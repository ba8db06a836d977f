/*
 * Checks the three key mappings these tests use: each must be registered with the mod loader and
 * listed in the client options. Pressing one and then ticking must open the HUD editor, flip the
 * compass setting or cycle the weapon HUD source. The mappings are bound once before all tests,
 * and the client acts on a press only at the next mc.tick(). Each test therefore drives a key with
 * press() followed by tick().
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.client.gui.HudEditorScreen;
import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.config.WeaponHudSource;
import cc.meltavik.modernhud.support.TestHost;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModKeybindsTest {
    private static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        // Every test below presses these mappings, so they are bound once here rather than per
        // test.
        ModKeybinds.OPEN_HUD_EDITOR.bind(72);
        ModKeybinds.TOGGLE_COMPASS.bind(67);
        ModKeybinds.TOGGLE_WEAPON_HUD.bind(86);
    }

    @Test
    void mappingsAreRegisteredUnbound() {
        for (KeyMapping key : new KeyMapping[] {
                ModKeybinds.OPEN_HUD_EDITOR, ModKeybinds.TOGGLE_COMPASS, ModKeybinds.TOGGLE_WEAPON_HUD}) {
            assertTrue(ModLoader.keyMappings().contains(key), key::toString);
            assertTrue(mc.f_91066_.keyMappings.contains(key), key::toString);
            assertEquals(InputConstants.f_84822_, key.m_90861_(), key::toString);
        }
    }

    @Test
    void editorKeyOpensTheEditorOnlyWithoutAScreen() {
        ModKeybinds.OPEN_HUD_EDITOR.press();
        mc.tick();
        Screen editor = mc.f_91080_;
        assertInstanceOf(HudEditorScreen.class, editor);
        // A second press while the editor is open must not replace it: the check expects the very
        // same screen instance to remain current.
        ModKeybinds.OPEN_HUD_EDITOR.press();
        mc.tick();
        assertSame(editor, mc.f_91080_);
        // Closing the editor, so that later tests tick with no screen open.
        mc.m_91152_(null);
        assertNull(mc.f_91080_);
    }

    @Test
    void compassKeyFlipsTheCompass() {
        boolean before = CompassConfig.enabled;
        ModKeybinds.TOGGLE_COMPASS.press();
        mc.tick();
        assertEquals(!before, CompassConfig.enabled);
        ModKeybinds.TOGGLE_COMPASS.press();
        mc.tick();
        assertEquals(before, CompassConfig.enabled);
    }

    @Test
    void weaponKeyCyclesTheHudSource() {
        WeaponHudSource before = WeaponConfig.preferredHudSource;
        ModKeybinds.TOGGLE_WEAPON_HUD.press();
        mc.tick();
        assertEquals(WeaponHudSource.TACZ_HUD, WeaponConfig.preferredHudSource);
        // Two presses before a single tick make the source advance twice, from TACZ_HUD back to
        // the starting value, so the cycle here has two steps.
        ModKeybinds.TOGGLE_WEAPON_HUD.press();
        ModKeybinds.TOGGLE_WEAPON_HUD.press();
        mc.tick();
        assertEquals(before, WeaponConfig.preferredHudSource);
    }
}
