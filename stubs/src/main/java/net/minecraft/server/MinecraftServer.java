// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the integrated server with one level (overworld),
// its scoreboard and players; a tick ticks the level.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerLevel overworld = new ServerLevel(this, Level.f_46428_, scoreboard);
    private final List<ServerPlayer> players = new ArrayList<>();
    private int tickCount;

    public ServerLevel m_129783_() { return overworld; }    // overworld
    public Scoreboard m_129896_() { return scoreboard; }    // getScoreboard
    public int m_129921_() { return tickCount; }            // getTickCount

    // getLevel
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return key == overworld.m_46472_() ? overworld : null;
    }

    // Host: a player joins over `connection` (whose remoteChannels are that client's channels); PlayerLoggedInEvent.
    public ServerPlayer addPlayer(GameProfile profile, Connection connection) {
        ServerPlayer player = new ServerPlayer(this, overworld, profile);
        new ServerGamePacketListenerImpl(this, connection, player);
        overworld.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // Host: a player leaves (PlayerLoggedOutEvent, then it is gone from the level).
    public void removePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_146870_();
    }

    // Host: the players online.
    public List<ServerPlayer> players() {
        return players;
    }

    // Host: the player with that UUID, or null.
    public ServerPlayer player(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    // Host: one server tick.
    public void tickServer() {
        tickCount++;
        overworld.tick();
    }
}
