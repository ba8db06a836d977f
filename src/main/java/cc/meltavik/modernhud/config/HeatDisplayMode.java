package cc.meltavik.modernhud.config;

/** How a gun's overheat is shown in the weapon widget. */
public enum HeatDisplayMode {
    NONE,
    BAR,
    FLASH
}
