/*
 * Gates shield feedback events for the local player and records when they happened. handle plays
 * the shield sound unless silent and stamps a wall-clock time. FeedbackIconOverlay polls the two
 * elapsed-time getters each frame to decide which icon to show and how faded it is.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HudConfig;

/**
 * 在本地玩家收到护盾反馈事件时驱动反馈图标 + 音效。
 *
 * <p>本端不是攻击者且未开启 {@link HudConfig#showFeedbackWhenVictim} 时，
 * 既不播放音效也不显示视觉反馈。破盾图标只在本端是攻击者时触发。</p>
 */
public final class ClientFeedback {

    /** 最近一次「护盾受击」触发时的 System.currentTimeMillis()（无则 -1）。 */
    private static long lastHitTriggerMillis = -1L;
    /** 最近一次「破盾」触发时间，用法同上。 */
    private static long lastBreakTriggerMillis = -1L;

    private ClientFeedback() {}

    /**
     * 反馈事件入口。{@code silent} 为真时不播放音效，仅刷新视觉触发时间。
     */
    public static void handle(boolean fullyBroken, boolean recipientIsAttacker, boolean silent) {
        if (!recipientIsAttacker && !HudConfig.showFeedbackWhenVictim) {
            return;
        }
        if (!silent) {
            ClientCombatSounds.playShield(fullyBroken);
        }
        // A break received as the victim still plays its sound above but never stamps the break
        // time, so no break icon appears. A plain hit is stamped whichever side received it.
        if (fullyBroken) {
            if (recipientIsAttacker) {
                lastBreakTriggerMillis = System.currentTimeMillis();
            }
        } else {
            lastHitTriggerMillis = System.currentTimeMillis();
        }
    }

    /** 距「上次破盾」经过了多少毫秒，无则 -1（供 FeedbackIconOverlay 读取）。 */
    public static long millisSinceBreakTrigger() {
        return lastBreakTriggerMillis < 0 ? -1L : System.currentTimeMillis() - lastBreakTriggerMillis;
    }

    /** 距「上次护盾受击」经过了多少毫秒，无则 -1（供 FeedbackIconOverlay 读取）。 */
    public static long millisSinceHitTrigger() {
        return lastHitTriggerMillis < 0 ? -1L : System.currentTimeMillis() - lastHitTriggerMillis;
    }
}
