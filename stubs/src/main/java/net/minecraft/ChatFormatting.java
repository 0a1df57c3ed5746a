// Stand-in for Minecraft 1.20.1's ChatFormatting: the legacy text colours and formats.
package net.minecraft;

import java.util.Locale;

/**
 * Of Minecraft's sixteen colours, this stub defines only RED.
 */
public enum ChatFormatting {
    RED('c', 0xFF5555),
    OBFUSCATED('k', null),
    BOLD('l', null),
    STRIKETHROUGH('m', null),
    UNDERLINE('n', null),
    ITALIC('o', null),
    RESET('r', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
