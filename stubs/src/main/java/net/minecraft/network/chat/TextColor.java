// Stand-in for Minecraft 1.20.1's TextColor: an RGB text colour, named when it is a legacy colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        // This stub builds a new instance on each call, where Minecraft returns one shared
        // instance per legacy colour.
        return format.isColor() ? new TextColor(format.getColor(), format.getName()) : null;
    }

    public String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextColor color && color.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return serialize();
    }
}
