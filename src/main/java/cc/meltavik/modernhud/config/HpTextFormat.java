package cc.meltavik.modernhud.config;

/** How HP and armor text is written. */
public enum HpTextFormat {
    /** Current/max points, e.g. '20/20'. */
    CLASSIC,
    /** Percent of max, e.g. '100%'. */
    PERCENT
}
