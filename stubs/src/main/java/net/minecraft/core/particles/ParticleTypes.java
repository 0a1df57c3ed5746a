// Stand-in for Minecraft 1.20.1's ParticleTypes: the vanilla particle types used, registered under their ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    /**
     * Built without the boolean that Minecraft's SimpleParticleType constructor takes.
     */
    public static final SimpleParticleType f_123748_ = register("happy_villager", new SimpleParticleType());
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType());
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType());

    private ParticleTypes() {
    }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, new ResourceLocation(id), type);
    }
}
