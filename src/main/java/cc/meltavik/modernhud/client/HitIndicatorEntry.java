/*
 * Holds one directional indicator sector: the attacker position, its shielded flag and a
 * millisecond timestamp taken from Util. Age is measured from that stamp, so refresh, which
 * ClientHitTracker calls when merging a nearby hit, restarts the whole fade-in, hold and fade-out
 * cycle. expired, strength and popProgress read the current HitIndicationConfig timings on each
 * call.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HitIndicationConfig;

import net.minecraft.Util;
import net.minecraft.world.phys.Vec3;

/**
 * 单个方向性命中指示扇区的状态。
 *
 * <p>存储攻击者的位置；渲染时与玩家位置一起计算扇区方位。</p>
 */
public class HitIndicatorEntry {

    /** 造成命中的攻击者位置。 */
    private Vec3 sourceLocation;

    /** 是否为护盾受击。 */
    private boolean shielded;

    /** 毫秒单位的创建（或最近刷新）时间。 */
    private long createdMs;

    public HitIndicatorEntry(double x, double y, double z, boolean shielded) {
        this.sourceLocation = new Vec3(x, y, z);
        this.shielded = shielded;
        this.createdMs = Util.m_137550_();
    }

    /** 刷新坐标与护盾标记，并重新开始计时。 */
    public void refresh(double x, double y, double z, boolean shielded) {
        this.sourceLocation = new Vec3(x, y, z);
        this.shielded = shielded;
        this.createdMs = Util.m_137550_();
    }

    /** 已存在的毫秒数。 */
    public long ageMs() {
        return Util.m_137550_() - createdMs;
    }

    /** 经过 <em>fadeIn + hold + fadeOut</em> 后为 true（可移除）。 */
    public boolean expired() {
        return ageMs() >= HitIndicationConfig.fadeInMs + HitIndicationConfig.holdMs + HitIndicationConfig.fadeOutMs;
    }

    /**
     * 透明度包络，0..1：淡入、保持、淡出三段。
     */
    public float strength() {
        long age = ageMs();
        int in = HitIndicationConfig.fadeInMs;
        int hold = HitIndicationConfig.holdMs;
        int out = Math.max(1, HitIndicationConfig.fadeOutMs);
        if (age < in) {
            // 二次缓出淡入
            float t = in <= 0 ? 1f : (float) age / in;
            return 1f - (1f - t) * (1f - t);
        } else if (age < in + hold) {
            return 1f;
        } else {
            // Example: fadeIn 100, hold 500, fadeOut 300 at age 750 gives t = 150 / 300 = 0.5;
            // smoothstep keeps 0.5, so strength is 0.5. fadeOut is floored at 1 so the division
            // never hits zero.
            float t = Math.min(1f, (float) (age - in - hold) / out);
            float s = t * t * (3f - 2f * t); // smoothstep 淡出
            return 1f - s;
        }
    }

    /** 弹出进度 0..1，持续两倍淡入时间。 */
    public float popProgress() {
        int in = Math.max(1, HitIndicationConfig.fadeInMs);
        // With fadeIn 100 the pop reaches 1 at 200 ms and stays there.
        return Math.min(1.0f, (float) ageMs() / (in * 2));
    }

    /** 攻击者位置。 */
    public Vec3 getLocation() {
        return sourceLocation;
    }

    /** 护盾受击指示时为 true。 */
    public boolean isShielded() {
        return shielded;
    }
}
