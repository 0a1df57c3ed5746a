/*
 * Registers the mod's content through deferred registers (four sounds, two entity types, a menu
 * type and one item) and wires it up when the mod class is constructed. The constructor attaches
 * each register to the mod event bus, supplies John's attribute set, adds the call item to one
 * creative tab, and registers four handler classes on the game bus. Using the item on the server
 * hands the player to the companion store's call. Common setup queues the Ad Astra hooks only when
 * that mod is loaded.
 */
package dev.lanterns.companion;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(JohnStewart.ID)
public final class JohnStewart {
    public static final String ID = "john_stewart";
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ID);

    public static final RegistryObject<SoundEvent> OATH = sound("john_oath");
    public static final RegistryObject<SoundEvent> QUESTION = sound("ring_question");
    public static final RegistryObject<SoundEvent> RESPONSE = sound("ring_response");
    public static final RegistryObject<SoundEvent> BEAM = sound("beam");

    /**
     * Registers a sound whose registry name and sound location share one path in the mod
     * namespace, e.g. "beam" gives john_stewart:beam for both; the event itself is only created
     * when the register's supplier runs.
     */
    private static RegistryObject<SoundEvent> sound(String id) {
        return SOUNDS.register(id, () -> SoundEvent.m_262824_(new ResourceLocation(ID, id)));
    }

    /**
     * The type is built inside the supplier, so nothing is constructed before registration; its id
     * string repeats the registry name "sequence", and it uses the MISC category where JOHN uses
     * CREATURE.
     */
    public static final RegistryObject<EntityType<JohnEffectEntity>> EFFECT =
            ENTITIES.register("sequence", () -> EntityType.Builder.m_20704_(JohnEffectEntity::new, MobCategory.MISC)
                    .m_20699_(1, 1).m_20702_(16).m_20717_(1).m_20712_(ID + ":sequence"));
    /**
     * Static fields initialise top to bottom, so ITEMS and MENUS must stay above CALL and MENU;
     * moved below them, they would still be null when those fields register into them.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, ID);

    public static final RegistryObject<EntityType<JohnEntity>> JOHN =
            ENTITIES.register("john", () -> EntityType.Builder.m_20704_(JohnEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.8f).m_20702_(8).m_20717_(3).m_20712_(ID + ":john"));

    /**
     * JohnMenu::client is the client-side factory from which the menu is rebuilt on the client
     * when the server opens it.
     */
    public static final RegistryObject<MenuType<JohnMenu>> MENU =
            MENUS.register("inventory", () -> IForgeMenuType.create(JohnMenu::client));

    public static final RegistryObject<Item> CALL = ITEMS.register("call_john",
            () -> new Item(new Item.Properties().m_41487_(1)) {
                @Override
                public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
                    // Only a server player triggers the call, so on the client the use just
                    // returns; the store is looked up from a field of the server player.
                    if (player instanceof ServerPlayer serverPlayer) {
                        CompanionStore.get(serverPlayer.f_8924_).call(serverPlayer);
                    }
                    // Both sides return the held stack unchanged, with the result built from a
                    // flag of the level.
                    return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
                }
            });

    /**
     * Each register is attached to the mod bus before any registry event fires; without that its
     * entries would never be created and get() on them would fail.
     */
    public JohnStewart() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        SOUNDS.register(bus);
        // JOHN.get() resolves here because this event comes after registration; the attribute
        // builder is finished before being stored.
        bus.addListener((EntityAttributeCreationEvent event) -> event.put(JOHN.get(), JohnEntity.attributes().m_22265_()));
        bus.addListener((BuildCreativeModeTabContentsEvent event) -> {
            // Only the tab with this key receives the item; events for other tabs add nothing.
            if (event.getTabKey() == CreativeModeTabs.f_256869_) event.m_246326_(CALL.get());
        });
        bus.addListener(this::setup);
        // Passing classes registers their static handler methods on the game bus.
        MinecraftForge.EVENT_BUS.register(CompanionEvents.class);
        MinecraftForge.EVENT_BUS.register(JohnCommands.class);
        MinecraftForge.EVENT_BUS.register(GunCompat.class);
        MinecraftForge.EVENT_BUS.register(CompanionExperience.class);
    }

    private void setup(FMLCommonSetupEvent event) {
        // The check keeps SpaceCompat, which uses Ad Astra types, from being reached when that mod
        // is absent; the registration runs through the setup event's work queue.
        if (ModList.get().isLoaded("ad_astra")) event.enqueueWork(SpaceCompat::register);
    }
}
