// Stand-in for Minecraft 1.20.1's Style: colour and the bold/italic/underlined/strikethrough/obfuscated flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * This stub holds only a colour and five plain boolean flags. Minecraft's Style also carries
 * click, hover, insertion and font, and leaves unset flags null so they inherit from the parent.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    private final TextColor color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
            boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isObfuscated() {
        return obfuscated;
    }

    public Style withColor(TextColor newColor) {
        return new Style(newColor, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> withColor(TextColor.fromLegacyFormat(format));
        };
    }
}
