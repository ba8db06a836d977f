/*
 * Boots without TaCZ, binds and presses the weapon-HUD key, and checks after one tick that the
 * preferred HUD source is still MODERNHUD and that m_90859_ on the mapping reports false.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.config.WeaponHudSource;
import cc.meltavik.modernhud.support.TestHost;

import org.junit.jupiter.api.Test;

class ModKeybindsNoTaczTest {
    @Test
    void weaponKeyDoesNothingWithoutTacz() {
        var mc = TestHost.boot("tacz");
        ModKeybinds.TOGGLE_WEAPON_HUD.bind(86);
        ModKeybinds.TOGGLE_WEAPON_HUD.press();
        mc.tick();
        assertEquals(WeaponHudSource.MODERNHUD, WeaponConfig.preferredHudSource);
        assertEquals(false, ModKeybinds.TOGGLE_WEAPON_HUD.m_90859_());
    }
}
