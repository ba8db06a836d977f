// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a titled screen with the lifecycle the
// host drives (init with size, tick, mouse input, render, removed, onClose) and no widgets of its own.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width, height (GUI units) */
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** init(Minecraft, width, height): the host calls this when the screen is shown or resized */
    public void m_6575_(Minecraft mc, int width, int height) {
        this.f_96541_ = mc;
        this.f_96547_ = mc.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** init(): subclasses build their contents */
    protected void m_7856_() {
    }

    /** tick */
    public void m_86600_() {
    }

    /** removed: the screen was replaced or closed */
    public void m_7861_() {
    }

    /** onClose: back to no screen */
    public void m_7379_() {
        Minecraft mc = f_96541_ != null ? f_96541_ : Minecraft.m_91087_();
        mc.m_91152_(null);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** keyPressed: Escape (256) closes when allowed */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** render: no widgets of its own here */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /** renderBackground: a dark veil over the world, or an opaque backdrop without one */
    public void m_280273_(GuiGraphics g) {
        if (f_96541_ != null && f_96541_.f_91073_ != null) {
            g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        } else {
            g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF202020);
        }
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }
}
