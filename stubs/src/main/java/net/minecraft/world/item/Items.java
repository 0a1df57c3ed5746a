// Stand-in for Minecraft 1.20.1's Items: the vanilla items the project names, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    /**
     * No tier or durability is passed here; vanilla's netherite pickaxe gets both from its
     * netherite tier.
     */
    public static final Item f_42395_ = register("netherite_pickaxe", new DiggerItem(
            TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("mineable/pickaxe")),
            new Item.Properties().m_41487_(1).m_41486_()));
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().m_41487_(16)));

    private static Item register(String id, Item item) {
        Registry.register(BuiltInRegistries.ITEM, new ResourceLocation(id), item);
        return item;
    }
}
