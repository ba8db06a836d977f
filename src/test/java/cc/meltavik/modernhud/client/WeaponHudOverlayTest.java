/*
 * Tests the weapon widget for a held TaCZ gun, with the clock under test control. Util.timeSource
 * reads the static field now, and frame(ms) moves it forward before drawing, so throttles and
 * animations advance without real waiting. Boot registers the TaCZ gun, ammo and ammo-box items,
 * two plain LR Tactical items, and client gun indexes for an AK-47 and an M249. Each test fills
 * the local player's first inventory slots with inventory(), selects slot 0 as the held one and
 * reads text, fill, blit and quad lines from frames. reserveCountingRules instead calls TaczCompat
 * directly.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.client.compat.TaczCompat;
import cc.meltavik.modernhud.config.HeatDisplayMode;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.support.TestHost;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.config.client.RenderConfig;
import com.tacz.guns.item.AmmoBoxItem;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunHeatData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadData;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J18: the weapon widget for a held TaCZ gun, drawn in frames; the ammo counting it rests on. */
class WeaponHudOverlayTest {
    static Minecraft mc;
    /**
     * The test clock in milliseconds. It is static and only ever moves forward across tests, so
     * each test waits out earlier state with frame(1000) rather than resetting the clock.
     */
    static long now = 1_000_000;
    /**
     * Each item is a single instance shared by all tests; gun stacks differ only by the gun id
     * stored on them in gun().
     */
    static final ModernKineticGunItem GUN = new ModernKineticGunItem();
    static final AmmoItem AMMO = new AmmoItem();
    static final AmmoBoxItem BOX = new AmmoBoxItem();
    static final ResourceLocation AK = new ResourceLocation("tacz", "ak47"), M249 = new ResourceLocation("tacz", "m249");
    static final ResourceLocation R762 = new ResourceLocation("tacz", "762x39"), R9 = new ResourceLocation("tacz", "9mm");

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        // From here on, anything that reads Util's clock sees now, which changes only in frame()
        // and reserve().
        Util.timeSource = () -> now;
        // With animations off, numbers and bars show their values at once; the icon slide checked
        // in the gun-switch test still moves over time.
        HudConfig.animations = false;
        // Registered under these ids so the HUD's registry lookups find them; the knife and the
        // grenade are plain items with no behaviour of their own.
        ForgeRegistries.ITEMS.register("tacz:modern_kinetic_gun", GUN);
        ForgeRegistries.ITEMS.register("tacz:ammo", AMMO);
        ForgeRegistries.ITEMS.register("tacz:ammo_box", BOX);
        ForgeRegistries.ITEMS.register("lrtactical:melee_knife", new Item(new Item.Properties()));
        ForgeRegistries.ITEMS.register("lrtactical:frag_grenade", new Item(new Item.Properties()));
        // With extended_mag_2 installed, the second extended-mag amount of 50 becomes the magazine
        // size, which the low-ammo test relies on.
        TimelessAPI.registerClientGunIndex(AK, new ClientGunIndex(new GunData().setAmmoId(R762)
                .setFireModeSet(List.of(FireMode.SEMI, FireMode.AUTO)).setExtendedMagAmmoAmount(40, 50)
                .setAllowAttachments(EnumSet.of(AttachmentType.SCOPE, AttachmentType.EXTENDED_MAG)),
                new GunDisplayInstance(new ResourceLocation("tacz", "textures/hud/ak47.png"))));
        // Same calibre as the AK, with a 100-round box, an open bolt and a heat capacity of 100.
        // Its reload flag makes the HUD show an infinite reserve and makes TaczCompat return
        // INFINITE.
        TimelessAPI.registerClientGunIndex(M249, new ClientGunIndex(new GunData().setAmmoId(R762).setAmmoAmount(100)
                .setBolt(Bolt.OPEN_BOLT).setHeatData(new GunHeatData(100)).setReloadData(new GunReloadData(true)),
                new GunDisplayInstance(new ResourceLocation("tacz", "textures/hud/m249.png"))));
    }

    static ItemStack gun(ResourceLocation id, int rounds) {
        ItemStack s = new ItemStack(GUN);
        GUN.setGunId(s, id);
        GUN.setCurrentAmmoCount(s, rounds);
        return s;
    }

    static ItemStack ammo(Item item, ResourceLocation type, int n) {
        // A box is a single stack with the round count stored on it, while loose ammo is a stack
        // of n.
        ItemStack s = new ItemStack(item, item == BOX ? 1 : n);
        if (item == BOX) { BOX.setAmmoId(s, type); BOX.setAmmoCount(s, n); } else AMMO.setAmmoId(s, type);
        return s;
    }

    static Inventory inventory(ItemStack... slots) {
        Inventory inv = mc.f_91074_.m_150109_();
        inv.m_6211_();
        for (int i = 0; i < slots.length; i++) inv.m_6836_(i, slots[i]);
        // Field f_35977_ is the selected hotbar slot, so the first argument becomes the held item;
        // later tests move it to switch items.
        inv.f_35977_ = 0;
        return inv;
    }

    /** A frame {@code ms} later (a second lets every throttle and animation settle). */
    static List<String> frame(long ms) {
        // Moves the test clock forward before drawing, so each frame lands ms after the previous
        // one.
        now += ms;
        return TestHost.frame();
    }

    /**
     * The start must match at the beginning of the line and the part may appear anywhere; an empty
     * part matches any line with that start.
     */
    static boolean has(List<String> frame, String start, String part) {
        return frame.stream().anyMatch(l -> l.startsWith(start) && l.contains(part));
    }

    static float y(List<String> frame, String start) {
        String l = frame.stream().filter(s -> s.startsWith(start)).findFirst().orElseThrow();
        return Float.parseFloat(l.split(" ")[3]);
    }

    @Test
    void heldGunShowsMagazineReserveNameFireModesAndLowAmmoColour() {
        ItemStack ak = gun(AK, 30);
        // 64 loose rounds + a box of 26 of its calibre; a box of another calibre doesn't count.
        inventory(ak, ammo(AMMO, R762, 64), ammo(BOX, R762, 26), ammo(BOX, R9, 50));
        // The first frame takes in the newly held gun, and the second, two seconds later, is past
        // every throttle and the fire-type flash.
        frame(1000);
        List<String> f = frame(2000);
        assertTrue(has(f, "text \"30\"", "#FFFFFFFF shadow"), "magazine in the ammo colour");
        // A reserve of 90 is the 64 loose rounds plus the 26 in the matching box.
        assertTrue(has(f, "text \"90\"", "F2F6FA shadow"), "reserve");
        assertTrue(has(f, "text \"ak47\"", "shadow"), "name");
        assertTrue(has(f, "blit tacz:textures/hud/ak47.png", "rgba=1.0,1.0,1.0,1.0"), "gun icon");
        // Two modes: the active one (SEMI, the left cell) gets the light fill; switching to AUTO moves it right.
        String semiCell = f.stream().filter(l -> l.endsWith("#26FFFFFF")).findFirst().orElseThrow();
        assertFalse(f.stream().anyMatch(l -> l.startsWith("text \"FIRE TYPE: \"")), "no toast once settled");
        GUN.setFireMode(ak, FireMode.AUTO);
        f = frame(50);
        String autoCell = f.stream().filter(l -> l.endsWith("#26FFFFFF")).findFirst().orElseThrow();
        // The active cell's x grows when the mode moves from SEMI to AUTO, so the cells run left
        // to right in the order of the fire mode set.
        assertTrue(Float.parseFloat(autoCell.split(" ")[1]) > Float.parseFloat(semiCell.split(" ")[1]));
        assertTrue(has(f, "text \"FULL AUTO\"", "shadow"), "fire-type flash on a mode change");

        GUN.setCurrentAmmoCount(ak, 5);
        // 5 of 30 is about 17%, below the one-fifth share that the next test shows is still low.
        assertTrue(has(frame(1000), "text \"5\"", "#FFE85138 shadow"), "low-ammo colour");
    }

    @Test
    void lowAmmoThresholdIsAShareOfTheMagazineWithAttachments() {
        ItemStack ak = gun(AK, 10);
        GUN.installAttachment(ak, AttachmentType.EXTENDED_MAG, new ResourceLocation("tacz", "extended_mag_2"));
        inventory(ak);
        // 10 of 50 is exactly 20% and counts as low, while 11 of 50 (22%) does not, so the share
        // is taken of the 50-round extended magazine and the limit itself counts as low.
        assertTrue(has(frame(1000), "text \"10\"", "#FFE85138"), "10/50 = 20% is low");
        GUN.setCurrentAmmoCount(ak, 11);
        assertTrue(has(frame(1000), "text \"11\"", "#FFFFFFFF"), "11/50 is not");
    }

    @Test
    void barrelRoundOpenBoltInfiniteReloadHeatAndAttachment() {
        ItemStack ak = gun(AK, 30), m249 = gun(M249, 50);
        GUN.setBulletInBarrel(ak, true);
        inventory(ak);
        List<String> f = frame(1000);
        // 30 in the magazine plus the chambered round makes 31 on the closed-bolt AK.
        assertTrue(has(f, "text \"31\"", "#FFFFFFFF shadow"), "closed bolt counts the chambered round");
        assertFalse(has(f, "fill", "#FFFFC94A"), "no attachment dot");
        GUN.installAttachment(ak, AttachmentType.SCOPE, new ResourceLocation("tacz", "acog"));
        assertTrue(has(frame(1000), "fill", "#FFFFC94A"), "one dot for the scope");

        GUN.setBulletInBarrel(m249, true);
        GUN.setHeatAmount(m249, 50);
        inventory(m249);
        // FLASH is set before two frames, so the heat state has settled by the time the second
        // frame is read.
        WeaponConfig.heatDisplayMode = HeatDisplayMode.FLASH;
        frame(1000);
        f = frame(1000);
        // The M249 shows 50 even with a round chambered, because an open bolt does not add it.
        assertTrue(has(f, "text \"50\"", "#FFFFFFFF shadow"), "open bolt doesn't");
        assertTrue(has(f, "text \"∞\"", "F2F6FA"), "infinite reload");
        assertTrue(has(f, "quad", "F4954F"), "FLASH: edge glow tinted halfway to the locked colour");
        WeaponConfig.heatDisplayMode = HeatDisplayMode.BAR;
        f = frame(1000);
        assertTrue(has(f, "fill", "#FF5FC8E8"), "BAR: heat bar");
        assertFalse(has(f, "quad", "F4954F"));
        // Left as FLASH for the tests that follow.
        WeaponConfig.heatDisplayMode = HeatDisplayMode.FLASH;
    }

    @Test
    void switchingGunsAnimatesShowsTheSecondaryAndNeutralViewWithoutAGun() {
        // Two settling frames make the AK the established held gun before slot 1 is selected.
        Inventory inv = inventory(gun(AK, 30), gun(M249, 50));
        frame(1000);
        frame(1000);
        inv.f_35977_ = 1;
        List<String> f = frame(1000);
        assertTrue(has(f, "text \"FIRE TYPE: \"", "#FFFFD866"), "fire-type flash colour");
        assertTrue(has(f, "blit tacz:textures/hud/ak47.png", "rgba=1.0,1.0,1.0,0.8"), "ak47 in the secondary strip");
        // The M249 icon's y right after the switch; 300 ms later it is smaller, so the icon moves
        // upward into place.
        float slid = y(f, "blit tacz:textures/hud/m249.png");
        f = frame(300);
        assertTrue(y(f, "blit tacz:textures/hud/m249.png") < slid, "icon slides up into place");
        assertFalse(frame(2000).stream().anyMatch(l -> l.startsWith("text \"FIRE TYPE: \"")), "flash over");

        inv.f_35977_ = 2; // empty hand: both hotbar guns, faded, no magazine
        f = frame(1000);
        assertTrue(has(f, "blit tacz:textures/hud/ak47.png", "0.8"));
        assertTrue(has(f, "blit tacz:textures/hud/m249.png", "0.8"));
        // With nothing held, no magazine count is drawn in white.
        assertFalse(has(f, "text \"30\"", "#FFFFFFFF"));
    }

    @Test
    void gearColumnShowsTheLrTacticalKnifeAndGrenades() {
        Item knife = ForgeRegistries.ITEMS.getValue(new ResourceLocation("lrtactical", "melee_knife"));
        Item frag = ForgeRegistries.ITEMS.getValue(new ResourceLocation("lrtactical", "frag_grenade"));
        // The two grenade stacks, 3 and 2, are summed and shown as a two-digit 05.
        Inventory inv = inventory(gun(AK, 30), new ItemStack(knife), new ItemStack(frag, 3), new ItemStack(frag, 2));
        List<String> f = frame(1000);
        assertTrue(has(f, "item lrtactical:melee_knife", ""));
        assertTrue(has(f, "item lrtactical:frag_grenade", ""));
        assertTrue(has(f, "text \"05\"", "shadow"), "grenade count over the hotbar");
        inv.f_35977_ = 1; // the knife in hand keeps the gun on show
        assertTrue(has(frame(1000), "text \"30\"", "#FFFFFFFF"));
    }

    @Test
    void hiddenAsSpectatorAndInAVehicle() {
        inventory(gun(AK, 30));
        ServerPlayer sp = mc.serverPlayer();
        // The vehicle that the player boards and leaves in the riding checks below.
        VehicleEntity bmp = VehicleEntity.BMP_2.m_20615_(sp.m_284548_());
        sp.m_284548_().m_7967_(bmp);
        assertTrue(shown());
        sp.m_143403_(GameType.SPECTATOR);
        assertFalse(shown());
        // While the player is a spectator, TaCZ's GUN_HUD_ENABLE still reads false, so TaCZ's own
        // HUD does not take over when this widget hides.
        assertEquals(false, RenderConfig.GUN_HUD_ENABLE.get(), "TaCZ's own HUD kept off too");
        sp.m_143403_(GameType.SURVIVAL);
        assertTrue(shown());
        sp.m_20329_(bmp);
        assertFalse(shown());
        sp.m_8127_();
        assertTrue(shown());
    }

    /** After a tick (the client takes game mode and riding from the server): is the magazine drawn? */
    static boolean shown() {
        mc.tick();
        // The widget counts as shown when the AK's magazine count of 30 appears in white; the
        // frame comes 1 s later, so throttles have settled.
        return has(frame(1000), "text \"30\"", "#FFFFFFFF");
    }

    @Test
    void reserveCountingRules() {
        ItemStack ak = gun(AK, 30);
        // A creative box reports a 9999 reserve even though its stored count is 0.
        ItemStack creative = ammo(BOX, R762, 0);
        BOX.setCreative(creative, true, false);
        inventory(ak, creative);
        assertEquals(9999, reserve(ak), "creative box");
        inventory(ak, ammo(AMMO, R762, 12));
        assertEquals(12, reserve(ak));
        // Dummy ammo replaces the inventory count, giving 40 even though 12 rounds are carried;
        // setting -1 drops the dummy amount again.
        GUN.setDummyAmmoAmount(ak, 40);
        assertEquals(40, reserve(ak), "dummy ammo");
        GUN.setDummyAmmoAmount(ak, -1);
        // With the operator's ammo check off, the reserve also reads 9999. The check is turned
        // back on so the remaining cases count normally.
        IGunOperator.State.of(mc.f_91074_).needCheckAmmo = false;
        assertEquals(9999, reserve(ak), "ammo not checked");
        IGunOperator.State.of(mc.f_91074_).needCheckAmmo = true;
        // The M249's reload flag gives INFINITE even with an empty magazine.
        assertEquals(TaczCompat.INFINITE, reserve(gun(M249, 0)));
        // With the AK set to use inventory ammo, there is no separate reserve. The magazine count
        // becomes the 12 carried rounds plus the chambered one, 13.
        GunData akData = TimelessAPI.getClientGunIndex(AK).orElseThrow().getGunData().setUseInventoryAmmo(true);
        GUN.setBulletInBarrel(ak, true);
        assertEquals(TaczCompat.NO_RESERVE, reserve(ak), "the inventory is the magazine");
        assertEquals(13, TaczCompat.magAmmo(mc.f_91074_, ak));
        // The gun index is shared through TimelessAPI, so the flag is switched back off for the
        // other tests.
        akData.setUseInventoryAmmo(false);
    }

    static int reserve(ItemStack gun) {
        now += 100; // past the 50 ms caches
        return TaczCompat.reserveAmmo(mc.f_91074_, gun);
    }
}
