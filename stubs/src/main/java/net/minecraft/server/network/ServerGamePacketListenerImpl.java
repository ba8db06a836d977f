// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: the server side of a
// player's connection (`f_9742_` the Connection, `f_9743_` the player).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;  // connection
    public ServerPlayer f_9743_;      // player
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public MinecraftServer server() {
        return server;
    }
}
