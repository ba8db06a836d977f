// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's world, holding mirrors of
// the server's entities (same id and UUID) that Minecraft's tick keeps in sync.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, Scoreboard scoreboard) {
        super(true, dimension, scoreboard);
        this.connection = connection;
        connection.setLevel(this);
    }

    public ClientPacketListener connection() {
        return connection;
    }

    // entitiesForRendering
    public Iterable<Entity> m_104735_() {
        return new ArrayList<>(entities);
    }

    // Host: the game time the server reports.
    public void setGameTime(long time) {
        gameTime = time;
    }

    // Host: a client tick of the entities (keeps last positions for lerp), then drops removed ones.
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.tick();
        }
        pruneRemoved();
    }
}
