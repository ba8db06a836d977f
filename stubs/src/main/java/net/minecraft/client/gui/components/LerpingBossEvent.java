// Stand-in for Minecraft's net.minecraft.client.gui.components.LerpingBossEvent: the client's copy of a boss
// bar (id, name, colour, overlay from BossEvent) whose progress eases to a new value over 100 ms.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    private static final long LERP_MS = 100L;
    private float fromProgress;
    private float targetProgress;
    private long setTime;

    public LerpingBossEvent(UUID id, Component name, float progress, BossEvent.BossBarColor color,
                            BossEvent.BossBarOverlay overlay) {
        super(id, name, color, overlay);
        this.f_146638_ = progress;
        this.fromProgress = progress;
        this.targetProgress = progress;
        this.setTime = System.currentTimeMillis();
    }

    /** setProgress: start easing from the current value to the new one */
    @Override
    public void m_142711_(float progress) {
        this.fromProgress = m_142717_();
        this.targetProgress = progress;
        super.m_142711_(progress);
        this.setTime = System.currentTimeMillis();
    }

    /** getProgress: the eased value */
    @Override
    public float m_142717_() {
        long dt = System.currentTimeMillis() - setTime;
        float t = Math.max(0f, Math.min(1f, dt / (float) LERP_MS));
        return fromProgress + (targetProgress - fromProgress) * t;
    }
}
