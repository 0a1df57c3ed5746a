// Stand-in for Minecraft 1.20.1's AbstractSoundInstance: sound location, source, volume, pitch and position (plain working version).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.getLocation(), source, random);
    }

    /**
     * The random source is ignored here, unlike Minecraft, which keeps it to pick the sound
     * variant.
     */
    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    /**
     * This stub returns the stored volume as it is, unlike Minecraft, which multiplies it by the
     * resolved sound's sampled volume; pitch works the same way.
     */
    @Override
    public float getVolume() {
        return f_119573_;
    }

    @Override
    public float getPitch() {
        return f_119574_;
    }

    @Override
    public double getX() {
        return f_119575_;
    }

    @Override
    public double getY() {
        return f_119576_;
    }

    @Override
    public double getZ() {
        return f_119577_;
    }
}
