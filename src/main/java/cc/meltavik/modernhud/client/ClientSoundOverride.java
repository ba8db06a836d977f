/*
 * Intercepts every sound the client is about to play and drops it by clearing the event's sound
 * when overrideOthers is on and shouldOverride matches the lowercased full id. HIGHEST priority
 * puts this ahead of lower-priority PlaySoundEvent listeners. Sounds in the modernhud namespace
 * are never touched. With debug logging on, sounds from the tacz and superbwarfare namespaces that
 * do play are logged.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.SoundsConfig;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 按配置静音其他 mod 的音效（以最高优先级处理播放事件），本 mod 自己的音效不受影响。
 *
 * <p>需开启 {@code overrideOthers}，且由 {@code SoundsConfig.shouldOverride} 判定该音效需要覆盖。
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientSoundOverride {

    private static final Logger LOGGER =
            LogManager.getLogger("ModernHud/SoundOverride");

    private ClientSoundOverride() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlay(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        // An earlier listener may already have cleared the sound, so a null sound is ignored
        // rather than dereferenced.
        if (sound == null) {
            return;
        }
        ResourceLocation id = sound.m_7904_();
        String ns = id.m_135827_();
        if ("modernhud".equals(ns)) {
            return; // 不触及自己的音效
        }
        boolean watched = "tacz".equals(ns) || "superbwarfare".equals(ns);
        String full = id.toString().toLowerCase();
        if (SoundsConfig.overrideOthers && SoundsConfig.shouldOverride(full)) {
            if (SoundsConfig.debugLog) {
                LOGGER.info("ModernHud sound: SILENCED {}", full);
            }
            event.setSound(null); // 置空即不播放
        } else if (SoundsConfig.debugLog && watched) {
            // 诊断：记录 tacz/superbwarfare 命名空间下实际播放的音效。
            LOGGER.info("ModernHud sound: played {}", full);
        }
    }
}
