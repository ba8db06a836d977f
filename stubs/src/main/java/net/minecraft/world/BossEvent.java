// Stand-in for Minecraft's net.minecraft.world.BossEvent: a boss bar (id, name, colour, overlay style, progress).
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * A boss bar with an id, name, colour, overlay and progress, where progress starts at 1.0; this
 * stub lacks the game's darken-screen, boss-music and world-fog flags.
 */
public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    private final UUID id;
    protected Component f_18840_;     // name
    protected float f_146638_;        // progress
    protected BossBarColor f_18842_;  // color
    protected BossBarOverlay f_18843_; // overlay

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.f_18840_ = name;
        this.f_18842_ = color;
        this.f_18843_ = overlay;
        this.f_146638_ = 1.0F;
    }

    public UUID m_18860_() { return id; }               // getId
    public Component m_18861_() { return f_18840_; }    // getName
    public void m_6456_(Component name) { f_18840_ = name; } // setName
    public float m_142717_() { return f_146638_; }      // getProgress
    public void m_142711_(float p) { f_146638_ = p; }   // setProgress
    public BossBarColor m_18862_() { return f_18842_; } // getColor
    public void m_6451_(BossBarColor c) { f_18842_ = c; } // setColor
    public BossBarOverlay m_18863_() { return f_18843_; } // getOverlay
    public void m_5648_(BossBarOverlay o) { f_18843_ = o; } // setOverlay
}
