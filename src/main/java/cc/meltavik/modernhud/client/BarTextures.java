package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.ModernHud;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Bar and icon textures used by the HUD, with their source pixel dimensions. */
public final class BarTextures {

    private BarTextures() {}

    /**
     * width and height must equal the PNG's pixel size, since blitPartial passes them as the
     * texture dimensions for UV mapping.
     */
    public static final class Texture {
        public final ResourceLocation location;
        public final int width;
        public final int height;

        Texture(String path, int width, int height) {
            this.location = new ResourceLocation(ModernHud.MOD_ID, path);
            this.width = width;
            this.height = height;
        }

        /** Draws the left {@code fillFraction} of the texture scaled into the slot; 0 draws nothing, 1 draws the full texture. */
        public void blitPartial(GuiGraphics graphics, int x, int y, int slotWidth, int slotHeight, float fillFraction) {
            fillFraction = Math.max(0.0F, Math.min(1.0F, fillFraction));
            int drawWidth = Math.round(slotWidth * fillFraction);
            // Destination and source widths are rounded separately, so the cropped part is
            // stretched to the slot. For example, a 96-wide texture in a 192 slot at 0.5 draws 96
            // px from 48 source px.
            int srcWidth = Math.round(width * fillFraction);
            if (drawWidth <= 0 || srcWidth <= 0 || slotHeight <= 0) return;
            // Blending is enabled only for this draw so the texture's alpha shows, then turned off
            // again.
            RenderSystem.enableBlend();
            graphics.m_280411_(location, x, y, drawWidth, slotHeight, 0.0F, 0.0F, srcWidth, height, width, height);
            RenderSystem.disableBlend();
        }

        /** Pass-through to {@link #blitPartial} with {@code fillFraction = 1.0f}. */
        public void blitFull(GuiGraphics graphics, int x, int y, int slotWidth, int slotHeight) {
            blitPartial(graphics, x, y, slotWidth, slotHeight, 1.0f);
        }
    }

    // Plate (fill) segment bars, 21x6.
    public static final Texture EMPTY = new Texture("textures/gui/bar_empty.png", 21, 6);
    public static final Texture WHITE = new Texture("textures/gui/bar_fill_white.png", 21, 6);
    public static final Texture BLUE = new Texture("textures/gui/bar_fill_blue.png", 21, 6);
    public static final Texture PURPLE = new Texture("textures/gui/bar_fill_purple.png", 21, 6);
    public static final Texture RED = new Texture("textures/gui/bar_fill_red.png", 21, 6);

    // Health bar: empty track + fill, both 96x6.
    public static final Texture HEALTH_EMPTY = new Texture("textures/gui/health_empty.png", 96, 6);
    public static final Texture HEALTH_FILL = new Texture("textures/gui/health_fill.png", 96, 6);

    public static final Texture ICON_BREAK = new Texture("textures/gui/icon_break.png", 256, 256);
    public static final Texture ICON_HIT = new Texture("textures/gui/icon_hit.png", 256, 256);

    /** Tier by filled segments: white up to 1, blue 2, purple 3, red 4 or more. */
    public static Texture tierFor(int filledSegments) {
        // Same thresholds as BarRender.tierColor, with WHITE as the lowest tier.
        if (filledSegments > 3) return RED;
        if (filledSegments > 2) return PURPLE;
        if (filledSegments > 1) return BLUE;
        return WHITE;
    }
}
