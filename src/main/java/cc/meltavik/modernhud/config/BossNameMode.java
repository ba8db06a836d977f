package cc.meltavik.modernhud.config;

/**
 * Where the boss name is drawn, read from the nameMode setting.
 */
public enum BossNameMode {
    /** Don't show the boss name at all. */
    HIDDEN,
    /** Render the name above each bar, right-aligned. */
    ABOVE,
    /** Render the name below each bar, left-aligned. */
    BELOW
}
