// Stand-in for Minecraft 1.20.1's FormattedCharSequence: styled characters fed one by one to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                if (!sink.accept(i, style, text.codePointAt(i))) {
                    return false;
                }
            }
            return true;
        };
    }
}
