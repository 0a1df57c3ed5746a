// Stand-in for the loading of the host's other mods (Palladium, Ad Astra + Botarium, Curios, TaCZ, the foi1ys_lanterns
// pack): registers their content and Forge listeners, finds a client entity's server twin, reads their data files.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.item.ModernKineticGunItem;

import earth.terrarium.adastra.api.systems.OxygenApi;
import earth.terrarium.adastra.api.systems.TemperatureApi;
import earth.terrarium.adastra.client.screens.PlanetsScreen;
import earth.terrarium.adastra.common.menus.PlanetsMenu;
import earth.terrarium.adastra.common.planets.AdAstraData;
import net.foi1ys_lanterns.ability.AbilityList;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.threetag.palladium.client.PalladiumKeyMappings;
import net.threetag.palladium.entity.CustomProjectile;
import net.threetag.palladium.entity.PalladiumDamageTypes;
import net.threetag.palladium.entity.PalladiumPlayerExtension;
import net.threetag.palladium.power.PowerHandler;
import net.threetag.palladium.power.ability.Abilities;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.PalladiumProperty;
import top.theillusivec4.curios.api.CuriosApi;

public final class HostMods {
    private static final ResourceLocation GREEN_POWER = new ResourceLocation("foi1ys_lanterns", "greenlantern");
    private static final ResourceLocation BATTERY_POWER = new ResourceLocation("foi1ys_lanterns", "greenlantern_battery");
    private static final ResourceLocation GREEN_RING = new ResourceLocation("foi1ys_lanterns", "green_lantern_ring");
    private static final ResourceLocation BATTERY = new ResourceLocation("foi1ys_lanterns", "green_lantern_battery");
    private static final PalladiumProperty<Integer> WILLPOWER = PalladiumProperty.integer("willpower", 1000);
    private static final PalladiumProperty<Integer> WILLPOWER_CAP = PalladiumProperty.integer("willpowercap", 1000);

    private HostMods() {
    }

    public static void init() {
        // Unlike the real mods, which register through Forge's registry events, this puts content
        // straight into the built-in registries, before Host posts any RegisterEvent.
        Registry.register(BuiltInRegistries.ENTITY_TYPE, new ResourceLocation("palladium", "custom_projectile"), CustomProjectile.TYPE);
        Abilities.register(new ResourceLocation("foi1ys_lanterns", "ability_list"), new AbilityList());
        EntityPropertyHandler.register(WILLPOWER);
        EntityPropertyHandler.register(WILLPOWER_CAP);
        for (String color : List.of("green", "yellow", "orange", "blue", "black")) {
            Registry.register(BuiltInRegistries.ITEM, new ResourceLocation("foi1ys_lanterns", color + "_lantern_ring"), new Item(new Item.Properties().m_41487_(1)));
        }
        Registry.register(BuiltInRegistries.ITEM, BATTERY, new Item(new Item.Properties().m_41487_(1)));
        for (String material : List.of("blank", "nether_brick", "brick", "tiles", "planks")) {
            for (String shape : List.of("block", "stairs", "slab", "wall", "fence", "fence_gate")) {
                Registry.register(BuiltInRegistries.f_256975_, new ResourceLocation("foi1ys_lanterns", "green_" + material + "_construct_" + shape), constructBlock(shape));
            }
        }
        Registry.register(BuiltInRegistries.MENU, new ResourceLocation("ad_astra", "planets"), PlanetsMenu.TYPE);
        MenuScreens.m_96206_(PlanetsMenu.TYPE, PlanetsScreen::new);
        Registry.register(BuiltInRegistries.ITEM, new ResourceLocation("tacz", "modern_kinetic_gun"), new ModernKineticGunItem());
        Registry.register(BuiltInRegistries.ENTITY_TYPE, new ResourceLocation("tacz", "bullet"), EntityKineticBullet.TYPE);
        MinecraftForge.EVENT_BUS.register(HostMods.class);
        MinecraftForge.EVENT_BUS.register(PalladiumKeyMappings.class);
    }

    private static Block constructBlock(String shape) {
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.m_284310_().m_60913_(0.8F, 3.0F).m_60955_();
        return switch (shape) {
            case "stairs" -> new StairBlock(Blocks.f_50705_.m_49966_(), properties);
            case "slab" -> new SlabBlock(properties);
            case "wall" -> new WallBlock(properties);
            case "fence" -> new FenceBlock(properties);
            case "fence_gate" -> new FenceGateBlock(properties, WoodType.f_61830_);
            default -> new Block(properties);
        };
    }

    /** The pack's item-given powers: the green ring worn in a Curios slot, the battery held in either hand. */
    public static Set<ResourceLocation> itemPowers(LivingEntity entity) {
        Set<ResourceLocation> powers = new HashSet<>();
        if (CuriosApi.getCuriosInventory(entity).resolve()
                .flatMap(inventory -> inventory.findFirstCurio(stack -> GREEN_RING.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_())))).isPresent()) {
            powers.add(GREEN_POWER);
        }
        if (BATTERY.equals(ForgeRegistries.ITEMS.getKey(entity.m_21205_().m_41720_())) || BATTERY.equals(ForgeRegistries.ITEMS.getKey(entity.m_21206_().m_41720_()))) {
            powers.add(BATTERY_POWER);
        }
        return powers;
    }

    /** The server entity a client-level entity mirrors (same level, same id and UUID); otherwise the entity itself. */
    @SuppressWarnings("unchecked")
    public static <E extends Entity> E serverSide(E entity) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (!entity.m_9236_().f_46443_ || server == null) {
            return entity;
        }
        ServerLevel level = server.m_129880_(entity.m_9236_().m_46472_());
        Entity twin = level == null ? null : level.m_6815_(entity.m_19879_());
        return twin != null && twin.m_20148_().equals(entity.m_20148_()) ? (E) twin : entity;
    }

    public static DamageSource damage(Level level, ResourceKey<DamageType> type, Entity attacker) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type), attacker);
    }

    /** Every data/<ns>/<folder>/<name>.json on the classpath, by <ns>:<name> (the first root wins). */
    public static Map<ResourceLocation, JsonObject> data(String folder) {
        // The game loads these through data packs, where a higher pack overrides a lower one; here
        // files come straight off the classpath roots and an id already found is never replaced.
        Map<ResourceLocation, JsonObject> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            Enumeration<URL> roots = HostMods.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : jar.stream().toList()) {
                            if (entry.getName().startsWith("data/")) {
                                read(found, folder, entry.getName().substring(5), jar.getInputStream(entry));
                            }
                        }
                    }
                } else {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            read(found, folder, dir.relativize(file).toString().replace('\\', '/'), Files.newInputStream(file));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void read(Map<ResourceLocation, JsonObject> found, String folder, String path, InputStream stream) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            int slash = path.indexOf('/');
            String prefix = slash < 0 ? "" : path.substring(slash + 1);
            if (!prefix.startsWith(folder + "/") || !path.endsWith(".json")) {
                return;
            }
            String name = prefix.substring(folder.length() + 1, prefix.length() - 5);
            found.putIfAbsent(new ResourceLocation(path.substring(0, slash), name), JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    @SubscribeEvent
    public static void serverStarting(ServerStartingEvent event) {
        // In the game, damage types are data-driven and loaded from data packs with the world;
        // here the three the mods need are added at server start when absent, each with exhaustion
        // 0.1 and a message id built as namespace.path.
        Registry<DamageType> types = event.getServer().m_129783_().m_9598_().m_175515_(Registries.f_268580_);
        for (ResourceKey<DamageType> type : List.of(PalladiumDamageTypes.ENERGY_BEAM, OxygenApi.OXYGEN, TemperatureApi.TEMPERATURE)) {
            if (!types.containsKey(type.m_135782_())) {
                Registry.register(types, type.m_135782_(), new DamageType(type.m_135782_().m_135827_() + "." + type.m_135782_().m_135815_(), 0.1F));
            }
        }
    }

    /** Server side: powers and abilities tick, players' flight ticks, and every second Ad Astra's planet air and heat. */
    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (entity instanceof Player || entity.getPersistentData().m_128441_("palladium")) {
            PowerHandler.get(entity).tick();
        }
        if (entity instanceof PalladiumPlayerExtension player) {
            player.palladium$getFlightHandler().tick();
        }
        if (entity.f_19797_ % 20 == 0 && AdAstraData.getPlanet(level.m_46472_()) != null) {
            OxygenApi.API.entityTick(level, entity);
            TemperatureApi.API.entityTick(level, entity);
        }
    }

    /** Palladium keeps powers and properties, Curios the worn items, when a player is recreated (respawn). */
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        for (String key : List.of("palladium", "curios")) {
            CompoundTag old = event.getOriginal().getPersistentData();
            if (old.m_128441_(key)) {
                event.getEntity().getPersistentData().m_128365_(key, old.m_128469_(key).m_6426_());
            }
        }
    }

    /** The pack's command that the Manhunter bolt uses: lanterns emotion willpower remove <player> <amount>. */
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("lanterns").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("emotion").then(Commands.m_82127_("willpower").then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_()).then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                                .executes(context -> {
                                    ServerPlayer target = EntityArgument.m_91474_(context, "target");
                                    int value = Math.max(0, EntityPropertyHandler.get(target, WILLPOWER) - IntegerArgumentType.getInteger(context, "amount"));
                                    EntityPropertyHandler.set(target, WILLPOWER, value);
                                    return value;
                                })))))));
    }
}
