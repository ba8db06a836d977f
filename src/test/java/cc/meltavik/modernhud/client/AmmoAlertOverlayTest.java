/*
 * Checks which ammo alert, if any, a rendered frame shows for the gun in slot 0 of the hotbar.
 * boot registers one gun item, one ammo item and two gun indexes that both use the 762x39 ammo,
 * with INF also given GunReloadData(true). Each alert call then rebuilds the slots it uses, moves
 * the clock on and renders one frame. Animations are off, so the alert a call expects is already
 * drawn in that frame.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.support.TestHost;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadData;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J19: the centred ammo alert a frame shows for the held gun, and how it is chosen. */
class AmmoAlertOverlayTest {
    static Minecraft mc;
    /**
     * Util.timeSource reads this field, and alert steps it by 1000 per call, so each frame comes a
     * second after the last.
     */
    static long now = 1_000_000;
    static final ModernKineticGunItem GUN = new ModernKineticGunItem();
    static final AmmoItem AMMO = new AmmoItem();
    static final ResourceLocation AK = new ResourceLocation("tacz", "ak47"), INF = new ResourceLocation("tacz", "inf");
    static final ResourceLocation R762 = new ResourceLocation("tacz", "762x39");

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        Util.timeSource = () -> now;
        HudConfig.animations = false; // alerts appear and clear at once
        ForgeRegistries.ITEMS.register("tacz:modern_kinetic_gun", GUN);
        ForgeRegistries.ITEMS.register("tacz:ammo", AMMO);
        GunDisplayInstance display = new GunDisplayInstance(null);
        // Both indexes share the GunDisplayInstance built with null; only their GunData differs.
        TimelessAPI.registerClientGunIndex(AK, new ClientGunIndex(new GunData().setAmmoId(R762), display));
        TimelessAPI.registerClientGunIndex(INF, new ClientGunIndex(new GunData().setAmmoId(R762)
                .setReloadData(new GunReloadData(true)), display));
    }

    /** The alert text a frame shows with this gun (magazine rounds, loose rounds carried), or "". */
    static String alert(ResourceLocation id, int rounds, int carried) {
        // Loose ammo goes into slot 9 only when carried is above 0, so a call with 0 carried has
        // none in that slot.
        Inventory inv = mc.f_91074_.m_150109_();
        inv.m_6211_();
        ItemStack gun = new ItemStack(GUN);
        GUN.setGunId(gun, id);
        GUN.setCurrentAmmoCount(gun, rounds);
        inv.m_6836_(0, gun);
        if (carried > 0) {
            ItemStack ammo = new ItemStack(AMMO, carried);
            AMMO.setAmmoId(ammo, R762);
            inv.m_6836_(9, ammo);
        }
        inv.f_35977_ = 0;
        // The clock moves a second before the frame is drawn.
        now += 1000;
        List<String> frame = TestHost.frame();
        // The regex keeps only the three alert texts; substring from 6 skips the leading text and
        // quote ('text "' is 6 characters) up to the closing quote. With no alert the result is
        // "".
        return frame.stream().filter(l -> l.matches("text \"(RELOAD|NO AMMO|LOW AMMO)\" .*"))
                .map(l -> l.substring(6, l.indexOf('"', 6))).findFirst().orElse("");
    }

    @Test
    void emptyMagazineWithReserveSaysReloadWithoutNoAmmoAndLowSaysLowAmmo() {
        // With a magazine of 0, carried ammo decides RELOAD over NO AMMO; 5 rounds gives LOW AMMO
        // and 30 none.
        assertEquals("RELOAD", alert(AK, 0, 60));
        assertEquals("NO AMMO", alert(AK, 0, 0));
        assertEquals("LOW AMMO", alert(AK, 5, 60));
        assertEquals("", alert(AK, 30, 60));
    }

    @Test
    void choiceRules() {
        // 6 of 30 is 20%, still LOW AMMO; 7 of 30 is about 23% and shows nothing.
        assertEquals("LOW AMMO", alert(AK, 6, 0), "6/30 = 20%: at the threshold");
        assertEquals("", alert(AK, 7, 0));
        // With INF's reload, an empty magazine and nothing carried still reads RELOAD.
        assertEquals("RELOAD", alert(INF, 0, 0), "infinite reload: never NO AMMO");
        // An id with no registered index gives no capacity, so even 1 round shows no LOW AMMO.
        assertEquals("", alert(new ResourceLocation("tacz", "unknown"), 1, 0), "unknown capacity: never LOW");
    }
}
