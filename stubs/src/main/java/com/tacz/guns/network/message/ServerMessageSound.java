// Stand-in for TaCZ's com.tacz.guns.network.message.ServerMessageSound: the server's "entity made a gun sound" packet.
// The mixin hooks handle(); the transformer does not run here, so a run calls the mixin's method in its place.
package com.tacz.guns.network.message;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

public class ServerMessageSound {
    private final int entityId;
    private final String soundName;

    public ServerMessageSound(int entityId, String soundName) {
        this.entityId = entityId;
        this.soundName = soundName;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getSoundName() {
        return soundName;
    }

    /** TaCZ plays the sound at the entity here; the stand-in has nothing to play. */
    public static void handle(ServerMessageSound message, Supplier<NetworkEvent.Context> context) {
    }
}
