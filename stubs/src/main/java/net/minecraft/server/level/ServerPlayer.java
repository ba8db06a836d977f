// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's player, with its connection
// (`f_8906_`) and game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_; // connection (null until the player joins)
    public final MinecraftServer f_8924_;        // server

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    // serverLevel
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    // setGameMode
    public boolean m_143403_(GameType type) {
        if (gameType == type) return false;
        gameType = type;
        return true;
    }
}
