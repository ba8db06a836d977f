package cc.meltavik.modernhud.client;

/**
 * 单个命中准心的状态：类型与剩余寿命（客户端 tick）。
 */
public class HitMarkerEntry {

    /** HitIndicatorOverlay.getMarkerTexture reads frames[9 - lifetime], so a new marker starts at 9. */
    private static final int LIFETIME = 9;

    private final HitMarkerType type;
    private int lifetime = LIFETIME;

    public HitMarkerEntry(HitMarkerType type) {
        this.type = type;
    }

    public HitMarkerType getType() {
        return type;
    }

    public int getLifetime() {
        return lifetime;
    }

    /** 每客户端 tick 调用一次。 */
    public void tick() {
        if (lifetime > 0) {
            lifetime--;
        }
    }

    /** 寿命耗尽时为 true（可移除）。 */
    public boolean expired() {
        return lifetime <= 0;
    }
}
