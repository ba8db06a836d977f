// Stand-in for Minecraft's net.minecraft.client.sounds.SoundEngine: "plays" a sound: posts Forge's PlaySoundEvent
// and, unless a listener set the sound to null, records it on the sound manager.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundEngine {
    private final SoundManager manager;

    public SoundEngine(SoundManager manager) {
        this.manager = manager;
    }

    // play
    public void m_120312_(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(this, sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance result = event.getSound();
        if (result != null) {
            manager.record(result);
        }
    }
}
