/*
 * Registers the mod's HUD overlays with Forge on the mod event bus, client side only, and also
 * hooks client setup and resource reloading. Three overlay instances are kept in static fields so
 * other classes in this package can reach the same objects that are rendered. The remaining
 * overlays are created inline at registration and are not held here. Every registered overlay is
 * wrapped by HudScale.wrap first.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.compass.CompassOverlay;
import cc.meltavik.modernhud.config.WeaponConfig;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** 客户端事件：把自绘 HUD 叠加层注册到 Forge 覆盖层事件上。 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    /** 武器信息叠加层实例。 */
    private static final WeaponHudOverlay WEAPON_HUD = new WeaponHudOverlay();
    /** 低弹量警报叠加层实例。 */
    private static final AmmoAlertOverlay AMMO_ALERT = new AmmoAlertOverlay();
    /** 方向性命中指示叠加层。 */
    private static final HitIndicatorOverlay HIT_INDICATOR = new HitIndicatorOverlay();

    /** 供同包其他客户端类访问武器信息叠加层。 */
    static WeaponHudOverlay weaponHud() {
        return WEAPON_HUD;
    }

    /** 供同包其他客户端类访问低弹量警报叠加层。 */
    static AmmoAlertOverlay ammoAlert() {
        return AMMO_ALERT;
    }

    /** 供同包其他客户端类访问命中指示叠加层。 */
    static HitIndicatorOverlay hitIndicator() {
        return HIT_INDICATOR;
    }

    /**
     * Each registerAboveAll call places its overlay above everything registered before it, so the
     * call order below is the draw order: player_hud ends up lowest and compass on top. Reordering
     * these lines changes which overlay covers which.
     */
    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // 每个叠加层都经 HudScale.wrap 包装后注册在最上层。
        event.registerAboveAll("player_hud", HudScale.wrap(new PlayerHudOverlay()));
        event.registerAboveAll("team_hud", HudScale.wrap(new TeamHudOverlay()));
        // 护盾/破盾反馈图标叠加层：在 hit_indicator 之前注册，位于其下方。
        event.registerAboveAll("feedback_icon", HudScale.wrap(new FeedbackIconOverlay()));
        // 在武器信息/连杀之前注册，使其出现在它们的下方。
        event.registerAboveAll("hit_indicator", HudScale.wrap(HIT_INDICATOR));
        event.registerAboveAll("weapon_hud", HudScale.wrap(WEAPON_HUD));
        event.registerAboveAll("ammo_alert", HudScale.wrap(AMMO_ALERT));
        event.registerAboveAll("killstreak_hud", HudScale.wrap(new KillstreakHudOverlay()));
        event.registerAboveAll("perk_toast", HudScale.wrap(new PerkToastOverlay()));
        event.registerAboveAll("boss_bar", HudScale.wrap(new BossBarOverlay()));
        event.registerAboveAll("compass", HudScale.wrap(new CompassOverlay()));
    }

    /** 在主线程上同步武器 HUD 的数据来源配置。 */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers syncHudSource to the main thread instead of running it on the thread
        // that delivers this setup event.
        event.enqueueWork(WeaponConfig::syncHudSource);
    }

    /** 资源重载时让罗盘的文本测量缓存失效。 */
    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener)
                rm -> CompassOverlay.invalidateTextMetrics());
    }
}
