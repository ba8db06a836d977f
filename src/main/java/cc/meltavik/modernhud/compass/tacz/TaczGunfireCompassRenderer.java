/*
 * Turns gunfire notices queued by TaczGunfireBridge into short-lived markers on the compass strip.
 * Each render call first drains the queue into a map keyed by shooter UUID. It then ages every
 * marker, dropping it once the visible plus fade time has passed, and draws it either as a diamond
 * inside the compass span or as an arrow just past the left or right edge. The map belongs to one
 * ClientLevel instance and is emptied when that instance changes. Disabling the style, or losing
 * the level or player, also empties the shared queue.
 */
package cc.meltavik.modernhud.compass.tacz;

import cc.meltavik.modernhud.client.PixelDraw;
import cc.meltavik.modernhud.compass.CompassTaczRenderer;
import cc.meltavik.modernhud.compass.CompassTaczStyle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Draws short-lived compass markers for nearby TACZ gunfire. A marker is
 * created when a shoot/silence sound packet arrives; the enemy icon stays
 * at the shot position while visible, then fades out and disappears.
 */
public final class TaczGunfireCompassRenderer implements CompassTaczRenderer {
    /**
     * Markers whose offset from compassAngle is within plus or minus 45 degrees are drawn on the
     * strip; anything wider gets an edge arrow instead.
     */
    private static final float HALF_COMPASS_SPAN_DEGREES = 45.0F;
    /**
     * Colors whose FastColor.ARGB32.m_13655_ value falls below this are not drawn, on the strip or
     * as edge arrows.
     */
    private static final int MIN_SAFE_FONT_ALPHA = 4;

    /**
     * One entry per shooter UUID, read and written only by render and drainNotices.
     */
    private final Map<UUID, GunfireMarker> markers = new HashMap<>();
    /**
     * Level that the markers' entity ids belong to; it is compared by identity, so any new
     * ClientLevel instance resets the map.
     */
    private ClientLevel trackedLevel;

    @Override
    public void render(GuiGraphics guiGraphics, Minecraft minecraft, float partialTick,
                       float compassAngle, int centerX, int compassLeft, int compassRight,
                       double pixelsPerDegree, float screenScale, CompassTaczStyle style) {
        // Clearing the bridge queue as well keeps shots heard while disabled from appearing once
        // the style is turned back on.
        if (!style.enabled()) {
            markers.clear();
            TaczGunfireBridge.clear();
            return;
        }
        // Without both the level and the player no entity can be resolved, so markers and pending
        // notices are discarded and the tracked level is forgotten.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            trackedLevel = null;
            markers.clear();
            TaczGunfireBridge.clear();
            return;
        }
        // Stored entity ids only have meaning in the level they came from; queued notices are kept
        // and are resolved against the new level.
        if (trackedLevel != minecraft.f_91073_) {
            trackedLevel = minecraft.f_91073_;
            markers.clear();
        }

        // secondsToNanos floors each duration at 1 ns, and saturatingAdd keeps a huge sum from
        // wrapping negative; for example, 2 s visible and 1 s fade give a 3 s lifetime.
        long visibleNanos = secondsToNanos(style.visibleDurationSeconds());
        long fadeNanos = secondsToNanos(style.fadeDurationSeconds());
        long displayNanos = saturatingAdd(visibleNanos, fadeNanos);

        // Draining before the loop lets a shot received this frame be drawn in the same frame.
        drainNotices(minecraft, partialTick);

        long now = System.nanoTime();
        Vec3 playerPos = minecraft.f_91074_.m_20318_(partialTick);
        Iterator<GunfireMarker> iterator = markers.values().iterator();
        while (iterator.hasNext()) {
            GunfireMarker marker = iterator.next();
            // lastShotNanos is the bridge's receive time, not the drain time; a negative
            // difference counts as zero age.
            long elapsed = Math.max(0L, now - marker.lastShotNanos);
            if (elapsed > displayNanos) {
                iterator.remove();
                continue;
            }

            // A marker is dropped early only when its id still resolves to the same living entity
            // (the UUID matches) and that entity no longer passes isEnemy. If the id is gone or
            // now names another entity, the marker stays at its shot position until it times out.
            Entity entity = minecraft.f_91073_.m_6815_(marker.entityId);
            if (entity instanceof LivingEntity living && marker.shooterId.equals(living.m_20148_())
                    && !isEnemy(minecraft.f_91074_, living)) {
                iterator.remove();
                continue;
            }
            // Offsets use the position stored at drain time, so the marker stays where the shot
            // was seen instead of following the shooter.
            double dx = marker.x - playerPos.f_82479_;
            double dy = marker.y - playerPos.f_82480_;
            double dz = marker.z - playerPos.f_82481_;
            // When the player stands on the shot's x and z the bearing is undefined, so the marker
            // is skipped this frame but kept.
            if (dx * dx + dz * dz < 1.0E-6D) {
                continue;
            }

            // With 2 s visible and 1 s fade, an age of 2.5 s gives alpha 0.5; popT climbs from 0
            // to 1 over popDurationSeconds after the drain, and its divisor is at least 1 ns.
            float alpha = fadeOpacity(elapsed, visibleNanos, fadeNanos);
            float popT = Mth.m_14036_((float) ((double) (now - marker.popStartedNanos)
                    / secondsToNanos(style.popDurationSeconds())), 0.0F, 1.0F);
            int color = multiplyAlpha(style.color(), alpha);
            if (FastColor.ARGB32.m_13655_(color) < MIN_SAFE_FONT_ALPHA) {
                continue;
            }

            // The bearing is measured from the -z axis toward +x: a point straight along -z gives
            // 0 degrees and one along +x gives 90, before Mth.m_14177_ is applied to the offset
            // from compassAngle.
            float bearing = (float) Math.toDegrees(Math.atan2(dx, -dz));
            float delta = Mth.m_14177_(bearing - compassAngle);
            // The full distance, height included, drives the size scale, while the bearing uses
            // only x and z.
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            float distanceScale = distanceScale(distance, style);

            // Each degree of offset moves the icon pixelsPerDegree pixels from centerX; for
            // example, 10 degrees at 2 px per degree puts it 20 px right of center.
            if (Math.abs(delta) <= HALF_COMPASS_SPAN_DEGREES) {
                float iconX = centerX + (float) (delta * pixelsPerDegree);
                renderEnemyIcon(guiGraphics, iconX, (float) (style.iconY() * screenScale),
                        (float) (style.iconScale() * screenScale) * distanceScale, color, popT);
            } else {
                renderEdgeIndicator(guiGraphics, minecraft, color, delta, compassLeft,
                        compassRight, screenScale, style);
            }
        }
    }

    /**
     * Consumes every queued notice; a notice whose id does not resolve to a living entity passing
     * isEnemy is discarded for good, not retried.
     */
    private void drainNotices(Minecraft minecraft, float partialTick) {
        TaczGunfireBridge.GunfireNotice notice;
        while ((notice = TaczGunfireBridge.poll()) != null) {
            Entity entity = minecraft.f_91073_.m_6815_(notice.shooterEntityId());
            if (!(entity instanceof LivingEntity living) || !isEnemy(minecraft.f_91074_, living)) {
                continue;
            }
            // The position is sampled at partialTick during the drain, and the pop timer starts
            // now, while lastShotNanos keeps the packet's receive time.
            Vec3 position = living.m_20318_(partialTick);
            long shotNanos = notice.receivedNanos();
            long popStart = System.nanoTime();
            // UUID map: a stale marker for the same shooter is simply replaced.
            markers.put(living.m_20148_(), new GunfireMarker(living.m_20148_(),
                    notice.shooterEntityId(), shotNanos, popStart, position.f_82479_, position.f_82480_,
                    position.f_82481_));
        }
    }

    /**
     * The player itself and any entity for which player.m_7307_(living) holds are excluded; of the
     * rest, only players and Enemy instances count.
     */
    private static boolean isEnemy(Player player, LivingEntity living) {
        if (living == player || player.m_7307_(living)) {
            return false;
        }
        return living instanceof Player || living instanceof Enemy;
    }

    private static void renderEnemyIcon(GuiGraphics guiGraphics, float x, float y, float scale,
                                        int color, float popT) {
        // pop eases from 1.5 at popT 0 to 1.0 at popT 1; at popT 0.5 smoothStep gives 0.5, so the
        // diamond is drawn at 1.25 times its size.
        float pop = 1.0F + 0.5F * (1.0F - smoothStep(popT));
        PixelDraw.diamond(guiGraphics, x, y, 3.5F * scale * pop, true, color);
    }

    private static void renderEdgeIndicator(GuiGraphics guiGraphics, Minecraft minecraft, int color,
                                             float delta, int compassLeft, int compassRight,
                                             float screenScale, CompassTaczStyle style) {
        if (FastColor.ARGB32.m_13655_(color) < MIN_SAFE_FONT_ALPHA) {
            return;
        }
        // The arrow sits edgeGap scaled pixels outside the compass bounds on the target's side; a
        // negative delta selects the left edge and a left-pointing head.
        float gap = (float) (style.edgeGap() * screenScale);
        float x = delta < 0 ? compassLeft - gap : compassRight + gap;
        float y = (float) (style.iconY() * screenScale);
        PixelDraw.arrowHead(guiGraphics, x, y, 2.2F, delta < 0, color);
    }

    /**
     * Full opacity through the visible window, then a linear drop to 0 across the fade window;
     * fadeNanos is at least 1, so the division is defined.
     */
    private static float fadeOpacity(long elapsed, long visibleNanos, long fadeNanos) {
        if (elapsed <= visibleNanos) {
            return 1.0F;
        }
        float t = Mth.m_14036_((float) ((double) (elapsed - visibleNanos) / fadeNanos), 0.0F, 1.0F);
        return 1.0F - t;
    }

    /**
     * Computes 3t squared minus 2t cubed on the clamped input, so 0 and 1 map to themselves and
     * 0.5 maps to 0.5.
     */
    private static float smoothStep(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * far is floored to exceed near by at least 1e-6, so the divisor is never zero; for example,
     * near 8, far 32 and distance 20 give t 0.5 between maxScalePercent and minScalePercent, each
     * divided by 100.
     */
    private static float distanceScale(double distance, CompassTaczStyle style) {
        double near = Math.max(0.0D, style.maxScaleDistance());
        double far = Math.max(near + 1.0E-6D, style.minScaleDistance());
        float t = Mth.m_14036_((float) ((distance - near) / (far - near)), 0.0F, 1.0F);
        float nearPercent = (float) (style.maxScalePercent() / 100.0D);
        float farPercent = (float) (style.minScalePercent() / 100.0D);
        return Mth.m_14179_(t, nearPercent, farPercent);
    }

    /**
     * Multiplies the m_13655_ value of color by alphaRatio, clamps it to 0 to 255 and writes it
     * into the top byte, keeping the low 24 bits; for example, 200 at ratio 0.5 becomes 100.
     */
    private static int multiplyAlpha(int color, float alphaRatio) {
        int alpha = Mth.m_14045_((int) (FastColor.ARGB32.m_13655_(color) * alphaRatio), 0, 255);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * Zero, negative or sub-nanosecond durations become 1 ns; for example, 0.25 s gives
     * 250,000,000.
     */
    private static long secondsToNanos(double seconds) {
        return Math.max(1L, (long) (seconds * 1_000_000_000.0D));
    }

    /**
     * Both inputs are at least 1, so a negative sum can only come from overflow, and it is
     * replaced by Long.MAX_VALUE.
     */
    private static long saturatingAdd(long a, long b) {
        long result = a + b;
        return result < 0L ? Long.MAX_VALUE : result;
    }

    /**
     * One shot's snapshot: shooter UUID and entity id, receive and pop-start times, and the
     * shooter's position when drained.
     */
    private static final class GunfireMarker {
        private final UUID shooterId;
        private final int entityId;
        private final long lastShotNanos;
        private final long popStartedNanos;
        private final double x;
        private final double y;
        private final double z;

        private GunfireMarker(UUID shooterId, int entityId, long lastShotNanos, long popStartedNanos,
                              double x, double y, double z) {
            this.shooterId = shooterId;
            this.entityId = entityId;
            this.popStartedNanos = popStartedNanos;
            this.lastShotNanos = lastShotNanos;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
