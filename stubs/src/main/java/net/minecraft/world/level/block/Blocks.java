// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks the project and the terrain use, registered under their vanilla ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(p().noCollission().m_222994_().air()));
    public static final Block f_49990_ = register("water",
            new LiquidBlock(FluidState.WATER, p().noCollission().strength(100.0F).m_222994_()));
    public static final Block f_49991_ = register("lava",
            new LiquidBlock(FluidState.LAVA, p().noCollission().strength(100.0F).m_222994_().m_60953_(state -> 15)));
    public static final Block f_50069_ = register("stone",
            new Block(p().m_60913_(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50440_ = register("grass_block", new Block(p().strength(0.6F)));
    public static final Block f_50752_ = register("bedrock", new Block(p().m_60913_(-1.0F, 3600000.0F).m_222994_()));
    /**
     * A plain block with no axis property here; Minecraft's stripped birch log is a rotatable
     * pillar.
     */
    public static final Block f_50006_ = register("stripped_birch_log", new Block(p().strength(2.0F)));
    public static final Block f_50041_ = register("white_wool", new Block(p().strength(0.8F)));
    public static final Block f_50107_ = register("green_wool", new Block(p().strength(0.8F)));
    public static final Block f_50078_ = register("bookshelf", new Block(p().strength(1.5F)));
    public static final Block f_50083_ = register("fire",
            new Block(p().noCollission().m_222994_().m_60953_(state -> 15)));
    public static final Block f_50084_ = register("soul_fire",
            new Block(p().noCollission().m_222994_().m_60953_(state -> 10)));
    /**
     * A plain block here: it has no age property and hurts nothing on contact, unlike Minecraft's
     * cactus.
     */
    public static final Block f_50128_ = register("cactus", new Block(p().strength(0.4F)));
    public static final Block f_50138_ = register("polished_basalt",
            new Block(p().m_60913_(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block f_50205_ = register("lime_stained_glass",
            new Block(p().strength(0.3F).m_60955_().m_222994_()));
    public static final Block f_50209_ = register("cyan_stained_glass",
            new Block(p().strength(0.3F).m_60955_().m_222994_()));
    public static final Block f_50213_ = register("green_stained_glass",
            new Block(p().strength(0.3F).m_60955_().m_222994_()));
    public static final Block f_50268_ = register("emerald_block",
            new Block(p().m_60913_(5.0F, 6.0F).requiresCorrectToolForDrops()));
    /**
     * Also a plain block with no axis property, unlike Minecraft's rotatable quartz pillar.
     */
    public static final Block f_50283_ = register("quartz_pillar",
            new Block(p().strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block f_50472_ = register("smooth_quartz",
            new Block(p().m_60913_(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50284_ = register("quartz_stairs",
            new StairBlock(f_50472_.m_49966_(), p().strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block f_50292_ = register("lime_terracotta",
            new Block(p().m_60913_(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block f_50300_ = register("green_terracotta",
            new Block(p().m_60913_(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block f_50334_ = register("andesite",
            new Block(p().m_60913_(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50349_ = register("green_carpet", new Block(p().strength(0.1F)));
    public static final Block f_50379_ = register("dark_prismarine",
            new Block(p().m_60913_(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50386_ = register("sea_lantern", new Block(p().strength(0.3F).m_60953_(state -> 15)));
    public static final Block f_50387_ = register("polished_andesite",
            new Block(p().m_60913_(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50413_ = register("quartz_slab",
            new SlabBlock(p().m_60913_(2.0F, 6.0F).requiresCorrectToolForDrops()));
    /**
     * Light level 3 matches Minecraft, but this plain block does not hurt entities standing on it
     * as Minecraft's magma block does.
     */
    public static final Block f_50450_ = register("magma_block",
            new Block(p().strength(0.5F).m_60953_(state -> 3).requiresCorrectToolForDrops()));
    public static final Block f_50503_ = register("green_concrete",
            new Block(p().strength(1.8F).requiresCorrectToolForDrops()));
    /**
     * Barrel, cartography table and target are plain blocks here, without the block entity, menu
     * or redstone output their Minecraft classes add.
     */
    public static final Block f_50618_ = register("barrel", new Block(p().strength(2.5F)));
    public static final Block f_50621_ = register("cartography_table", new Block(p().strength(2.5F)));
    public static final Block f_50624_ = register("lectern", new LecternBlock(p().strength(2.5F)));
    public static final Block f_50650_ = register("smooth_quartz_slab",
            new SlabBlock(p().m_60913_(2.0F, 6.0F).requiresCorrectToolForDrops()));
    /**
     * Campfires here give fixed light 15 (10 for soul) and are plain blocks; Minecraft's campfires
     * emit light only while lit.
     */
    public static final Block f_50683_ = register("campfire",
            new Block(p().strength(2.0F).m_60953_(state -> 15).m_60955_()));
    public static final Block f_50684_ = register("soul_campfire",
            new Block(p().strength(2.0F).m_60953_(state -> 10).m_60955_()));
    public static final Block f_50685_ = register("sweet_berry_bush", new Block(p().noCollission()));
    public static final Block f_50705_ = register("oak_planks", new Block(p().m_60913_(2.0F, 3.0F)));
    public static final Block f_50716_ = register("target", new Block(p().strength(0.5F)));
    public static final Block f_50729_ = register("lodestone",
            new Block(p().strength(3.5F).requiresCorrectToolForDrops()));
    public static final Block f_50730_ = register("blackstone",
            new Block(p().m_60913_(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50734_ = register("polished_blackstone",
            new Block(p().m_60913_(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50735_ = register("polished_blackstone_bricks",
            new Block(p().m_60913_(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50737_ = register("chiseled_polished_blackstone",
            new Block(p().m_60913_(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_50739_ = register("polished_blackstone_brick_stairs",
            new StairBlock(f_50735_.m_49966_(), p().m_60913_(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_152470_ = register("azalea_leaves",
            new LeavesBlock(p().strength(0.2F).m_60955_().m_222994_()));
    public static final Block f_152497_ = register("calcite",
            new Block(p().strength(0.75F).requiresCorrectToolForDrops()));
    public static final Block f_152498_ = register("tinted_glass", new Block(p().strength(0.3F).m_60955_()));
    public static final Block f_152499_ = register("powder_snow",
            new Block(p().strength(0.25F).noCollission().m_222994_()));
    public static final Block f_152510_ = register("cut_copper",
            new Block(p().m_60913_(3.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_152544_ = register("moss_block", new Block(p().strength(0.1F)));
    public static final Block f_152555_ = register("polished_deepslate",
            new Block(p().m_60913_(3.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block f_152597_ = register("smooth_basalt",
            new Block(p().m_60913_(1.25F, 4.2F).requiresCorrectToolForDrops()));

    private Blocks() {
    }

    private static BlockBehaviour.Properties p() {
        return BlockBehaviour.Properties.m_284310_();
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.f_256975_, new ResourceLocation(id), block);
    }
}
