// Stand-in for Minecraft's net.minecraft.network.chat.Style: immutable colour and bold/italic/underline/
// strikethrough/obfuscated flags (null = not set).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * An immutable text style in which each with-method and applyFormat returns a new Style; RESET
 * gives the shared empty style, a colour format replaces only the colour, and a flag format sets
 * its one flag.
 */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** getColor */
    public TextColor m_131135_() {
        return color;
    }

    /** isBold */
    public boolean m_131154_() {
        return bold == Boolean.TRUE;
    }

    /** isItalic */
    public boolean m_131161_() {
        return italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return strikethrough == Boolean.TRUE;
    }

    public boolean isObfuscated() {
        return obfuscated == Boolean.TRUE;
    }

    /** withColor(TextColor) */
    public Style m_131148_(TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** withColor(ChatFormatting) */
    public Style m_131140_(ChatFormatting format) {
        return m_131148_(format == null ? null : TextColor.m_131270_(format));
    }

    /** withBold */
    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** withItalic */
    public Style m_131155_(Boolean italic) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** applyFormat: a colour replaces the colour, a format sets its flag, RESET clears all */
    public Style m_131157_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) {
            return f_131099_;
        }
        if (f.m_126665_() != null) {
            return m_131148_(TextColor.m_131270_(f));
        }
        return switch (f) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> this;
        };
    }

    /**
     * This stub prints only the colour, bold and italic, while the game's Style prints every
     * field; the stub also has no equals(), so styles with the same values compare by identity,
     * unlike the game.
     */
    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}";
    }
}
