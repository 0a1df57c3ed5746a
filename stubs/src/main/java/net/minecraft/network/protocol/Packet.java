// Stand-in for Minecraft 1.20.1's Packet: a message handed in-process to its listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void m_5797_(T listener);
}
