/*
 * Sets up the mod's registry entries and connects them to the mod event bus. Static deferred
 * registers hold suppliers for five entity types, three items and one mob effect, while the sound
 * events live in ManhunterVoices. The constructor registers the server config, binds each register
 * to the bus and adds two listeners: one supplies attribute sets for the manhunter, drone and
 * impostor types, and the other places each of three items in one creative tab. RegistryObject
 * values resolve only after the bus fires registration, so no get() call may run during class
 * initialisation.
 */
package dev.lanterns.manhunter;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(ManhunterMod.ID)
public final class ManhunterMod
{
    /**
     * Namespace for every register here and in ManhunterVoices; the id strings passed to m_20712_
     * repeat it literally as "manhunter:", so renaming it means editing those strings too.
     */
    public static final String ID = "manhunter";

    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, ID);
    /**
     * Registered as "black_smoke" even though the field is SMOKE_EXPOSURE; the supplier builds the
     * SmokeExposure.Effect that the smoke tick handler applies and removes.
     */
    public static final RegistryObject<MobEffect> SMOKE_EXPOSURE = EFFECTS.register("black_smoke", SmokeExposure.Effect::new);

    /**
     * Each entity supplier pairs a constructor reference with a MobCategory and ends with m_20712_
     * on the full namespaced id; the drone, manhunter and impostor call m_20719_, while the smoke
     * cloud and energy bolt do not.
     */
    public static final RegistryObject<EntityType<DroneEntity>> DRONE = ENTITIES.register("drone", () -> EntityType.Builder
        .<DroneEntity>m_20704_(DroneEntity::new, MobCategory.MONSTER)
        .m_20699_(1.1F, 0.9F)
        .m_20719_()
        .m_20702_(12)
        .m_20717_(1)
        .m_20712_("manhunter:drone"));

    /**
     * The m_20699_ arguments are 20.0F each, twice SmokeCloudEntity.RADIUS.
     */
    public static final RegistryObject<EntityType<SmokeCloudEntity>> SMOKE = ENTITIES.register("suppression_smoke",
        () -> EntityType.Builder.<SmokeCloudEntity>m_20704_(SmokeCloudEntity::new, MobCategory.MISC)
            .m_20699_(20.0F, 20.0F).m_20702_(12).m_20717_(1)
            .m_20712_("manhunter:suppression_smoke"));
    public static final RegistryObject<Item> GOGGLES = ITEMS.register("smoke_goggles", SmokeGogglesItem::new);

    public static final RegistryObject<EntityType<ManhunterEntity>> MANHUNTER = ENTITIES.register("manhunter", () -> EntityType.Builder
            .<ManhunterEntity>m_20704_(ManhunterEntity::new, MobCategory.MONSTER)
            .m_20699_(0.9F, 2.7F)
            .m_20719_()
            .m_20702_(12)
            .m_20712_("manhunter:manhunter"));

    public static final RegistryObject<EntityType<EnergyBoltEntity>> ENERGY_BOLT = ENTITIES
        .register("energy_bolt", () -> EntityType.Builder.<EnergyBoltEntity>m_20704_(EnergyBoltEntity::new, MobCategory.MISC)
            .m_20699_(0.3F, 0.3F).m_20702_(8).m_20717_(1)
            .m_20712_("manhunter:energy_bolt"));

    public static final RegistryObject<EntityType<VillagerImpostor>> VILLAGER_IMPOSTOR = ENTITIES.register("villager_impostor",
        () -> EntityType.Builder.<VillagerImpostor>m_20704_(VillagerImpostor::new, MobCategory.MISC)
            .m_20699_(0.6F, 1.95F).m_20719_().m_20702_(10).m_20712_("manhunter:villager_impostor"));

    /**
     * MANHUNTER is passed as the RegistryObject itself, which is a supplier, so the egg does not
     * need the entity type resolved when this item is built; the two hex ints are the egg colours.
     */
    public static final RegistryObject<Item> SPAWN_EGG = ITEMS.register("manhunter_spawn_egg",
        () -> new ForgeSpawnEggItem(MANHUNTER, 0x922b32, 0x233b66, new Item.Properties()));

    public static final RegistryObject<Item> CORE = ITEMS.register("manhunter_core",
        () -> new Item(new Item.Properties().m_41486_()));

    public ManhunterMod()
    {
        // LanternIntegration.SPEC must already be built when this constructor runs.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, LanternIntegration.SPEC);
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Without these bus bindings the deferred registers never submit their entries, and every
        // RegistryObject here and in ManhunterVoices stays empty.
        ENTITIES.register(bus);
        ITEMS.register(bus);
        EFFECTS.register(bus);
        ManhunterVoices.register(bus);
        bus.addListener(this::attributes);
        bus.addListener(this::creativeItems);
    }

    /**
     * Every living entity type needs an attribute map here before it can be created; the impostor
     * has no builder of its own and reuses Villager.m_35503_.
     */
    private void attributes(EntityAttributeCreationEvent event)
    {
        event.put(MANHUNTER.get(), ManhunterEntity.createAttributes().m_22265_());
        event.put(DRONE.get(), DroneEntity.attributes().m_22265_());
        event.put(VILLAGER_IMPOSTOR.get(), Villager.m_35503_().m_22265_());
    }

    /**
     * Tab keys are compared by identity against three tab constants; each item goes to exactly one
     * tab, and any other tab event adds nothing.
     */
    private void creativeItems(BuildCreativeModeTabContentsEvent event)
    {
        if(event.getTabKey() == CreativeModeTabs.f_256731_)
            event.accept(SPAWN_EGG);
        if(event.getTabKey() == CreativeModeTabs.f_256968_)
            event.accept(CORE);
        if(event.getTabKey() == CreativeModeTabs.f_256797_)
            event.accept(GOGGLES);
    }
}
