// Stand-in for Forge's net.minecraftforge.client.event.sound.PlaySoundEvent: FORGE-bus event before a sound plays; setSound(null) silences it.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraftforge.eventbus.api.Event;

public class PlaySoundEvent extends Event {
    private final SoundEngine engine;
    private final SoundInstance originalSound;
    private SoundInstance sound;

    public PlaySoundEvent(SoundEngine engine, SoundInstance sound) {
        this.engine = engine;
        this.originalSound = sound;
        this.sound = sound;
    }

    public SoundEngine getEngine() { return engine; }

    public SoundInstance getOriginalSound() { return originalSound; }

    /** The sound that will play; null means none. */
    public SoundInstance getSound() { return sound; }

    public void setSound(SoundInstance newSound) { this.sound = newSound; }

    public String getName() { return originalSound == null ? null : String.valueOf(originalSound.m_7904_()); }
}
