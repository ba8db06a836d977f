package cc.meltavik.modernhud.compass.tacz;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Lightweight handoff from gun-sound packets to the compass HUD layer.
 * Notices are queued here and drained by the compass renderer.
 */
public final class TaczGunfireBridge {
    private static final String SHOOT_SOUND = "shoot_3p";
    private static final String SILENCED_SOUND = "silence_3p";
    /**
     * Concurrent queue, so callers of onSoundPacket and the draining renderer share it without a
     * lock.
     */
    private static final ConcurrentLinkedQueue<GunfireNotice> NOTICES = new ConcurrentLinkedQueue<>();

    private TaczGunfireBridge() {
    }

    /**
     * Records any TACZ shoot/silence sound so the compass can place a fading
     * marker on the emitting entity.
     */
    public static void onSoundPacket(int shooterEntityId, String soundName) {
        // Any other sound name, null included, is ignored.
        if (SHOOT_SOUND.equals(soundName) || SILENCED_SOUND.equals(soundName)) {
            // Stamped at receipt, so fading counts from arrival rather than from the drain.
            NOTICES.add(new GunfireNotice(shooterEntityId, System.nanoTime()));
        }
    }

    static GunfireNotice poll() {
        return NOTICES.poll();
    }

    static void clear() {
        NOTICES.clear();
    }

    record GunfireNotice(int shooterEntityId, long receivedNanos) {
    }
}
