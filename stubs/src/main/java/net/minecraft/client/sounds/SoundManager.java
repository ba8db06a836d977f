// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: plays sounds through the engine and keeps
// every sound actually played as "<id> <volume> <pitch>" in `played`.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<String> played = new CopyOnWriteArrayList<>();
    private final SoundEngine soundEngine = new SoundEngine(this);

    // play
    public void m_120367_(SoundInstance sound) {
        soundEngine.m_120312_(sound);
    }

    // stop
    public void m_120407_() {
    }

    void record(SoundInstance sound) {
        played.add(sound.m_7904_() + " " + sound.m_7769_() + " " + sound.m_7783_());
    }
}
