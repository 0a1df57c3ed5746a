// Stand-in for the Minecraft client with its integrated server, booted the way Forge boots it: vanilla content, the
// mods and their mod-bus events, then the server with one operator player; runs commands, ticks and player actions
// through the same vanilla + Forge paths the game does.
package standin;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    private static final List<String> HOST_MODS = List.of("forge", "minecraft", "palladium", "curios", "tacz", "ad_astra",
            "botarium", "foi1ys_lanterns");
    // Forge fires RegisterEvent for the vanilla registries in vanilla order (sounds, effects, blocks, entities, items...).
    private static final List<String> REGISTRY_ORDER = List.of("sound_event", "mob_effect", "block", "entity_type", "item");
    private static Host instance;

    public MinecraftServer server;
    public ServerPlayer player;
    /** The world's save folder (a fresh temp directory per boot). */
    public Path world;
    private final ModLoader mods = new ModLoader();

    private Host() {
    }

    public static synchronized Host get() {
        if (instance == null) {
            // Set first: code running during boot may already ask for the host.
            instance = new Host();
            try {
                instance.boot();
            } catch (RuntimeException | Error e) {
                instance = null;
                throw e;
            }
        }
        return instance;
    }

    private void boot() {
        for (Class<?> content : List.of(SoundEvents.class, MobEffects.class, Blocks.class, EntityType.class, Items.class,
                Attributes.class, ParticleTypes.class, MenuType.class, BlockEntityType.class, CreativeModeTabs.class,
                StructureType.class)) {
            try {
                Class.forName(content.getName(), true, content.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        HostMods.init();
        HOST_MODS.forEach(ModList.get()::add);
        mods.load();
        register();
        mods.post(new EntityAttributeCreationEvent());
        buildCreativeTabs();
        mods.postParallel(new FMLCommonSetupEvent());
        clientSetup();
        startServer();
    }

    private void clientSetup() {
        Minecraft minecraft = Minecraft.m_91087_();
        mods.postParallel(new FMLClientSetupEvent());
        mods.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        mods.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        mods.post(new EntityRenderersEvent.RegisterRenderers());
        minecraft.m_91290_().createRenderers(mods::post);
        mods.post(new RegisterDimensionSpecialEffectsEvent());
        mods.post(new RegisterClientReloadListenersEvent(minecraft.resourceManager));
    }

    private void register() {
        Registry<Registry<?>> root = BuiltInRegistries.REGISTRY;
        List<ResourceLocation> order = new ArrayList<>();
        for (String name : REGISTRY_ORDER) {
            order.add(new ResourceLocation(name));
        }
        for (ResourceLocation id : root.keySet()) {
            if (!order.contains(id)) {
                order.add(id);
            }
        }
        for (ResourceLocation id : order) {
            Registry<?> registry = root.get(id);
            if (registry != null) {
                mods.post(new RegisterEvent(registry.key(), registry));
            }
        }
    }

    private void buildCreativeTabs() {
        Registry<CreativeModeTab> tabs = BuiltInRegistries.CREATIVE_MODE_TAB;
        for (CreativeModeTab tab : tabs) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tabs.getResourceKey(tab).orElseThrow());
            mods.post(event);
            tab.setDisplayItems(event.getEntries());
        }
    }

    private void startServer() {
        try {
            world = Files.createTempDirectory("standin-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Path folder = world;
        // The folder is deleted when the JVM exits, so unlike a real world save nothing is kept
        // for the next boot.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(folder)));
        server = new MinecraftServer(world);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, world.resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        server.m_6846_().op(profile, 4);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, PlayerEvent.PlayerRespawnEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer respawned && respawned.m_20148_().equals(profile.getId())) {
                player = respawned;
            }
        });
        ServerLevel overworld = server.m_129783_();
        player = new ServerPlayer(server, overworld, profile);
        BlockPos spawn = overworld.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        server.m_6846_().placeNewPlayer(player);
        Sync.start(player);
    }

    private static void delete(Path world) {
        try (Stream<Path> files = Files.walk(world)) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                Files.deleteIfExists(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void tick() {
        server.tickServer();
        Sync.tick();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    public void command(String cmd) {
        server.m_129892_().m_230957_(player.m_20203_(), cmd.startsWith("/") ? cmd.substring(1) : cmd);
    }

    public void save() {
        server.saveAll();
    }

    /**
     * Unlike the game's /reload, which re-reads every data pack, this only clears a cache on each
     * level.
     */
    public void reloadData() {
        for (ServerLevel level : server.m_129785_()) {
            level.m_8895_().clearCache();
        }
    }

    /**
     * A partial shutdown: the stopping event is posted, the player removed and the world saved,
     * but unlike the game the server is not halted and no ServerStoppedEvent follows.
     */
    void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_6846_().remove(player);
        save();
    }

    public InteractionResult useItem(InteractionHand hand) {
        return player.f_8941_.m_6261_(player, player.m_284548_(), player.m_21120_(hand), hand);
    }

    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        // The hit point is the centre of the clicked face, not a ray-traced point where the player
        // looks as in the game; for example, face UP of block 0,64,0 gives 0.5,65,0.5.
        Vec3 hit = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.getStepY() * 0.5, face.m_122431_() * 0.5);
        BlockHitResult target = new BlockHitResult(hit, face, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21120_(hand), hand, target);
            if (result.m_19077_() || result == InteractionResult.FAIL) {
                return result;
            }
        }
        return InteractionResult.PASS;
    }

    public InteractionResult interact(Entity target) {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = player.m_36157_(target, hand);
            if (result.m_19077_()) {
                return result;
            }
        }
        return InteractionResult.PASS;
    }

    public void attack(Entity target) {
        player.m_5706_(target);
    }

    public boolean breakBlock(BlockPos pos) {
        return player.f_8941_.m_9280_(pos);
    }
}
