// Stand-in for Minecraft 1.20.1's PushReaction: how a block reacts to pistons.
package net.minecraft.world.level.material;

public enum PushReaction {
    BLOCK
}
