// Stand-in for Minecraft's net.minecraft.util.Mth: the math helpers the mod calls (real math).
package net.minecraft.util;

public class Mth {
    /** sin (radians) */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    /** cos (radians) */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** sqrt */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** floor(double) */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** rotLerp: interpolates angles in degrees the short way round */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }
}
