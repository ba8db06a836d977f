/*
 * Placement choices for boss bar numbers, selected by the numberLayout setting.
 */
package cc.meltavik.modernhud.config;

public enum BossNumberLayout {
    SIDE,
    ABOVE_BELOW,
    ABOVE,
    BELOW
}
