// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo: one tab-list entry (profile, game mode, skin).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() { return profile; }   // getProfile
    public GameType m_105325_() { return gameMode; }     // getGameMode
    public ResourceLocation m_105337_() { return DEFAULT_SKIN; } // getSkinLocation

    // Host: the game mode the server reports.
    public void setGameMode(GameType mode) {
        this.gameMode = mode;
    }
}
