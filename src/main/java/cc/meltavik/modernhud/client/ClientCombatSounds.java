/*
 * Plays combat feedback sounds for the client's local player. play maps the CombatSoundType to the
 * hit, kill or headshot tier and returns early when that tier is switched off in SoundsConfig.
 * Otherwise it resolves the sound through SoundRegistry using the tier's configured style, then
 * plays it with that tier's volume and pitch. playShield handles the shield-break tier the same
 * way, while the shield-hit sound is a fixed registry entry with only its volume and pitch
 * configurable. Both methods do nothing while there is no local player.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.SoundRegistry;
import cc.meltavik.modernhud.config.SoundsConfig;
import cc.meltavik.modernhud.sound.CombatSoundType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;

/**
 * 战斗反馈音的客户端播放器（命中/击杀/爆头，以及护盾受击/破盾）。
 * 每档独立：开关、风格、音量、音高。
 */
public final class ClientCombatSounds {

    private ClientCombatSounds() {}

    /** 即时播放对应档位的音效（会响应该档开关与参数）。 */
    public static void play(CombatSoundType type) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        SoundEvent sound;
        float volume;
        float pitch;
        // Any CombatSoundType other than the three listed falls to default and plays nothing, so a
        // new enum constant stays silent until it gets its own case here.
        switch (type) {
            case HIT -> {
                if (!SoundsConfig.hitOn) return;
                sound = SoundRegistry.combat(type, SoundsConfig.styleFor(SoundsConfig.hitStyle));
                volume = SoundsConfig.hitVolume;
                pitch = SoundsConfig.hitPitch;
            }
            case KILL -> {
                if (!SoundsConfig.killOn) return;
                sound = SoundRegistry.combat(type, SoundsConfig.styleFor(SoundsConfig.killStyle));
                volume = SoundsConfig.killVolume;
                pitch = SoundsConfig.killPitch;
            }
            case HEADSHOT_KILL -> {
                if (!SoundsConfig.headshotOn) return;
                sound = SoundRegistry.combat(type, SoundsConfig.styleFor(SoundsConfig.headshotStyle));
                volume = SoundsConfig.headshotVolume;
                pitch = SoundsConfig.headshotPitch;
            }
            default -> {
                return;
            }
        }
        player.m_5496_(sound, volume, pitch);
    }

    /** 护盾受击（{@code broken=false}）/ 破盾（{@code true}）音。 */
    public static void playShield(boolean broken) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        if (broken) {
            if (SoundsConfig.shieldBreakOn) {
                player.m_5496_(SoundRegistry.shieldBreak(SoundsConfig.styleFor(SoundsConfig.breakStyle)),
                        SoundsConfig.shieldBreakVolume, SoundsConfig.shieldBreakPitch);
            }
        } else if (SoundsConfig.shieldHitOn) {
            player.m_5496_(SoundRegistry.ARMOR_HIT.get(),
                    SoundsConfig.shieldHitVolume, SoundsConfig.shieldHitPitch);
        }
    }
}
