// Stand-in for Minecraft 1.20.1's LayoutElement: an element with a position and size.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    int m_252754_();

    int m_252907_();
}
