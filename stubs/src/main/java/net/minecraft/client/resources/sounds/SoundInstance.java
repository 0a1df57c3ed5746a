// Stand-in for Minecraft 1.20.1's SoundInstance: what a playing sound is and where (plain working version).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();
}
