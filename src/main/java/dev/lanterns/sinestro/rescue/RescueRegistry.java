/*
 * Creates the mod's deferred registers for Krona, Hal and their helper entities plus two items,
 * and wires them and several listeners onto the mod event bus in register. That method must run
 * with the mod bus before registration happens, so the deferred entries resolve. It also hands
 * several classes to the game event bus and, once common setup runs, hooks Ad Astra callbacks.
 * Shelter as judged by RescueSites decides which entities skip Ad Astra's oxygen and temperature
 * handling.
 */
package dev.lanterns.sinestro.rescue;

import earth.terrarium.adastra.api.events.AdAstraEvents;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RescueRegistry {
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lanterns_boss");
    /**
     * Sized 0.75 wide by 2.15 tall; the chained values 12 and 1 repeat across every entity type
     * registered here.
     */
    public static final RegistryObject<EntityType<KronaEntity>> KRONA = ENTITIES.register("krona",
            () -> EntityType.Builder.m_20704_(KronaEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.75f, 2.15f).m_20719_().m_20702_(12)
                    .m_20717_(1).m_20712_("lanterns_boss:krona"));
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "lanterns_boss");
    public static final RegistryObject<EntityType<HalTrap>> TRAP = ENTITIES.register("hal_trap",
            () -> EntityType.Builder.m_20704_(HalTrap::new, MobCategory.MISC).m_20699_(2f, 2.5f).m_20719_()
                    .m_20702_(12).m_20717_(1).m_20712_("lanterns_boss:hal_trap"));
    public static final RegistryObject<EntityType<HalJet>> JET = ENTITIES.register("hal_jet",
            () -> EntityType.Builder.m_20704_(HalJet::new, MobCategory.MISC).m_20699_(0.6f, 0.4f).m_20719_()
                    .m_20702_(12).m_20717_(1).m_20712_("lanterns_boss:hal_jet"));
    public static final RegistryObject<EntityType<HalEntity>> HAL = ENTITIES.register("hal_jordan",
            () -> EntityType.Builder.m_20704_(HalEntity::new, MobCategory.CREATURE).m_20699_(0.6f, 1.95f)
                    .m_20719_().m_20702_(12).m_20717_(1)
                    .m_20712_("lanterns_boss:hal_jordan"));
    public static final RegistryObject<Item> GAUNTLET = ITEMS.register("ion_gauntlet",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<EntityType<KronaFist>> FIST = ENTITIES.register("krona_fist",
            () -> EntityType.Builder.m_20704_(KronaFist::new, MobCategory.MISC).m_20699_(1.4f, 1.4f)
                    .m_20719_().m_20702_(12).m_20717_(1)
                    .m_20712_("lanterns_boss:krona_fist"));
    public static final RegistryObject<Item> COMPASS = ITEMS.register("death_planet_compass",
            DeathCompass::new);

    /**
     * Only static members; never instantiated.
     */
    private RescueRegistry() {
    }

    public static void register(IEventBus bus) {
        RescueSounds.register(bus);
        // Items and entities are registered on the mod bus; the KRONA and HAL listeners below read
        // entity types that exist only after this registration.
        ITEMS.register(bus);
        ENTITIES.register(bus);
        // Krona and Hal each get their attribute set built from their own attributes builder.
        bus.addListener((EntityAttributeCreationEvent event) ->
                event.put(KRONA.get(), KronaEntity.attributes().m_22265_()));
        bus.addListener((EntityAttributeCreationEvent event) ->
                event.put(HAL.get(), HalEntity.attributes().m_22265_()));
        bus.addListener((BuildCreativeModeTabContentsEvent event) -> {
            // Both items appear only in this one creative tab.
            if (event.getTabKey() == CreativeModeTabs.f_256869_) {
                event.accept(COMPASS);
                event.accept(GAUNTLET);
            }
        });
        // Passing a class registers its static event handlers on the game bus, separate from the
        // mod bus used above.
        MinecraftForge.EVENT_BUS.register(DeathPlanet.class);
        MinecraftForge.EVENT_BUS.register(RescueSites.class);
        MinecraftForge.EVENT_BUS.register(HalStore.class);
        MinecraftForge.EVENT_BUS.register(HalJet.class);
        // Sheltered entities are spared Ad Astra's oxygen and temperature effects.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            // An entity counts as having oxygen if Ad Astra already says so or if it is sheltered.
            AdAstraEvents.EntityOxygenEvent.register((entity, oxygen) ->
                    oxygen || RescueSites.sheltered(entity));
            // Each tick callback returns false only for sheltered entities.
            AdAstraEvents.OxygenTickEvent.register((level, entity) -> !RescueSites.sheltered(entity));
            AdAstraEvents.TemperatureTickEvent.register((level, entity) -> !RescueSites.sheltered(entity));
            AdAstraEvents.HotTemperatureTickEvent.register((level, entity) -> !RescueSites.sheltered(entity));
            AdAstraEvents.ColdTemperatureTickEvent.register((level, entity) -> !RescueSites.sheltered(entity));
        }));
    }
}
