// Stand-in for Minecraft 1.20.1's ParticleOptions: a particle type plus its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
