/*
 * Registers the mod's entity types and items through deferred registers, then in the constructor
 * attaches those registers, plus the sound, rescue and stronghold registers, to the mod event bus
 * and subscribes the static handler classes to the Forge bus. Two instance listeners finish setup:
 * one supplies attribute sets for four of the entity types, the other places the spawn egg, scroll
 * and ring into creative tabs. The RegistryObject fields hold values only after their registers
 * are attached and registration has run, so their get() calls are made from events or suppliers,
 * as the listeners and the egg do.
 */
package dev.lanterns.sinestro;

import dev.lanterns.sinestro.rescue.KronaStronghold;
import dev.lanterns.sinestro.rescue.RescueRegistry;
import dev.lanterns.sinestro.story.Korugar;
import dev.lanterns.sinestro.story.SinestroStory;
import dev.lanterns.sinestro.story.StoryNetwork;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(SinestroMod.ID)
public final class SinestroMod {
    /**
     * Serves both as the mod id and as the namespace for every entity, item and sound name here
     * and for the enemy_constructs tag in Skills.
     */
    public static final String ID = "lanterns_boss";
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    /**
     * Each type is built inside a supplier, so nothing is constructed until the register fires;
     * the string given last repeats the namespaced id the type is registered under, e.g.
     * "lanterns_boss:sinestro".
     */
    public static final RegistryObject<EntityType<SinestroEntity>> BOSS =
            ENTITIES.register("sinestro", () -> EntityType.Builder.m_20704_(SinestroEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20719_().m_20702_(12).m_20717_(1)
                    .m_20712_(ID + ":sinestro"));
    public static final RegistryObject<EntityType<ConstructEntity>> CONSTRUCT =
            ENTITIES.register("construct", () -> EntityType.Builder.<ConstructEntity>m_20704_(ConstructEntity::new, MobCategory.MISC)
                    .m_20699_(0.7F, 0.7F).m_20719_().m_20702_(12).m_20717_(1)
                    .m_20712_(ID + ":construct"));
    public static final RegistryObject<EntityType<GuyEntity>> GUY =
            ENTITIES.register("guy_gardner", () -> EntityType.Builder.m_20704_(GuyEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.95F).m_20719_().m_20702_(12).m_20717_(1)
                    .m_20712_(ID + ":guy_gardner"));
    public static final RegistryObject<EntityType<GuyFist>> GUY_FIST =
            ENTITIES.register("guy_fist", () -> EntityType.Builder.<GuyFist>m_20704_(GuyFist::new, MobCategory.MISC)
                    .m_20699_(1.5F, 1.5F).m_20719_().m_20702_(12).m_20717_(1)
                    .m_20712_(ID + ":guy_fist"));
    public static final RegistryObject<EntityType<PrisonerEntity>> PRISONER =
            ENTITIES.register("prisoner", () -> EntityType.Builder.m_20704_(PrisonerEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.95F).m_20719_().m_20702_(12)
                    .m_20712_(ID + ":prisoner"));
    /**
     * The egg is handed the BOSS RegistryObject itself rather than its value, so the entity type
     * need not exist yet when this item supplier runs; the two hex ints are the egg's colours.
     */
    public static final RegistryObject<Item> EGG = ITEMS.register("sinestro_spawn_egg",
            () -> new ForgeSpawnEggItem(BOSS, 0x172321, 0x54ED58, new Item.Properties()));
    public static final RegistryObject<Item> RING = ITEMS.register("bound_ring",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    public static final RegistryObject<Item> SCROLL = ITEMS.register("technique_scroll", TechniqueScroll::new);

    /**
     * Every register and listener must be attached here, during mod construction, before the mod
     * bus dispatches the registration and attribute events they depend on.
     */
    public SinestroMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(bus);
        ITEMS.register(bus);
        SinestroSounds.register(bus);
        RescueRegistry.register(bus);
        KronaStronghold.TYPES.register(bus);
        MinecraftForge.EVENT_BUS.register(NamespaceMigration.class);
        bus.addListener(this::attributes);
        bus.addListener(this::creative);
        MinecraftForge.EVENT_BUS.register(Skills.class);
        MinecraftForge.EVENT_BUS.register(RingSound.class);
        MinecraftForge.EVENT_BUS.register(GuyStore.class);
        MinecraftForge.EVENT_BUS.register(Prison.class);
        StoryNetwork.register();
        MinecraftForge.EVENT_BUS.register(SinestroStory.class);
        MinecraftForge.EVENT_BUS.register(Korugar.class);
    }

    /**
     * Supplies attribute sets for the Guy, prisoner, boss and construct types and none for the
     * fist; the prisoner reuses the plain Mob attribute builder instead of a class-specific one.
     */
    private void attributes(EntityAttributeCreationEvent event) {
        event.put(GUY.get(), GuyEntity.attributes().m_22265_());
        event.put(PRISONER.get(), Mob.m_21552_().m_22265_());
        event.put(BOSS.get(), SinestroEntity.attributes().m_22265_());
        event.put(CONSTRUCT.get(), ConstructEntity.attributes().m_22265_());
    }

    /**
     * Tab keys are compared by identity: the egg goes to one tab, the scroll and ring to another,
     * and events for any other tab add nothing.
     */
    private void creative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256731_) event.accept(EGG);
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(SCROLL);
            event.accept(RING);
        }
    }
}
