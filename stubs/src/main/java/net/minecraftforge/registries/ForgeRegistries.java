// Stand-in for Forge's ForgeRegistries: Forge views of the game registries the mods use, and their keys.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Each field wraps a vanilla built-in registry in a new ForgeRegistry with an empty alias table;
 * Forge instead returns the registries its registry manager keeps.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.ITEM);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.ENTITY_TYPE);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(BuiltInRegistries.SOUND_EVENT);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(BuiltInRegistries.MENU);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(BuiltInRegistries.MOB_EFFECT);

    public static final class Keys {
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.ITEM;
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = Registries.f_256939_;
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = Registries.SOUND_EVENT;
    }
}
