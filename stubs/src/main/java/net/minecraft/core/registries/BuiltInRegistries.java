// Stand-in for Minecraft 1.20.1's BuiltInRegistries: the static registries, filled by the vanilla content
// classes' static initialisers and by Forge's register events.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Unlike Minecraft, no bootstrap runs here, so each registry holds only what has registered into
 * it so far.
 */
public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("root")));
    public static final DefaultedRegistry<Block> f_256975_ = add(new DefaultedRegistry<>("air", Registries.BLOCK));
    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedRegistry<>("air", Registries.ITEM));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE =
            add(new DefaultedRegistry<>("pig", Registries.f_256939_));
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final MappedRegistry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = add(new MappedRegistry<>(Registries.PARTICLE_TYPE));
    public static final MappedRegistry<Attribute> ATTRIBUTE = add(new MappedRegistry<>(Registries.ATTRIBUTE));
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE =
            add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final MappedRegistry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB =
            add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final MappedRegistry<StructureType<?>> STRUCTURE_TYPE = add(new MappedRegistry<>(Registries.f_256938_));

    private BuiltInRegistries() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R extends MappedRegistry<?>> R add(R registry) {
        ((MappedRegistry) REGISTRY).register(ResourceKey.m_135785_((ResourceKey) REGISTRY.key(), registry.key().m_135782_()), registry);
        return registry;
    }
}
