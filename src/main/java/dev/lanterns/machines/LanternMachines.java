/*
 * Mod entry point that declares deferred entity-type and sound registrations as static fields. Its
 * constructor attaches them and the mod's handler classes to the mod and Forge event buses. Static
 * initializers run before the constructor, so every entry on ENTITIES and SOUNDS is queued before
 * those registers are attached to the mod bus. Attribute creation supplies the mecha's attribute
 * set, and common setup hands off to Ad Astra compatibility only when that mod is present.
 */
package dev.lanterns.machines;

import dev.lanterns.machines.construct.ConstructNetwork;
import dev.lanterns.machines.construct.ConstructPalette;
import dev.lanterns.machines.construct.Constructs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("lantern_machines")
public final class LanternMachines {
    public static final String ID = "lantern_machines";
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    /**
     * Every entity type uses the same builder chain, and the id string passed to its last call
     * repeats the registry path under this namespace. MECHA is the only type in
     * MobCategory.CREATURE and the only one given attributes below.
     */
    public static final RegistryObject<EntityType<MechaEntity>> MECHA = ENTITIES.register("emerald_mecha", () ->
            EntityType.Builder.m_20704_(MechaEntity::new, MobCategory.CREATURE).m_20699_(4.2F, 12.0F)
                    .m_20719_().m_20702_(16).m_20717_(1).m_20712_("lantern_machines:emerald_mecha"));
    public static final RegistryObject<EntityType<DrillMachineEntity>> DRILL = ENTITIES.register("drill_machine", () -> EntityType.Builder.m_20704_(DrillMachineEntity::new, MobCategory.MISC).m_20699_(3F, 3F).m_20719_().m_20702_(12).m_20717_(1).m_20712_("lantern_machines:drill_machine"));
    public static final RegistryObject<EntityType<BubbleShieldEntity>> BUBBLE = ENTITIES.register("bubble_shield", () -> EntityType.Builder.m_20704_(BubbleShieldEntity::new, MobCategory.MISC).m_20699_(3F, 3F).m_20719_().m_20702_(12).m_20717_(1).m_20712_("lantern_machines:bubble_shield"));
    public static final RegistryObject<EntityType<MissileEntity>> MISSILE = ENTITIES.register("missile", () -> EntityType.Builder.m_20704_(MissileEntity::new, MobCategory.MISC).m_20699_(0.3F, 0.3F).m_20719_().m_20702_(12).m_20717_(1).m_20712_("lantern_machines:missile"));
    public static final RegistryObject<EntityType<TornadoEntity>> TORNADO = ENTITIES.register("tornado", () -> EntityType.Builder.m_20704_(TornadoEntity::new, MobCategory.MISC).m_20699_(8F, 22F).m_20719_().m_20702_(12).m_20717_(1).m_20712_("lantern_machines:tornado"));
    /**
     * Each sound is created with a ResourceLocation in this namespace whose path equals its
     * registry name.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ID);
    public static final RegistryObject<SoundEvent> OATH_SOUND = SOUNDS.register("oath", () -> SoundEvent.m_262824_(new ResourceLocation(ID, "oath")));
    public static final RegistryObject<SoundEvent> BEAM_SOUND = SOUNDS.register("oath_beam", () -> SoundEvent.m_262824_(new ResourceLocation(ID, "oath_beam")));
    /**
     * Queued on ENTITIES after the sound fields. The position is harmless because all static
     * entries exist before ENTITIES is attached in the constructor.
     */
    public static final RegistryObject<EntityType<OathBeamEntity>> OATH = ENTITIES.register("oath_beam", () -> EntityType.Builder.m_20704_(OathBeamEntity::new, MobCategory.MISC).m_20699_(1F, 1F).m_20719_().m_20702_(12).m_20717_(1).m_20712_("lantern_machines:oath_beam"));

    public LanternMachines() {
        // ConstructPalette takes the mod bus directly. The next two calls are plain static setup
        // rather than bus registrations.
        ConstructPalette.register(FMLJavaModLoadingContext.get().getModEventBus());
        ConstructNetwork.register();
        // Whole classes are registered, so only their static @SubscribeEvent methods receive Forge
        // bus events.
        MinecraftForge.EVENT_BUS.register(Constructs.class);
        MinecraftForge.EVENT_BUS.register(Mechas.class);
        MinecraftForge.EVENT_BUS.register(MechaPiloting.class);
        // Adds the pilot Input message to MechaPiloting's channel. This is separate from
        // subscribing that class to events on the line above.
        MechaPiloting.register();
        // The attributes listener is needed because event.put accepts only living entity types,
        // which MechaEntity must therefore be. No other type here gets an attribute set.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::attributes);
        SOUNDS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(OathUltimate.class);
        // Both deferred registers are attached during construction, before the registry events
        // that fill them are fired.
        ENTITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(DrillMachines.class);
        MinecraftForge.EVENT_BUS.register(BubbleShields.class);
        MinecraftForge.EVENT_BUS.register(Tornadoes.class);
        MinecraftForge.EVENT_BUS.register(Missiles.class);
        MinecraftForge.EVENT_BUS.register(RingNightVision.class);
        MinecraftForge.EVENT_BUS.register(RingHealth.class);
        MinecraftForge.EVENT_BUS.register(RingSuppression.class);
        MinecraftForge.EVENT_BUS.register(IonGauntlet.class);
        // setup is a mod-bus listener, so it runs during the common setup phase.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);
    }

    private void setup(FMLCommonSetupEvent event) {
        // The isLoaded check keeps AdAstraCompat.register from being called without Ad Astra.
        // enqueueWork defers that call to the main thread after parallel setup.
        if (ModList.get().isLoaded("ad_astra")) event.enqueueWork(AdAstraCompat::register);
    }

    private void attributes(EntityAttributeCreationEvent event) {
        // Builds the attribute set from MechaEntity.attributes() and binds it to the registered
        // MECHA type.
        event.put(MECHA.get(), MechaEntity.attributes().m_22265_());
    }
}
