// Stand-in for Minecraft 1.20.1's SoundType: the sound set of a block (block sounds are not played by this stand-in, so only the identity matters).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_154656_ = new SoundType();
}
