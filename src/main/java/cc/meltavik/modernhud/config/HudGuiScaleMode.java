package cc.meltavik.modernhud.config;

/** How the HUD GUI scale is resolved. */
public enum HudGuiScaleMode {
    /**
     * ConfigPaths.set matches enum constants by name, so renaming a constant stops string input
     * from matching it.
     */
    MINECRAFT,
    FIXED,
    RESOLUTION
}
