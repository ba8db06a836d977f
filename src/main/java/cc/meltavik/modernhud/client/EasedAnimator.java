/*
 * Eases a float toward a target over a duration measured in wall-clock time rather than frames.
 * setTarget records the current value and the current time as the start, and each update derives
 * progress from elapsed time and runs it through the easing curve. The first setTarget, or any
 * snapTo, jumps straight to the value. HudConfig.animations off makes update return the target,
 * and HudConfig.animationSpeed divides the duration.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HudConfig;

/**
 * 缓动动画器：setTarget() 时记录起始值，之后每次 update() 按时长与缓动曲线
 * 从起始值平滑过渡到目标值，不直接跳变。
 */
public final class EasedAnimator {

    public enum Easing { LINEAR, CUBIC_OUT, QUINTIC_OUT, CUBIC_IN_OUT }

    private long startTimeMs;
    private float startValue;
    private float targetValue;
    private float currentValue;

    private float durationMs;
    private final Easing easing;
    private boolean initialized;
    /** 动画进行中改了目标时为 true，此时 {@link Easing#CUBIC_IN_OUT} 改用 {@link Easing#CUBIC_OUT}。 */
    private boolean retargeted;

    public EasedAnimator(float durationMs, Easing easing) {
        this.durationMs = Math.max(1.0f, durationMs);
        this.easing = easing;
    }

    /** 设置动画时长（毫秒，最少 1）。 */
    public void setDurationMs(float ms) {
        this.durationMs = Math.max(1.0f, ms);
    }

    /** 基于 System.nanoTime() 的单调毫秒时间。 */
    private static long nowMs() {
        return System.nanoTime() / 1_000_000L;
    }

    /** 立即把当前值设到 value（无任何过渡），并标记为已初始化。 */
    public void snapTo(float value) {
        this.startValue = value;
        this.targetValue = value;
        this.currentValue = value;
        this.initialized = true;
    }

    /** 未初始化时等同 {@link #snapTo}；否则从当前值开始向新目标过渡，并重置起始时间。 */
    public void setTarget(float target) {
        if (!initialized) {
            snapTo(target);
            return;
        }
        // Calling this every frame with the same value would otherwise restart the clock each time
        // and keep the value stuck near its start.
        if (Math.abs(target - targetValue) < 1e-5f) {
            return; // 目标未变
        }
        // True only when the previous animation had not yet reached its target, meaning the new
        // one starts while the value is still moving.
        this.retargeted = (currentValue != targetValue);
        this.startValue = currentValue;
        this.targetValue = target;
        this.startTimeMs = nowMs();
    }

    /** 推进动画并返回新的当前值。 */
    public float update() {
        if (!initialized) {
            return currentValue;
        }
        if (!HudConfig.animations) {
            // 动画关闭：直接输出目标值。
            currentValue = targetValue;
            return currentValue;
        }
        // Example: a 300 ms duration at animationSpeed 2.0 lasts 150 ms. The speed is floored at
        // 0.1, which caps the stretch at ten times the duration and prevents division by zero.
        float effDuration = durationMs / (float) Math.max(0.1, HudConfig.animationSpeed);
        long elapsed = nowMs() - startTimeMs;
        if (elapsed >= (long) effDuration) {
            currentValue = targetValue;
            return currentValue;
        }
        // Example: 75 ms into 150 ms with CUBIC_OUT gives t = 0.5 and e = 1 - 0.125 = 0.875, so a
        // move from 0 to 100 reads 87.5.
        float t = Math.max(0.0f, elapsed / effDuration);
        float e = applyEasing(t);
        currentValue = startValue + (targetValue - startValue) * e;
        return currentValue;
    }

    /** 当前缓动值（与最近一次 {@link #update()} 一致）。 */
    public float getCurrentValue() {
        return currentValue;
    }

    /** 最新设定的目标值。 */
    public float getTargetValue() {
        return targetValue;
    }

    /** 已初始化且当前值尚未到达目标时为 true。 */
    public boolean isAnimating() {
        return initialized && currentValue != targetValue;
    }

    private float applyEasing(float t) {
        // 中途改目标时，CUBIC_IN_OUT 改用 CUBIC_OUT，避免从当前速度重新慢启动。
        Easing e = retargeted && easing == Easing.CUBIC_IN_OUT ? Easing.CUBIC_OUT : easing;
        switch (e) {
            case LINEAR:
                return t;
            case CUBIC_OUT: {
                float inv = 1.0f - t;
                return 1.0f - (inv * inv * inv);
            }
            case CUBIC_IN_OUT: {
                return t < 0.5f
                        ? 4.0f * t * t * t
                        : 1.0f - (float) Math.pow(-2.0f * t + 2.0f, 3.0) / 2.0f;
            }
            case QUINTIC_OUT:
            default: {
                float inv = 1.0f - t;
                return 1.0f - (inv * inv * inv * inv * inv);
            }
        }
    }
}
