// Stand-in for Ping Wheel's nx.pingwheel.common.config.ClientConfig: its client settings behind HANDLER; here the
// team colour mode and the ping duration in seconds.
package nx.pingwheel.common.config;

public class ClientConfig {
    public static final Handler HANDLER = new Handler();

    public enum TeamColorMode { OFF, PING_ONLY, FULL }

    private TeamColorMode teamColorMode = TeamColorMode.OFF;
    private int pingDuration = 7;

    public TeamColorMode getTeamColorMode() {
        return teamColorMode;
    }

    public void setTeamColorMode(TeamColorMode mode) {
        teamColorMode = mode;
    }

    public int getPingDuration() {
        return pingDuration;
    }

    public void setPingDuration(int seconds) {
        pingDuration = seconds;
    }

    /** Holds the loaded config instance. */
    public static final class Handler {
        private final ClientConfig config = new ClientConfig();

        public ClientConfig getConfig() {
            return config;
        }
    }
}
