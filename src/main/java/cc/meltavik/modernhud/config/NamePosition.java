package cc.meltavik.modernhud.config;

/** Where the player's name shows relative to the bars. */
public enum NamePosition {
    ABOVE,
    BELOW
}
