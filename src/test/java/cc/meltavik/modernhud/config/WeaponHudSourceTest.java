/*
 * Checks how the weapon HUD source preference drives TaCZ's GUN_HUD_ENABLE, Presence's
 * GUN_HUD_TYPE and whether the ModernHUD widget draws. A test clock (Util.timeSource) moves on one
 * second per drawn frame, so the widget's periodic resync gets to run. A registered gun item with
 * id ak47 sits in slot 0, so the widget has something to show.
 */
package cc.meltavik.modernhud.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.support.TestHost;

import com.tacz.guns.config.client.RenderConfig;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.presence.config.PresenceConfig;
import com.tacz.presence.config.PresenceConfig.HudType;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J20: the weapon HUD source switches TaCZ's own HUD and TaCZ Presence's HUD type. */
class WeaponHudSourceTest {
    static Minecraft mc;
    static long now = 1_000_000;
    static final ModernKineticGunItem GUN = new ModernKineticGunItem();

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        Util.timeSource = () -> now;
        ForgeRegistries.ITEMS.register("tacz:modern_kinetic_gun", GUN);
    }

    static boolean widgetDrawn() {
        now += 1000;
        // The widget shows the gun id, so an "ak47" text line means it was drawn.
        return TestHost.frame().stream().anyMatch(l -> l.startsWith("text \"ak47\""));
    }

    static Inventory holdGun() {
        Inventory inv = mc.f_91074_.m_150109_();
        ItemStack gun = new ItemStack(GUN);
        GUN.setGunId(gun, new ResourceLocation("tacz", "ak47"));
        // Clearing first leaves the gun in slot 0 as the only item.
        inv.m_6211_();
        inv.m_6836_(0, gun);
        inv.f_35977_ = 0;
        return inv;
    }

    @Test
    void startTurnsTaczHudOffAndCyclingWalksEverySource() {
        holdGun();
        assertEquals(WeaponHudSource.MODERNHUD, WeaponConfig.preferredHudSource);
        assertEquals(false, RenderConfig.GUN_HUD_ENABLE.get(), "synced at client setup");
        assertTrue(widgetDrawn());

        // Cycling goes MODERNHUD, TACZ_HUD, TACZ_P_HUD and back to MODERNHUD. Each source other
        // than MODERNHUD turns TaCZ's HUD on and sets Presence's type to match.
        WeaponConfig.cycleHudSource();
        assertEquals(WeaponHudSource.TACZ_HUD, WeaponConfig.preferredHudSource);
        assertEquals(true, RenderConfig.GUN_HUD_ENABLE.get());
        assertEquals(HudType.TACZ_HUD, PresenceConfig.GUN_HUD_TYPE.get());
        assertFalse(widgetDrawn());
        // A config reload must keep the choice, so it has to be stored in the config spec and not
        // only in the field.
        TestHost.command("/modernhud reload");
        assertEquals(WeaponHudSource.TACZ_HUD, WeaponConfig.preferredHudSource, "kept in the spec");

        WeaponConfig.cycleHudSource();
        assertEquals(WeaponHudSource.TACZ_P_HUD, WeaponConfig.preferredHudSource);
        assertEquals(true, RenderConfig.GUN_HUD_ENABLE.get());
        assertEquals(HudType.TACZ_P_HUD, PresenceConfig.GUN_HUD_TYPE.get());
        assertFalse(widgetDrawn());

        WeaponConfig.cycleHudSource();
        assertEquals(WeaponHudSource.MODERNHUD, WeaponConfig.preferredHudSource);
        assertEquals(false, RenderConfig.GUN_HUD_ENABLE.get());
        // Back on MODERNHUD, only TaCZ's own HUD is switched off; Presence's type stays as the
        // last cycle set it.
        assertEquals(HudType.TACZ_P_HUD, PresenceConfig.GUN_HUD_TYPE.get(), "Presence left as it was");
        assertTrue(widgetDrawn());
    }

    @Test
    void widgetResyncsTaczHudWhileAGunIsCarriedAndHandsItBackWithNone() {
        Inventory inv = holdGun();
        widgetDrawn();
        // While a gun is held, a change made outside the widget is undone on the next frame, one
        // second later on the test clock.
        RenderConfig.GUN_HUD_ENABLE.set(true); // e.g. switched on in TaCZ's own settings
        widgetDrawn();
        assertEquals(false, RenderConfig.GUN_HUD_ENABLE.get(), "re-synced within a second");
        // With no gun carried, the widget hands control back by turning TaCZ's HUD on again.
        inv.m_6211_();
        widgetDrawn();
        assertEquals(true, RenderConfig.GUN_HUD_ENABLE.get(), "no gun carried: TaCZ's HUD back on");
        holdGun();
        widgetDrawn();
        assertEquals(false, RenderConfig.GUN_HUD_ENABLE.get());
    }
}
