/*
 * Checks that with the tacz and tacz_presence ids passed to TestHost.boot, a held gun draws
 * nothing from the weapon HUD and cycling the HUD source never selects the Presence option. Both
 * tests share one client booted once. The first test also reads TaCZ's GUN_HUD_ENABLE, and the
 * second reads that switch and Presence's GUN_HUD_TYPE after cycling, so neither test relies on
 * running first.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.config.WeaponHudSource;
import cc.meltavik.modernhud.support.TestHost;

import com.tacz.guns.config.client.RenderConfig;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.presence.config.PresenceConfig;
import com.tacz.presence.config.PresenceConfig.HudType;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J18-J20 without TaCZ (and TaCZ Presence) installed: nothing draws, nothing fails, TaCZ's switches stay put. */
class WeaponHudWithoutTaczTest {
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot("tacz", "tacz_presence");
    }

    @Test
    void aHeldGunDrawsNoWidgetOrAlert() {
        ModernKineticGunItem item = new ModernKineticGunItem();
        // The item is registered under the tacz id before the stack is built, so the stack
        // resolves to this registered item.
        ForgeRegistries.ITEMS.register("tacz:modern_kinetic_gun", item);
        ItemStack gun = new ItemStack(item);
        item.setGunId(gun, new ResourceLocation("tacz", "ak47")); // empty magazine: would say NO AMMO
        mc.f_91074_.setMainHandItem(gun);
        List<String> frame = TestHost.frame();
        // Any frame line holding the quoted gun id, the word AMMO or a tacz: id fails the test,
        // and the whole frame is joined into the failure message.
        assertFalse(frame.stream().anyMatch(l -> l.contains("\"ak47\"") || l.contains("AMMO") || l.contains("tacz:")),
                String.join("\n", frame));
        assertEquals(true, RenderConfig.GUN_HUD_ENABLE.get(), "TaCZ's switch untouched at the start");
    }

    @Test
    void cyclingSkipsPresenceAndLeavesTaczSwitchesAlone() {
        // The first cycle must reach TACZ_HUD and the second must wrap back to MODERNHUD, so
        // TACZ_P_HUD is skipped in between.
        WeaponConfig.cycleHudSource();
        assertEquals(WeaponHudSource.TACZ_HUD, WeaponConfig.preferredHudSource);
        WeaponConfig.cycleHudSource();
        assertEquals(WeaponHudSource.MODERNHUD, WeaponConfig.preferredHudSource, "no TACZ_P_HUD without Presence");
        // After two cycles both TaCZ switches keep their values, so cycling changes only
        // preferredHudSource.
        assertEquals(true, RenderConfig.GUN_HUD_ENABLE.get());
        assertEquals(HudType.TACZ_P_HUD, PresenceConfig.GUN_HUD_TYPE.get());
    }
}
