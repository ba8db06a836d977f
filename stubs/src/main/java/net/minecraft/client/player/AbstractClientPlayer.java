// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: a player on the client, whose skin
// comes from its tab-list entry.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    // getPlayerInfo
    protected PlayerInfo m_108558_() {
        return m_9236_() instanceof ClientLevel cl ? cl.connection().m_104949_(m_20148_()) : null;
    }

    // getSkinTextureLocation
    public ResourceLocation m_108560_() {
        PlayerInfo info = m_108558_();
        return info == null ? DEFAULT_SKIN : info.m_105337_();
    }

    // Host: the game mode the server reports (the game reads it from the tab list).
    public void setGameType(net.minecraft.world.level.GameType type) {
        gameType = type;
    }
}
