// Stand-in for Ping Wheel's nx.pingwheel.common.core.PingManager: the client's live pings; tick() ages them and drops the expired.
package nx.pingwheel.common.core;

import nx.pingwheel.common.config.ClientConfig;

import java.util.ArrayList;
import java.util.List;

public final class PingManager {
    public static final List<PingView> PING_REPO = new ArrayList<>();

    private PingManager() {}

    public static void tick() {
        int lifetime = ClientConfig.HANDLER.getConfig().getPingDuration() * 20;
        for (PingView ping : PING_REPO) {
            ping.age++;
        }
        PING_REPO.removeIf(p -> p.age >= lifetime);
    }
}
