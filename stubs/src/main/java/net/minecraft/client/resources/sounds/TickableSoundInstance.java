// Stand-in for Minecraft 1.20.1's TickableSoundInstance: a sound updated every client tick until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void m_7788_();
}
