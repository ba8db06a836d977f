// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance: a plain sound instance
// at a position (what LocalPlayer.m_5496_ builds).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Keeps a sound exactly as given; unlike the game's sound instances, it holds no attenuation,
 * looping or relative-position flag.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    public final double x;
    public final double y;
    public final double z;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
                               double x, double y, double z) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch,
                               double x, double y, double z) {
        this(sound.m_11660_(), source, volume, pitch, x, y, z);
    }

    /** forUI: a master-category sound at no position */
    public static SimpleSoundInstance m_263171_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, 0, 0, 0);
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }

    @Override
    public float m_7769_() {
        return volume;
    }

    @Override
    public float m_7783_() {
        return pitch;
    }

    @Override
    public SoundSource m_8070_() {
        return source;
    }

    @Override
    public String toString() {
        return location + " " + volume + " " + pitch;
    }
}
