// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the player this client controls; its sounds
// go to the sound manager (where Forge's PlaySoundEvent can replace or silence them).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_; // connection
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.f_108617_ = connection;
    }

    // playSound: at the player's position, in the PLAYERS category
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, SoundSource.PLAYERS, volume, pitch,
                m_20185_(), m_20186_(), m_20189_()));
    }
}
