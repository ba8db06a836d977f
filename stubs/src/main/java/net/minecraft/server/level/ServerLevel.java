// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's world; a tick advances game time
// and ticks every entity (living ones post LivingTickEvent), then drops removed ones.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Scoreboard scoreboard) {
        super(false, dimension, scoreboard);
        this.server = server;
    }

    // getServer
    public MinecraftServer m_7654_() {
        return server;
    }

    // players
    public List<ServerPlayer> m_8795_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        return out;
    }

    // Host: one server tick of this level. Players tick after the other entities, as the game ticks them from
    // their connections after the levels.
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_() && !(e instanceof ServerPlayer)) e.tick();
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_() && e instanceof ServerPlayer) e.tick();
        }
        pruneRemoved();
    }
}
