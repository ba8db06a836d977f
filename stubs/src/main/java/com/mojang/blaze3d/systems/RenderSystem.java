// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: render state only (shader colour,
// blend, shader, textures); no GPU. GuiGraphics reads the shader colour when it records a blit or item.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static boolean blend;
    private static boolean cull = true;
    private static boolean additive;
    private static ShaderInstance shader;

    private RenderSystem() {}

    /** The live colour array, as the game hands it out. */
    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void defaultBlendFunc() {
        additive = false;
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        // Keeps only whether the destination factor is ONE and ignores the source factor; the game
        // passes both to OpenGL.
        additive = dst == GlStateManager.DestFactor.ONE;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    /**
     * Returns the location set for the unit, where the game returns an int texture id.
     */
    public static ResourceLocation getShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }

    // host helpers (state queries for tests)
    public static boolean isBlendEnabled() {
        return blend;
    }

    public static boolean isAdditiveBlend() {
        return additive;
    }

    public static boolean isCullEnabled() {
        return cull;
    }
}
