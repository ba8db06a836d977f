// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: the 2D draw calls of a frame. Nothing is
// rasterised; each draw records one DrawLog line in screen (GUI) coordinates through the PoseStack's matrix.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final int guiWidth;
    private final int guiHeight;

    /** The host makes one per frame; the GUI size comes from the window. */
    public GuiGraphics(Minecraft mc) {
        Window w = mc.m_91268_();
        this.guiWidth = w.m_85445_();
        this.guiHeight = w.m_85446_();
    }

    /** Host helper: a graphics of a given GUI size (tests). */
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** guiWidth */
    public int m_280182_() {
        return guiWidth;
    }

    /** guiHeight */
    public int m_280206_() {
        return guiHeight;
    }

    /** flush: nothing is buffered here */
    public void m_280262_() {
    }

    /** drawManaged: runs the body (batched draws are recorded as they come) */
    public void m_286007_(Runnable body) {
        m_280262_();
        body.run();
        m_280262_();
    }

    private Matrix4f matrix() {
        return pose.m_85850_().m_252922_();
    }

    private boolean axisAligned(Matrix4f m) {
        return Math.abs(m.m01()) < 1e-6f && Math.abs(m.m10()) < 1e-6f;
    }

    // ---------------- fills ----------------

    /** fill(x1, y1, x2, y2, argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        Matrix4f m = matrix();
        if (axisAligned(m)) {
            Vector3f a = DrawLog.apply(m, x1, y1);
            Vector3f b = DrawLog.apply(m, x2, y2);
            DrawLog.add("fill " + DrawLog.num(Math.min(a.x, b.x)) + " " + DrawLog.num(Math.min(a.y, b.y)) + " "
                    + DrawLog.num(Math.max(a.x, b.x)) + " " + DrawLog.num(Math.max(a.y, b.y)) + " " + DrawLog.color(color));
        } else {
            DrawLog.add("fill " + DrawLog.point(DrawLog.apply(m, x1, y1)) + " " + DrawLog.point(DrawLog.apply(m, x1, y2))
                    + " " + DrawLog.point(DrawLog.apply(m, x2, y2)) + " " + DrawLog.point(DrawLog.apply(m, x2, y1))
                    + " " + DrawLog.color(color));
        }
    }

    /** fillGradient(x1, y1, x2, y2, top argb, bottom argb) */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        Matrix4f m = matrix();
        Vector3f a = DrawLog.apply(m, x1, y1);
        Vector3f b = DrawLog.apply(m, x2, y2);
        DrawLog.add("gradient " + DrawLog.num(a.x) + " " + DrawLog.num(a.y) + " " + DrawLog.num(b.x) + " "
                + DrawLog.num(b.y) + " " + DrawLog.color(colorFrom) + " " + DrawLog.color(colorTo));
    }

    // ---------------- text ----------------

    /** drawString(Font, String, x, y, argb, shadow): returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return (int) drawString(font, text, (float) x, (float) y, color, shadow);
    }

    /** drawString(Font, Component, x, y, argb, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return (int) drawString(font, text == null ? "" : text.getString(), (float) x, (float) y, color, shadow);
    }

    /** drawCenteredString(Font, String, centreX, y, argb): drawn with shadow */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /** Forge's float-position drawString. */
    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;
        // As the game's font does: a colour with (almost) no alpha draws opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        Matrix4f m = matrix();
        Vector3f p = DrawLog.apply(m, x, y);
        float scale = (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01());
        StringBuilder sb = new StringBuilder("text \"").append(text).append("\" ")
                .append(DrawLog.num(p.x)).append(' ').append(DrawLog.num(p.y)).append(' ').append(DrawLog.color(color));
        if (shadow) sb.append(" shadow");
        if (Math.abs(scale - 1f) > 0.005f) sb.append(" scale=").append(DrawLog.num(scale));
        DrawLog.add(sb.toString());
        return (int) (x + font.m_92895_(text) + (shadow ? 1 : 0));
    }

    // ---------------- textures and items ----------------

    /** blit(texture, x, y, u, v, width, height, texWidth, texHeight) */
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        blit(tex, x, y, w, h, u, v, w, h);
    }

    /** blit(texture, x, y, width, height, u, v, regionWidth, regionHeight, texWidth, texHeight) */
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v,
                          int uw, int vh, int texW, int texH) {
        blit(tex, x, y, w, h, u, v, uw, vh);
    }

    private void blit(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh) {
        Matrix4f m = matrix();
        Vector3f a = DrawLog.apply(m, x, y);
        Vector3f b = DrawLog.apply(m, x + w, y + h);
        DrawLog.add("blit " + tex + " " + DrawLog.num(Math.min(a.x, b.x)) + " " + DrawLog.num(Math.min(a.y, b.y)) + " "
                + DrawLog.num(Math.abs(b.x - a.x)) + " " + DrawLog.num(Math.abs(b.y - a.y)) + " "
                + DrawLog.rgba(RenderSystem.getShaderColor())
                + " uv=" + DrawLog.num(u) + "," + DrawLog.num(v) + "," + uw + "," + vh);
    }

    /** renderItem(stack, x, y): a 16x16 item icon */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        Item item = stack.m_41720_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        Matrix4f m = matrix();
        Vector3f a = DrawLog.apply(m, x, y);
        Vector3f b = DrawLog.apply(m, x + 16, y + 16);
        DrawLog.add("item " + (id != null ? id.toString() : String.valueOf(item)) + " "
                + DrawLog.num(Math.min(a.x, b.x)) + " " + DrawLog.num(Math.min(a.y, b.y)) + " "
                + DrawLog.num(Math.abs(b.x - a.x)) + " " + DrawLog.num(Math.abs(b.y - a.y)) + " "
                + DrawLog.rgba(RenderSystem.getShaderColor()));
    }
}
