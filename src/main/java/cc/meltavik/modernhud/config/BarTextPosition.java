package cc.meltavik.modernhud.config;

/** Where a bar's text (HP, armor) is placed in the player widget. */
public enum BarTextPosition {
    BELOW_BAR,
    BELOW_NAME_HEAD,
    END_OF_BAR
}
