/*
 * Settings for TACZ gunfire markers: icon size and color, distance-based scaling between the min
 * and max percents, pop, visible and fade timings, and edge-label layout.
 */
package cc.meltavik.modernhud.compass;

public record CompassTaczStyle(
        boolean enabled,
        double iconScale,
        double iconY,
        int color,
        double maxScalePercent,
        double minScalePercent,
        double maxScaleDistance,
        double minScaleDistance,
        double popDurationSeconds,
        double visibleDurationSeconds,
        double fadeDurationSeconds,
        double edgeTextScale,
        double edgeY,
        double edgeGap
) {
}
