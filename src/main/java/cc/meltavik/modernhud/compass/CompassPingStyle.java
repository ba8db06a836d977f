/*
 * Layout values for ping icons and their off-edge labels on the compass.
 */
package cc.meltavik.modernhud.compass;

public record CompassPingStyle(
        double iconScale,
        double iconY,
        double edgeTextScale,
        double edgeY,
        double edgeGap
) {
}
