/*
 * Draws a directional hit indicator arc for each entry in ClientHitTracker.activeIndicators and a
 * textured center marker for ClientHitTracker.activeMarker, reading both lists fresh each frame.
 * Each arc's angle is the signed angle, in the horizontal plane, between the player's facing and
 * the direction to the hit's source. Its color, size, glow and fade come from HitIndicationConfig
 * and HudConfig. Blend is switched on around the arcs, and the marker's shader alpha is reset to
 * opaque afterwards so later HUD draws are not faded.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.HudConfig;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Directional hit indicator arcs and center hit marker, rendered as HUD overlays.
 */
public class HitIndicatorOverlay implements IGuiOverlay {
    /**
     * Every texture lives under the "modernhud" namespace.
     */
    private static ResourceLocation loc(String p) { return new ResourceLocation("modernhud", p); }

    /**
     * Four animation frames; getMarkerTexture picks one by the marker's remaining lifetime.
     */
    private static final ResourceLocation[] MARKER_CRIT = {
            loc("textures/hit/marker_crit1.png"), loc("textures/hit/marker_crit2.png"),
            loc("textures/hit/marker_crit3.png"), loc("textures/hit/marker_crit4.png")
    };
    private static final ResourceLocation[] MARKER_KILL = {
            loc("textures/hit/marker_kill1.png"), loc("textures/hit/marker_kill2.png"),
            loc("textures/hit/marker_kill3.png"), loc("textures/hit/marker_kill4.png")
    };
    /**
     * Both the drawn region and the texture size use this value, so the whole texture is shown in
     * a 20 by 20 square.
     */
    private static final int MARKER_SIZE = 20;

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        // With no local player nothing is drawn, neither arcs nor marker.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // The arcs use the fractional center, while the marker rounds it to whole coordinates.
        float cx = screenWidth / 2f;
        float cy = screenHeight / 2f;

        if (!ClientHitTracker.activeIndicators.isEmpty()) {
            // Project camera-to-source onto the horizontal plane — aiming up/down
            // does not collapse the indicators into the middle of the screen.
            Vec3 view = calculateViewVector(0.0f, player.m_5675_(partialTick));
            // Only x and z are kept; with pitch passed as 0 the y component is zero anyway.
            Vec2 viewXZ = new Vec2((float) view.f_82479_, (float) view.f_82481_);
            // Only the x and z of this position are used, as the origin of each hit direction.
            Vec3 pos = player.m_20318_(partialTick);

            // Blend is enabled once for the whole loop and disabled after it, so each arc's alpha
            // composites over the scene.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            for (HitIndicatorEntry entry : ClientHitTracker.activeIndicators) {
                drawArc(g, entry, cx, cy, pos, viewXZ);
            }
            RenderSystem.disableBlend();
        }
        if (ClientHitTracker.activeMarker != null) {
            drawHitMarker(g, ClientHitTracker.activeMarker,
                    Math.round(cx), Math.round(cy));
        }
    }

    private static void drawArc(GuiGraphics pg, HitIndicatorEntry entry, float cx, float cy, Vec3 playerPos, Vec2 viewXZ) {
        // Strength scaled by the opacity percent: strength 0.5 at opacity 80 gives 0.4; at 0.01 or
        // below the arc is skipped.
        float alpha = entry.strength() * HitIndicationConfig.opacity / 100.0f;
        if (alpha <= 0.01f) return;
        Vec3 origin = entry.getLocation();
        // Horizontal vector from the player to the hit's source.
        Vec2 dirXZ = new Vec2((float) (origin.f_82479_ - playerPos.f_82479_), (float) (origin.f_82481_ - playerPos.f_82481_));
        double deg = angleBetween(viewXZ, dirXZ);
        double rad = Math.toRadians(deg);

        // The absorption color is used only when that option is on and the entry is shielded.
        int rgb = (HitIndicationConfig.absorptionBlueIndicator && entry.isShielded())
                ? HitIndicationConfig.absorptionIndicatorColor : HitIndicationConfig.hitIndicatorColor;
        // Half the configured span in radians, so the arc covers rad ± span: 60 degrees gives
        // about 0.524 on each side.
        float span = (float) Math.toRadians(HitIndicationConfig.arcSpanDegrees) / 2f;
        float t = HitIndicationConfig.thickness;
        // Accelerating snap-in: the arc rushes toward the ring it rests on.
        float k = 1f - entry.popProgress();
        // Quadratic offset: popProgress 0 gives radius + 8, 0.5 gives radius + 2, and 1 rests
        // exactly on the configured radius.
        float r = HitIndicationConfig.radius + k * k * 8f;
        // With glow off the fringe is 0; with thickness 3 and glowIntensity 50 it is max(2, 6.6) ×
        // 0.5 = 3.3.
        float fringe = HitIndicationConfig.glow
                ? Math.max(2.0f, t * 2.2f) * (HudConfig.glowIntensity / 100f) : 0.0f;
        // Band of width t centered on radius r.
        SoftDraw.arc(pg, cx, cy, r - t / 2f, r + t / 2f,
                (float) rad - span, (float) rad + span, fringe, rgb, alpha, false);
        // Widened translucent bloom layer
        if (HitIndicationConfig.glow && HudConfig.glowIntensity > 0) {
            // Twice the thickness, 90% of the span, 1.6 times the fringe and 35% alpha scaled by
            // intensity: alpha 0.4 at intensity 50 gives 0.07.
            SoftDraw.arc(pg, cx, cy, r - t, r + t,
                    (float) rad - span * 0.9f, (float) rad + span * 0.9f,
                    fringe * 1.6f, rgb, alpha * 0.35f * (HudConfig.glowIntensity / 100f), true);
        }
    }

    private static void drawHitMarker(GuiGraphics pg, HitMarkerEntry marker, int cx, int cy) {
        // Crit markers are drawn at 30% alpha; every other type at 60%.
        int base = marker.getType() == HitMarkerType.CRIT ? 30 : 60;
        float a = base / 100f;
        ResourceLocation tex = getMarkerTexture(marker.getType(), marker.getLifetime());
        int s = MARKER_SIZE;
        RenderSystem.enableBlend();
        // The shader color carries the marker's alpha and is set back to opaque white right after,
        // so later draws are not faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, a);
        pg.m_280163_(tex, cx - s / 2, cy - s / 2, 0, 0, s, s, s, s);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    private static ResourceLocation getMarkerTexture(HitMarkerType type, int lifetime) {
        ResourceLocation[] frames = (type == HitMarkerType.KILL) ? MARKER_KILL : MARKER_CRIT;
        // Lifetime 9, 8 and 7 select frames 0, 1 and 2; at 6 or below the last frame is held.
        return lifetime > 6 ? frames[9 - lifetime] : frames[3];
    }

    private static double angleBetween(Vec2 from, Vec2 to) {
        // The dot product and the 2D cross product give cos and sin terms for atan2: from (0,1) to
        // (1,0) gives dot 0, det -1, so -90 degrees.
        double dot = from.f_82470_ * to.f_82470_ + from.f_82471_ * to.f_82471_;
        double det = from.f_82470_ * to.f_82471_ - to.f_82470_ * from.f_82471_;
        return Math.atan2(det, dot) * 180.0 / Math.PI; // -180..180
    }

    private static Vec3 calculateViewVector(float xRot, float yRot) {
        // Degrees to radians, with yaw negated before taking sin and cos.
        float xRad = xRot * 0.017453292F;
        float yRad = -yRot * 0.017453292F;
        float cosY = Mth.m_14089_(yRad);
        float sinY = Mth.m_14031_(yRad);
        float cosX = Mth.m_14089_(xRad);
        float sinX = Mth.m_14031_(xRad);
        // Unit vector; with xRot 0 it reduces to (sin yRad, 0, cos yRad).
        return new Vec3(sinY * cosX, -sinX, cosY * cosX);
    }
}
