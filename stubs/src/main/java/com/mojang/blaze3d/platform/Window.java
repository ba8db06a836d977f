// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window: a 1920x1080 framebuffer at GUI scale 2
// (no real window); the host may change the size and scale.
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window() {
        this(1920, 1080, 2);
    }

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        m_85378_(guiScale);
    }

    /** getWidth: framebuffer width in pixels */
    public int m_85441_() {
        return width;
    }

    /** getHeight: framebuffer height in pixels */
    public int m_85442_() {
        return height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiScaledWidth;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiScaledHeight;
    }

    /** getGuiScale */
    public double m_85449_() {
        return guiScale;
    }

    /** setGuiScale: the GUI size is the framebuffer size over the scale, rounded up */
    public void m_85378_(double scale) {
        this.guiScale = scale;
        this.guiScaledWidth = (int) Math.ceil(width / scale);
        this.guiScaledHeight = (int) Math.ceil(height / scale);
    }

    /** Host helper: resize the framebuffer, keeping the GUI scale. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        m_85378_(guiScale);
    }
}
