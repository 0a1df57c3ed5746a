// Stand-in for Minecraft 1.20.1's Font: a fixed-width metric of 6 px per character and 9 px per line, with word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /** The plain characters of a sequence. */
    public static String text(FormattedCharSequence sequence) {
        StringBuilder text = new StringBuilder();
        sequence.accept((position, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }

    /**
     * Every wrapped line gets Style.EMPTY, so the input's colours and formatting are lost; the
     * real Font keeps each part's style when splitting.
     */
    private static FormattedCharSequence line(CharSequence text) {
        return FormattedCharSequence.forward(text.toString(), Style.EMPTY);
    }

    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return m_92895_(text(text));
    }

    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        int count = text.codePointCount(0, text.length());
        return count <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int chars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > chars) {
                    lines.add(line(line));
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
                while (line.length() > chars) {
                    lines.add(line(line.substring(0, chars)));
                    line.delete(0, chars);
                }
            }
            lines.add(line(line));
        }
        return lines;
    }
}
