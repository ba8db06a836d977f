// Stand-in for Ping Wheel's nx.pingwheel.common.core.PingView: one ping (a place or an entity) in a dimension, with its age in ticks,
// enemy flag, team colour and a fly-in over its first ticks.
package nx.pingwheel.common.core;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class PingView {
    private static final float INTRO_TICKS = 10.0F;

    public final ResourceLocation dimension;
    /** The pinged entity, or null for a location ping. */
    public final UUID entityId;
    public int age;
    /** Multiplies the alpha of the marker colour (applyMarkerStyle). */
    public float opacity = 1.0F;
    private final Vec3 position;
    private final boolean enemy;
    private final int teamColor;

    public PingView(ResourceLocation dimension, Vec3 position, UUID entityId, boolean enemy, int teamColor) {
        this.dimension = dimension;
        this.position = position;
        this.entityId = entityId;
        this.enemy = enemy;
        this.teamColor = teamColor;
    }

    public boolean isEnemyMarker() {
        return enemy;
    }

    public Vec3 getPosition() {
        return position;
    }

    /** 0 when placed, 1 once the fly-in is over. */
    public float getIntroProgress(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (age + partialTick) / INTRO_TICKS));
    }

    /** The colour with its alpha scaled by this ping's opacity. */
    public int applyMarkerStyle(int color, float partialTick) {
        int alpha = Math.round(((color >>> 24) & 0xFF) * Math.max(0.0F, Math.min(1.0F, opacity)));
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** 0xFFFFFFFF when the pinger has no team colour. */
    public int getTeamColor() {
        return teamColor;
    }
}
