/*
 * Draws Ping Wheel's enemy-flagged pings on the compass strip, reading the mod's ping repository
 * and config through reflection handles resolved once in the constructor. Each frame, render keeps
 * only enemy markers in the player's current dimension. It takes the target entity's interpolated
 * position when it resolves, or else the ping's stored position, and turns the horizontal offset
 * into a bearing relative to the compass heading. Pings within the visible half-span become
 * diamonds at their strip position; the rest become bold "<<" or ">>" text beside the nearer
 * scissor edge, faded by intro progress. Colour comes from the mod's own marker styling, seeded
 * with the team colour when the configured mode asks for it.
 */
package cc.meltavik.modernhud.compass;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class PingWheelCompassRenderer implements CompassPingRenderer {
    /**
     * Half the strip's visible span in degrees; a ping whose relative bearing is further off than
     * this is drawn as an edge indicator instead.
     */
    private static final float HALF_SPAN = 45.0F;

    private final Object pingRepo;
    private final Method isEnemyMarker;
    private final Field dimension;
    private final Field entityId;
    private final Method getPosition;
    private final Method getIntroProgress;
    private final Method applyMarkerStyle;
    private final Method getTeamColor;
    private final Method gcGetDimension;
    private final Method gcGetEntity;
    private final Object clientConfig;
    private final Method getTeamColorMode;

    /**
     * Every handle here is required: a missing class, field or method throws
     * ReflectiveOperationException, so no instance exists without the full set.
     */
    public PingWheelCompassRenderer() throws ReflectiveOperationException {
        Class<?> manager = Class.forName("nx.pingwheel.common.core.PingManager");
        this.pingRepo = manager.getField("PING_REPO").get(null);

        Class<?> view = Class.forName("nx.pingwheel.common.core.PingView");
        this.isEnemyMarker = view.getMethod("isEnemyMarker");
        this.dimension = view.getField("dimension");
        this.entityId = view.getField("entityId");
        this.getPosition = view.getMethod("getPosition");
        this.getIntroProgress = view.getMethod("getIntroProgress", float.class);
        this.applyMarkerStyle = view.getMethod("applyMarkerStyle", int.class, float.class);
        this.getTeamColor = view.getMethod("getTeamColor");

        Class<?> gameContext = Class.forName("nx.pingwheel.common.core.GameContext");
        this.gcGetDimension = gameContext.getMethod("getDimension");
        /* getEntity is picked by name and parameter count, so its parameter type need not be known. */
        Method found = null;
        // If several public overloads match, the first one getMethods returns wins, and that order
        // is not specified by the JDK.
        for (Method method : gameContext.getMethods()) {
            if (method.getName().equals("getEntity") && method.getParameterCount() == 1) {
                found = method;
                break;
            }
        }
        if (found == null) {
            throw new NoSuchMethodException("GameContext.getEntity");
        }
        this.gcGetEntity = found;

        Class<?> clientConfig = Class.forName("nx.pingwheel.common.config.ClientConfig");
        Object handler = clientConfig.getField("HANDLER").get(null);
        this.clientConfig = handler.getClass().getMethod("getConfig").invoke(handler);
        this.getTeamColorMode = this.clientConfig.getClass().getMethod("getTeamColorMode");
    }

    @Override
    public void render(GuiGraphics gui, Minecraft mc, float partialTick, float compassAngle, int centerX, int scissorLeft, int scissorRight, double pixelsPerDegree, float screenScale, CompassPingStyle style) {
        // Without a local player there is nothing to measure from, and a repository that is not
        // Iterable draws nothing.
        if (mc.f_91074_ == null || !(this.pingRepo instanceof Iterable<?> repo)) {
            return;
        }
        // A failure mid-loop ends this frame's sweep, but markers already drawn earlier in the
        // loop stay on screen.
        try {
            Object currentDimension = this.gcGetDimension.invoke(null);
            Vec3 playerPosition = mc.f_91074_.m_20318_(partialTick);
            for (Object ping : repo) {
                if (!(Boolean) this.isEnemyMarker.invoke(ping) || !currentDimension.equals(this.dimension.get(ping))) {
                    continue;
                }
                Object id = this.entityId.get(ping);
                Entity target = id == null ? null : (Entity) this.gcGetEntity.invoke(null, id);
                // The live entity position keeps the marker on a moving target. The stored
                // position is used when there is no id or the entity does not resolve.
                Vec3 targetPosition = target == null ? (Vec3) this.getPosition.invoke(ping) : target.m_20318_(partialTick);
                double dx = targetPosition.f_82479_ - playerPosition.f_82479_;
                double dz = targetPosition.f_82481_ - playerPosition.f_82481_;
                // A squared horizontal distance below 1e-6 (about 0.001 blocks) gives an unstable
                // bearing, so such pings are skipped.
                if (dx * dx + dz * dz < 1.0E-6D) {
                    continue;
                }
                // This gives 0° for due north (-Z) and 90° for due east (dx=1, dz=0). Example:
                // bearing 170 with heading -170 gives 340, which wraps to -20, placing the ping
                // 20° left of centre.
                float bearing = (float) Math.toDegrees(Math.atan2(dx, -dz));
                float delta = Mth.m_14177_(bearing - compassAngle);
                int color = this.markerColor(ping, partialTick);
                // An alpha below 4 of 255 counts as invisible.
                if (FastColor.ARGB32.m_13655_(color) < 4) {
                    continue;
                }
                // Example: delta 30 at 2 pixels per degree gives x = centerX + 60. Only y and size
                // are multiplied by screenScale here, not x.
                if (Math.abs(delta) <= HALF_SPAN) {
                    float x = centerX + (float) (delta * pixelsPerDegree);
                    renderDiamond(gui, x, (float) (style.iconY() * screenScale), (float) (style.iconScale() * screenScale), color);
                    continue;
                }
                // Only edge indicators are faded by the intro progress; in-span diamonds are not.
                float intro = (float) this.getIntroProgress.invoke(ping, partialTick);
                renderEdge(gui, mc, multiplyAlpha(color, intro), delta, scissorLeft, scissorRight, screenScale, style);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Ping Wheel owns this state; failed reflection means it changed internals.
        }
    }

    private int markerColor(Object ping, float partialTick) throws ReflectiveOperationException {
        // The mode is matched by its toString, so FULL and PING_ONLY seed the team colour. Any
        // other or null mode starts from opaque white, and applyMarkerStyle returns the final
        // ARGB.
        Object mode = this.getTeamColorMode.invoke(this.clientConfig);
        String name = mode == null ? "" : mode.toString();
        boolean team = name.equals("FULL") || name.equals("PING_ONLY");
        int base = team ? (int) this.getTeamColor.invoke(ping) : 0xFFFFFFFF;
        return (int) this.applyMarkerStyle.invoke(ping, base, partialTick);
    }

    private static void renderDiamond(GuiGraphics gui, float x, float y, float scale, int color) {
        // The push/pop pair confines the transform to this marker. The -2.5 shift centres the 5×5
        // square on the origin before the 45° rotation, so after scaling the diamond is about
        // 7.07·scale across.
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_252880_(x, y, 200.0F);
        gui.m_280168_().m_85841_(scale, scale, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        gui.m_280168_().m_252781_(Axis.f_252403_.m_252977_(45.0F));
        gui.m_280168_().m_252880_(-2.5F, -2.5F, 0.0F);
        gui.m_280509_(0, 0, 5, 5, color);
        RenderSystem.disableBlend();
        gui.m_280168_().m_85849_();
    }

    private static void renderEdge(GuiGraphics gui, Minecraft mc, int color, float delta, int left, int right, float screenScale, CompassPingStyle style) {
        // The alpha cutoff is checked again because multiplying by intro progress can push it
        // below 4.
        if (FastColor.ARGB32.m_13655_(color) < 4) {
            return;
        }
        // TextColor takes RGB only, so alpha is stripped here and still reaches drawString through
        // color.
        Component indicator = Component.m_237113_(delta < 0.0F ? "<<" : ">>")
                .m_130938_(s -> s.m_131136_(true).m_131148_(TextColor.m_131266_(color & 0x00FFFFFF)));
        int width = mc.f_91062_.m_92852_(indicator);
        float scale = (float) (style.edgeTextScale() * screenScale);
        float gap = (float) (style.edgeGap() * screenScale);
        float x = delta < 0.0F ? left - gap : right + gap;
        float y = (float) (style.edgeY() * screenScale);
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_252880_(x, y, 200.0F);
        gui.m_280168_().m_85841_(scale, scale, 1.0F);
        // Drawing the left arrow at -width puts its right edge gap pixels left of the left scissor
        // edge, mirroring the right side. Width is measured unscaled and then scaled together with
        // the text.
        gui.m_280614_(mc.f_91062_, indicator, delta < 0.0F ? -width : 0, 0, color, false);
        gui.m_280168_().m_85849_();
    }

    /**
     * Only the alpha byte is scaled and clamped to 0–255, with RGB kept; alpha 200 times 0.5 gives
     * 100.
     */
    private static int multiplyAlpha(int color, float multiplier) {
        int alpha = Mth.m_14045_((int) (FastColor.ARGB32.m_13655_(color) * multiplier), 0, 255);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

}
