// Stand-in for TaCZ's com.tacz.guns.api.TimelessAPI: client gun indexes by gun id, from a map a run fills.
package com.tacz.guns.api;

import com.tacz.guns.client.resource.index.ClientGunIndex;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, ClientGunIndex> CLIENT_GUN_INDEX = new HashMap<>();

    private TimelessAPI() {}

    public static Optional<ClientGunIndex> getClientGunIndex(ResourceLocation gunId) {
        return gunId == null ? Optional.empty() : Optional.ofNullable(CLIENT_GUN_INDEX.get(gunId));
    }

    /** Host helper (what TaCZ's gun pack loading does): makes a gun index known. */
    public static void registerClientGunIndex(ResourceLocation gunId, ClientGunIndex index) {
        CLIENT_GUN_INDEX.put(gunId, index);
    }

    public static void clearClientGunIndexes() {
        CLIENT_GUN_INDEX.clear();
    }
}
