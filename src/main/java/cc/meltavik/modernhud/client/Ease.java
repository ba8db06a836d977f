package cc.meltavik.modernhud.client;

/** 缓动曲线。 */
public final class Ease {

    private Ease() {}

    /** Cubic ease-in-out of {@code t} clamped to 0..1 (the same curve as EasedAnimator's CUBIC_IN_OUT). */
    public static float inOutCubic(float t) {
        t = Math.max(0f, Math.min(1f, t));
        return t < 0.5f
                ? 4.0f * t * t * t
                : 1.0f - (float) Math.pow(-2.0f * t + 2.0f, 3.0) / 2.0f;
    }
}
