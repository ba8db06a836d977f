/*
 * Panel border choices; the tracker and toast default to BOTTOM_DOTS and CORNERS.
 */
package cc.meltavik.modernhud.config;

public enum PanelBorderStyle {
    NONE,
    CORNERS,
    FULL,
    DOTS,
    BOTTOM_DOTS,
    FRAME
}
