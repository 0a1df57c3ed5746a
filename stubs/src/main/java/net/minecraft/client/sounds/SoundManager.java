// Stand-in for Minecraft 1.20.1's SoundManager: records every sound played and ticks the tickable ones until they stop (nothing is heard).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** One played sound: its location, source, position at the start, volume and pitch. */
    public record Played(ResourceLocation location, SoundSource source, double x, double y, double z, float volume,
            float pitch) {
    }

    /** Every sound played so far, client ones and the ones the server sent. */
    public final List<Played> played = new ArrayList<>();
    private final List<TickableSoundInstance> ticking = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(new Played(sound.getLocation(), sound.getSource(), sound.getX(), sound.getY(), sound.getZ(),
                sound.getVolume(), sound.getPitch()));
        if (sound instanceof TickableSoundInstance tickable && !ticking.contains(tickable)) {
            ticking.add(tickable);
        }
    }

    public void m_120399_(SoundInstance sound) {
        ticking.remove(sound);
    }

    /** The tickable sounds still playing. */
    public List<TickableSoundInstance> active() {
        return List.copyOf(ticking);
    }

    public void tick() {
        for (TickableSoundInstance sound : List.copyOf(ticking)) {
            if (!sound.isStopped()) {
                sound.m_7788_();
            }
            if (sound.isStopped()) {
                ticking.remove(sound);
            }
        }
    }
}
