/*
 * Keeps a list of draggable boxes, each paired with a callback that writes its position back into
 * HudConfig. The override at the top rebuilds that list from the current config. A left press
 * grabs the topmost box under the cursor and stores the grab offset. Dragging moves and clamps the
 * box and sends every new position through its callback, and any release ends the drag. Rendering
 * draws a grid, the hints and each box outline, and closing calls the config save before the base
 * close.
 */
package cc.meltavik.modernhud.client.gui;

import cc.meltavik.modernhud.client.compat.TaczCompat;
import cc.meltavik.modernhud.config.HudConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Drag-to-place HUD editor: each editable element is shown as a box that can be dragged
 * around the screen; the config is saved when the screen closes.
 */
public final class HudEditorScreen extends Screen {

    private final List<Handle> handles = new ArrayList<>();

    private Handle dragging;
    private int dragDX;
    private int dragDY;

    public HudEditorScreen() {
        super(Component.m_237115_("screen.modernhud.editor"));
    }

    /**
     * Only the hit/break-feedback icon is editable here.
     */
    @Override
    protected void m_7856_() {
        // Clearing first means a repeated call replaces the handles instead of stacking
        // duplicates.
        handles.clear();

        // Size is floored at 16 so a tiny icon still gives a box that can be grabbed; a width of 8
        // yields a 16-wide box.
        handles.add(new Handle("Hit / Break Icon", Math.max(16, HudConfig.feedbackIconWidth), Math.max(16, HudConfig.feedbackIconHeight), HudConfig.feedbackOffsetX, resolveY(HudConfig.feedbackOffsetY, HudConfig.feedbackIconHeight),
                (x, y) -> HudConfig.setFeedbackPosition(x, screenToStoredY(y, HudConfig.feedbackIconHeight))));
    }

    /** Stored Y coordinates map to screen Y unchanged. */
    private int resolveY(int storedY, int h) {
        return storedY;
    }

    /**
     * Inverse of resolveY and likewise unchanged, so a dragged y is stored as-is; the two must
     * stay inverses or reopening the editor would place the box away from where it was dropped.
     */
    private int screenToStoredY(int y, int h) {
        return y;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Walking backwards checks the handle drawn last first, so the visually topmost box
            // wins when boxes overlap.
            for (int i = handles.size() - 1; i >= 0; i--) {
                Handle h = handles.get(i);
                if (h.contains(mouseX, mouseY)) {
                    dragging = h;
                    // The grab offset keeps the box from jumping to the cursor; pressing at
                    // (105,50) on a box at (100,40) gives an offset of (5,10).
                    dragDX = (int) mouseX - h.x;
                    dragDY = (int) mouseY - h.y;
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging != null) {
            // Clamped between 0 and f_96543_ minus the box width; with f_96543_ 320, w 16, mouse
            // 330 and offset 5, min(304, 325) gives 304.
            dragging.x = Math.max(0, Math.min(f_96543_ - dragging.w, (int) mouseX - dragDX));
            dragging.y = Math.max(0, Math.min(f_96544_ - dragging.h, (int) mouseY - dragDY));
            // Config is updated on every drag step, not only on release.
            dragging.apply.accept(dragging.x, dragging.y);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any button release ends the drag, not only the left one.
        dragging = null;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        // Grid.
        int grid = 0x18FFFFFF;
        for (int x = 0; x < f_96543_; x += 20) {
            g.m_280509_(x, 0, x + 1, f_96544_, grid);
        }
        for (int y = 0; y < f_96544_; y += 20) {
            g.m_280509_(0, y, f_96543_, y + 1, grid);
        }

        // Title and hints, horizontally centered.
        int cx = f_96543_ / 2;
        g.m_280137_(this.f_96547_, Component.m_237115_("screen.modernhud.editor").getString(), cx, 8, 0xFFFFFFFF);
        g.m_280137_(this.f_96547_, Component.m_237115_("screen.modernhud.editor_hint").getString(), cx, 20, 0xFFB0B6BC);
        g.m_280137_(this.f_96547_, Component.m_237115_("screen.modernhud.editor_player_hint").getString(), cx, 31, 0xFF6E7580);
        if (TaczCompat.loaded()) {
            g.m_280137_(this.f_96547_, Component.m_237115_("screen.modernhud.editor_weapon_hint").getString(), cx, 42, 0xFF6E7580);
        }

        for (Handle h : handles) {
            // The dragged handle stays highlighted even when clamping lets the cursor leave it.
            boolean hover = h.contains(mouseX, mouseY) || h == dragging;
            int border = hover ? 0xFF54ABE8 : 0x88FFFFFF;
            int fillC = hover ? 0x3354ABE8 : 0x22000000;

            // Fill first, then four 1-pixel edges drawn inside the box bounds.
            g.m_280509_(h.x, h.y, h.x + h.w, h.y + h.h, fillC);
            g.m_280509_(h.x, h.y, h.x + h.w, h.y + 1, border);
            g.m_280509_(h.x, h.y + h.h - 1, h.x + h.w, h.y + h.h, border);
            g.m_280509_(h.x, h.y, h.x + 1, h.y + h.h, border);
            g.m_280509_(h.x + h.w - 1, h.y, h.x + h.w, h.y + h.h, border);
            g.m_280056_(this.f_96547_, h.label, h.x + 3, h.y + 3, 0xFFFFFFFF, true);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Saving runs before the base close.
        HudConfig.saveConfig();
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private static final class Handle {
        final String label;
        final int w;
        final int h;
        int x;
        int y;
        final BiConsumer<Integer, Integer> apply;

        Handle(String label, int w, int h, int x, int y,
               BiConsumer<Integer, Integer> apply) {
            this.label = label;
            this.w = w;
            this.h = h;
            this.x = x;
            this.y = y;
            this.apply = apply;
        }

        boolean contains(double mx, double my) {
            // Bounds are half-open, so a box at x 0 with w 16 covers 0 up to but not including 16.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
}
