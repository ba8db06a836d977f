// Stand-in for TaCZ's com.tacz.guns.config.client.RenderConfig: its own gun HUD switch. The holder has the public
// get() and set(Object) that a config value has (an AtomicReference does exactly that).
package com.tacz.guns.config.client;

import java.util.concurrent.atomic.AtomicReference;

public final class RenderConfig {
    public static final AtomicReference<Boolean> GUN_HUD_ENABLE = new AtomicReference<>(true);

    private RenderConfig() {}
}
