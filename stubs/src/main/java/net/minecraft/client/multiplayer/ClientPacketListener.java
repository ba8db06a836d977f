// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client side of the
// connection; holds the tab list (PlayerInfo by UUID, in join order).
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;

public class ClientPacketListener {
    private final Connection connection;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private ClientLevel level;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() { return connection; }        // getConnection
    public ClientLevel m_105152_() { return level; }            // getLevel
    public void setLevel(ClientLevel level) { this.level = level; } // host

    // getOnlinePlayers
    public Collection<PlayerInfo> m_105142_() {
        return playerInfoMap.values();
    }

    // getPlayerInfo(UUID)
    public PlayerInfo m_104949_(UUID id) {
        return playerInfoMap.get(id);
    }

    // getPlayerInfo(String name)
    public PlayerInfo m_104938_(String name) {
        for (PlayerInfo info : playerInfoMap.values()) {
            if (info.m_105312_().getName().equals(name)) return info;
        }
        return null;
    }

    // Host: a player enters the tab list (or its entry is returned).
    public PlayerInfo addPlayerInfo(GameProfile profile) {
        return playerInfoMap.computeIfAbsent(profile.getId(), k -> new PlayerInfo(profile));
    }

    // Host: a player leaves the tab list.
    public void removePlayerInfo(UUID id) {
        playerInfoMap.remove(id);
    }
}
