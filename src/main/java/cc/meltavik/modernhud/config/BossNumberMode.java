package cc.meltavik.modernhud.config;

/** What the boss bar's number next to the bar shows. */
public enum BossNumberMode {
    /** 0-100 progress of the bar. */
    PERCENT,
    /** Exact health numbers; falls back to {@link #PERCENT} when the boss entity isn't loaded or doesn't match the bar name. */
    HEALTH
}
