/*
 * Plays TACZ's hit-marker sound through the client player and compares what was recorded since a
 * mark. While SoundsConfig.overrideOthers is on the list stays empty; once it is off, the sound is
 * recorded as played. The setting is restored in finally because every test shares the booted
 * game.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cc.meltavik.modernhud.config.SoundsConfig;
import cc.meltavik.modernhud.support.TestHost;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import org.junit.jupiter.api.Test;

/** J29: another mod's hit-marker sound is silenced on the client while the override is on. */
class ClientSoundOverrideTest {
    @Test
    void taczHitMarkerSilencedOnlyWhileOverrideIsOn() {
        Minecraft mc = TestHost.boot();
        SoundEvent marker = SoundEvent.m_262824_(new ResourceLocation("tacz", "hit_marker"));
        // The count taken before playing marks where playedSince starts, so earlier tests' sounds
        // are ignored.
        int seen = mc.m_91106_().played.size();
        mc.f_91074_.m_5496_(marker, 1.0F, 1.0F);
        assertEquals(List.of(), TestHost.playedSince(seen));

        SoundsConfig.overrideOthers = false;
        try {
            mc.f_91074_.m_5496_(marker, 1.0F, 1.0F);
            // The same mark is reused: the first play recorded nothing, so only the second play is
            // listed.
            assertEquals(List.of("tacz:hit_marker 1.0 1.0"), TestHost.playedSince(seen));
        } finally {
            SoundsConfig.overrideOthers = true;
        }
    }
}
