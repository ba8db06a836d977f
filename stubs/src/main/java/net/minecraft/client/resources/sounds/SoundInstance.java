// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: a sound to play with
// its id, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();

    /** getVolume */
    float m_7769_();

    /** getPitch */
    float m_7783_();

    /** getSource */
    SoundSource m_8070_();
}
