// Stand-in for Minecraft's net.minecraft.network.chat.TextColor: a 24-bit RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }

    /** fromLegacyFormat: null for a format without a colour */
    public static TextColor m_131270_(ChatFormatting format) {
        Integer c = format.m_126665_();
        return c == null ? null : new TextColor(c);
    }

    /** getValue */
    public int m_131265_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor t && t.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}
