// Stand-in for Modern Ping's dev.szo9k4.modernping.common.config.ClientConfig: its client settings behind HANDLER;
// here the ping duration in seconds.
package dev.szo9k4.modernping.common.config;

public class ClientConfig {
    public static final Handler HANDLER = new Handler();

    private int pingDuration = 10;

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
