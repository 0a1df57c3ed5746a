// Stand-in for Minecraft 1.20.1's NarratableEntry: an element that can describe itself to the narrator.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
