package cc.meltavik.modernhud.client.gui.config;

/**
 * Flag for "the settings menu is currently previewing" - set by {@link PreviewScreen}.
 */
public final class ConfigPreview {

    /**
     * Volatile, so a write through setActive is seen by every thread reading isActive.
     */
    private static volatile boolean active;

    private ConfigPreview() {}

    public static boolean isActive() {
        return active;
    }

    /** Used by {@link PreviewScreen}. */
    static void setActive(boolean value) {
        active = value;
    }
}
