package cc.meltavik.modernhud.config;

/** Screen corner a widget is anchored to; CUSTOM uses the widget's own x/y offsets. */
public enum HudPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    CUSTOM
}
