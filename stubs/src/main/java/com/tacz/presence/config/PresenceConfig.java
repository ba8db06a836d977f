// Stand-in for TaCZ Presence's com.tacz.presence.config.PresenceConfig: which gun HUD it draws (TaCZ's or its own).
// The holder has the public get() and set(Object) that a config value has.
package com.tacz.presence.config;

import java.util.concurrent.atomic.AtomicReference;

public final class PresenceConfig {
    public enum HudType { TACZ_HUD, TACZ_P_HUD }

    public static final AtomicReference<HudType> GUN_HUD_TYPE = new AtomicReference<>(HudType.TACZ_P_HUD);

    private PresenceConfig() {}
}
