/*
 * Backdrop choices behind each boss bar, selected by the backdrop setting.
 */
package cc.meltavik.modernhud.config;

public enum BossBackdrop {
    NONE,
    SHADOW,
    BOX
}
