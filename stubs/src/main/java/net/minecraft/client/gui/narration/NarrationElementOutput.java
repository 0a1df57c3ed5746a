// Stand-in for Minecraft 1.20.1's NarrationElementOutput: collects what the narrator would say about an element.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
