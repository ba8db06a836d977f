/*
 * Checks the HUD scale modes through the crit marker and the player's name, and which overlays
 * still draw while f_92062_ is set. Tests change window size and config through set; reset puts
 * the window back at 1920x1080, clears f_92062_, resets HudConfig and WeaponConfig and turns
 * hitIndication.ignoreHideGui back on. frameWithMarker lands a critical hit, drains the client's
 * tasks and renders, so the crit1 marker is in the frame it returns.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.ConfigPaths;
import cc.meltavik.modernhud.config.ConfigRefresh;
import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.support.TestHost;

import com.mojang.blaze3d.platform.Window;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J27 HUD scale modes and J28 the F1 re-draw of the modules that ignore hide-GUI. */
class HudScaleTest {
    private static final AtomicLong clock = new AtomicLong(1_000_000L);
    private static Minecraft mc;

    @BeforeAll
    static void boot() {
        // Installed before boot, so the arc in the F1 test fades in by stepping this field.
        Util.timeSource = clock::get;
        mc = TestHost.boot();
        set(HitIndicationConfig.SPEC, "hitIndication.enableHitMarkers", true);
    }

    @AfterEach
    void reset() {
        mc.m_91268_().setSize(1920, 1080);
        mc.f_91066_.f_92062_ = false;
        ConfigPaths.resetAll(HudConfig.SPEC);
        ConfigPaths.resetAll(WeaponConfig.SPEC);
        set(HitIndicationConfig.SPEC, "hitIndication.ignoreHideGui", true);
    }

    static void set(ForgeConfigSpec spec, String path, Object value) {
        ConfigPaths.set(spec, path, value);
        ConfigRefresh.refreshAll();
    }

    /** A critical hit: the server sends the crit marker, drawn at the screen's centre. */
    static List<String> frameWithMarker() {
        mc.serverPlayer().attack(mc.hostileMob(), 1f, true);
        mc.runTasks();
        return TestHost.frame();
    }

    static String marker(List<String> frame) {
        // Only the first crit1 blit counts; null when there is none.
        return frame.stream().filter(l -> l.startsWith("blit modernhud:textures/hit/marker_crit1.png "))
                .findFirst().orElse(null);
    }

    @Test
    void fixedAndResolutionModesScaleTheOverlaysAndHandThemTheVirtualSize() {
        set(HudConfig.SPEC, "animation.guiScaleMode", "FIXED");
        set(HudConfig.SPEC, "animation.hudGuiScale", 1.0); // half the game's scale 2
        // Virtual 1920x1080: marker corner 950,530; at half size that is 475,265 and 10x10.
        List<String> frame = frameWithMarker();
        // A 20-unit marker at the centre of a 1920x1080 virtual screen, drawn at half size.
        assertTrue(marker(frame).startsWith("blit modernhud:textures/hit/marker_crit1.png 475 265 10 10 "));
        // The player widget's "Dev" text is drawn at scale 0.5.
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"Dev\" ") && l.endsWith("scale=0.5")));

        // 1440 high against a 1080 reference: 2 x 1440/1080 = 2.67, snapped to 3 (1.5 x the game's 2).
        mc.m_91268_().setSize(2560, 1440);
        set(HudConfig.SPEC, "animation.guiScaleMode", "RESOLUTION");
        set(HudConfig.SPEC, "animation.hudGuiScale", 2.0);
        // Factor 3/2 = 1.5; virtual 2560/3 rounds up to 854 and 1440/3 is 480, corner 417,230,
        // giving 625.5,345 and 30x30.
        assertTrue(marker(frameWithMarker()).startsWith("blit modernhud:textures/hit/marker_crit1.png 625.5 345 30 30 "));
    }

    @Test
    void resolutionScaleSnapsToWholeScalesOfAtLeastOne() {
        Window w = mc.m_91268_();
        w.setSize(2560, 1440);
        set(HudConfig.SPEC, "animation.guiScaleMode", "RESOLUTION");
        // 2 x 1440/1080 = 2.67, snapped up to 3.
        assertEquals(3.0, HudScale.wanted(w));
        set(HudConfig.SPEC, "animation.guiScaleSnap", false);
        // Unsnapped, the exact quotient comes back.
        assertEquals(2.0 * 1440 / 1080, HudScale.wanted(w), 1e-9);
        set(HudConfig.SPEC, "animation.guiScaleReferenceHeight", 4320);
        set(HudConfig.SPEC, "animation.hudGuiScale", 0.5);
        // 0.5 x 1440/4320 = 0.167 is below 0.25, so 0.25 is returned.
        assertEquals(0.25, HudScale.wanted(w), "floor without snapping");
        set(HudConfig.SPEC, "animation.guiScaleSnap", true);
        // With snapping on, the same setup gives 1.
        assertEquals(1.0, HudScale.wanted(w), "snapped scales are at least 1");
    }

    @Test
    void f1KeepsTheWeaponWidgetAlertsAndArcsThatIgnoreHideGui() {
        ResourceLocation id = new ResourceLocation("tacz", "ak47");
        // The HUD texture path given here is what the weapon widget blit is matched against below.
        TimelessAPI.registerClientGunIndex(id, new ClientGunIndex(new GunData(),
                new GunDisplayInstance(new ResourceLocation("tacz", "textures/gun/hud/ak47.png"))));
        ModernKineticGunItem item = new ModernKineticGunItem();
        ItemStack gun = new ItemStack(item);
        // Only the gun id is set, so the test expects an empty magazine and no reserve: NO AMMO.
        item.setGunId(gun, id); // an empty magazine and nothing in reserve
        mc.f_91074_.setMainHandItem(gun);
        // The hit is drained at once and the clock moved 100 ms, so the red arc is drawn in full.
        mc.serverPlayer().m_6469_(DamageSource.mobAttack(mc.hostileMob()), 1f);
        mc.runTasks();
        clock.addAndGet(100); // the arc has faded in

        set(HudConfig.SPEC, "animation.animations", false); // the alert shows without fading in
        // With f_92062_ set, only modules whose ignoreHideGui is on still draw; hitIndication's is
        // on from boot or reset.
        mc.f_91066_.f_92062_ = true;
        set(WeaponConfig.SPEC, "general.ignoreHideGui", true);
        List<String> frame = TestHost.frame();
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("blit tacz:textures/gun/hud/ak47.png ")), "weapon widget");
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"NO AMMO\" ")), "ammo alert");
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("quad ") && l.contains("FF0000")), "arc");
        // The player widget has no such setting here and stays hidden.
        assertFalse(frame.stream().anyMatch(l -> l.startsWith("text \"Dev\" ")), "the player widget stays hidden");

        set(WeaponConfig.SPEC, "general.ignoreHideGui", false);
        set(HitIndicationConfig.SPEC, "hitIndication.ignoreHideGui", false);
        // With both settings off, the frame under f_92062_ holds no draw call at all.
        assertTrue(TestHost.frame().isEmpty());
    }
}
