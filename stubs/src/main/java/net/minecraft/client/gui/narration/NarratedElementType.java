// Stand-in for Minecraft 1.20.1's NarratedElementType: the kinds of narration text.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    USAGE
}
