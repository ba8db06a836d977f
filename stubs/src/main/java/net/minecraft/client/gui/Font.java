// Stand-in for Minecraft's net.minecraft.client.gui.Font: line height 9 and text widths from the characters
// (a simple per-character rule); no glyph rendering, GuiGraphics records text draws.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    public Font() {}

    /** Advance of one character in GUI units (glyph width plus one unit of spacing). */
    public static int charWidth(char c) {
        switch (c) {
            case 'i': case '.': case ',': case ':': case ';': case '!': case '|': case '\'':
                return 2;
            case 'l': case '`':
                return 3;
            case ' ': case 't': case 'I': case '[': case ']': case '(': case ')': case '"': case '*':
            case '<': case '>': case '{': case '}': case 'f': case 'k':
                return 4;
            default:
                return 6;
        }
    }

    /** width(String): sum of the character advances; "§x" formatting codes take no room */
    public int m_92895_(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            w += charWidth(c);
        }
        return w;
    }

    /** width(FormattedText): width of the component's plain text */
    public int m_92852_(FormattedText text) {
        return text == null ? 0 : m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest prefix that fits in maxWidth */
    public String m_92834_(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int cw;
            if (c == '\u00a7' && i + 1 < text.length()) {
                cw = 0;
            } else {
                cw = charWidth(c);
            }
            if (w + cw > maxWidth) return text.substring(0, i);
            w += cw;
            if (cw == 0) i++;
        }
        return text;
    }
}
