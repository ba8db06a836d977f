package cc.meltavik.modernhud.config;

/** How absorption plates are colored. */
public enum AbsorptionColorMode {
    /** Gray, blue, purple, red as more plates fill up. */
    TIERED,
    /** Always absorptionCustomColor. */
    CUSTOM
}
