/*
 * Holds the client's directional hit indicators and its single hit marker as public static state.
 * addIndicator and setMarker write to this state when hits arrive, and ClientHitIndicatorEvents
 * calls tick every client tick and clear on level unload. Indicators age by wall-clock time inside
 * HitIndicatorEntry, so tick only removes the expired ones.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HitIndicationConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * 方向性命中指示器与命中准心的客户端单例追踪器。
 */
public class ClientHitTracker {

    /** 当前活跃的方向性指示扇区（槽位顺序 = 添加顺序）。 */
    public static final List<HitIndicatorEntry> activeIndicators = new ArrayList<>();

    /** 单一活跃命中准心，或 null。 */
    public static HitMarkerEntry activeMarker = null;

    private ClientHitTracker() {}

    /**
     * 添加方向性指示器。{@code x/y/z} 为攻击者位置，{@code shielded} 标记为护盾受击。
     *
     * <p>只处理非负面药水造成的 {@link HitIndicatorType#HIT}：开启同向合并时先扫描现有扇区，
     * 方位差在 12° 以内则原地刷新；否则添加新扇区，超出上限时移除最旧的扇区。</p>
     */
    public static void addIndicator(
        double x, double y, double z, HitIndicatorType type, int damagePercent,
        boolean fromNegativePotion, boolean shielded
    ) {
        if (!HitIndicationConfig.enableHitIndication) {
            return;
        }
        if (type != HitIndicatorType.HIT || fromNegativePotion) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        // Bearings need the player position, so with no local player every hit is added as a new
        // sector without merging.
        if (
            HitIndicationConfig.mergeSameDirection && player != null
        ) {
            double bearing = bearing(player.m_20185_(), player.m_20189_(), x, z);

            for (HitIndicatorEntry e : activeIndicators) {
                double other = bearing(player.m_20185_(), player.m_20189_(),
                    e.getLocation().f_82479_, e.getLocation().f_82481_);
                // 两个方位角之间的最小夹角（0..180）
                double diff = Math.abs(((bearing - other) % 360.0 + 540.0) % 360.0 - 180.0);
                if (diff <= 12.0) {
                    e.refresh(x, y, z, shielded);
                    return;
                }
            }
        }

        activeIndicators.add(new HitIndicatorEntry(x, y, z, shielded));

        int max = HitIndicationConfig.maxIndicatorCount;
        // A limit of zero or less disables the cap. Only one entry is added per call, so removing
        // the oldest at index 0 brings the size back to max.
        if (max > 0 && activeIndicators.size() > max) {
            activeIndicators.remove(0);
        }
    }

    /** 攻击者相对玩家在 xz 平面上的方位角（度）。 */
    private static double bearing(double playerX, double playerZ, double x, double z) {
        // atan2 of the x offset over the z offset gives degrees in -180..180, with 0 meaning the
        // attacker lies along positive z from the player.
        return Math.toDegrees(Math.atan2(x - playerX, z - playerZ));
    }

    /**
     * 设置当前命中准心，无条件覆盖已有的准心。
     */
    public static void setMarker(HitMarkerType type) {
        if (!HitIndicationConfig.enableHitMarkers) {
            return;
        }
        activeMarker = new HitMarkerEntry(type);
    }

    /** 每客户端 tick 调用一次：移除已过期的指示扇区，推进并按需移除命中准心。 */
    public static void tick() {
        for (int i = activeIndicators.size() - 1; i >= 0; i--) {
            HitIndicatorEntry entry = activeIndicators.get(i);
            if (entry.expired()) {
                activeIndicators.remove(i);
            }
        }
        if (activeMarker != null) {
            activeMarker.tick();
            if (activeMarker.expired()) {
                activeMarker = null;
            }
        }
    }

    /** 清空所有活跃指示器 + 命中准心（客户端世界卸载时）。 */
    public static void clear() {
        activeIndicators.clear();
        activeMarker = null;
    }
}
