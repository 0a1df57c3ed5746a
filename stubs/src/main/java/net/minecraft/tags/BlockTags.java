// Stand-in for Minecraft 1.20.1's BlockTags: the block tag keys the project reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13076_ = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("fire"));

    private BlockTags() {
    }
}
