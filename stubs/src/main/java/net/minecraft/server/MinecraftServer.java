// Stand-in for Minecraft 1.20.1's MinecraftServer (the integrated server): its levels (the flat overworld plus every data/<ns>/dimension/<name>.json on the classpath), registries, level data, scoreboard, players, commands, ticking and saving.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer extends ReentrantBlockableEventLoop<Runnable> {
    private final Path worldDir;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final LevelData levelData = new LevelData();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        super("Server");
        this.worldDir = worldDir;
        MappedRegistry<DimensionType> dimensionTypes = registryAccess.add(new MappedRegistry<>(Registries.DIMENSION_TYPE));
        DamageTypes.bootstrap(registryAccess.add(new MappedRegistry<>(Registries.f_268580_)));
        MappedRegistry<Structure> structures = registryAccess.add(new MappedRegistry<>(Registries.f_256944_));
        Map<ResourceLocation, JsonObject> typeJson = readData("dimension_type");
        if (!typeJson.containsKey(new ResourceLocation("overworld"))) {
            Registry.register(dimensionTypes, new ResourceLocation("overworld"), DimensionType.OVERWORLD);
        }
        typeJson.forEach((id, json) -> Registry.register(dimensionTypes, id, DimensionType.fromJson(json)));
        readData("worldgen/structure").forEach((id, json) -> {
            StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.get(new ResourceLocation(json.get("type").getAsString()));
            if (type == null) {
                throw new IllegalStateException("Unknown structure type in structure " + id + ": " + json.get("type"));
            }
            Registry.register(structures, id, type.codec().parse(json));
        });
        boolean loaded = loadLevelData();
        this.playerList = new PlayerList(this, worldDir.resolve("playerdata"));

        // In this stub the overworld is always flat, built from 128 fixed layers, whereas
        // Minecraft generates it from the dimension's generator settings.
        List<BlockState> flat = new ArrayList<>();
        flat.add(Blocks.f_50752_.m_49966_());
        flat.addAll(Collections.nCopies(126, Blocks.f_50069_.m_49966_()));
        flat.add(Blocks.f_50440_.m_49966_());
        createLevel(Level.f_46428_, DimensionType.OVERWORLD, flat);
        readData("dimension").forEach((id, json) -> {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            if (key != Level.f_46428_) {
                DimensionType type = dimensionTypes.get(new ResourceLocation(json.get("type").getAsString()));
                if (type == null) {
                    throw new IllegalStateException("Unknown dimension type in dimension " + id + ": " + json.get("type"));
                }
                createLevel(key, type, flatLayers(json));
            }
        });
        if (!loaded) {
            // A new world spawns on the top block over column 0,0 here, where Minecraft searches
            // the generated terrain for a suitable spawn position.
            levelData.setSpawn(new BlockPos(0, m_129783_().m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0));
        }
    }

    private void createLevel(ResourceKey<Level> key, DimensionType type, List<BlockState> layers) {
        levels.put(key, new ServerLevel(this, key, type, layers, levelData, worldDir));
    }

    // Vanilla's flat generator settings: {"generator": {"type": "minecraft:flat", "settings": {"layers": [{"block":
    // id, "height": n}, ...]}}} from the bottom up; any other generator gives an empty (all air) dimension.
    private static List<BlockState> flatLayers(JsonObject dimension) {
        List<BlockState> layers = new ArrayList<>();
        JsonObject generator = dimension.has("generator") ? dimension.getAsJsonObject("generator") : null;
        if (generator != null && new ResourceLocation(generator.get("type").getAsString()).equals(new ResourceLocation("flat"))) {
            for (JsonElement layer : generator.getAsJsonObject("settings").getAsJsonArray("layers")) {
                JsonObject entry = layer.getAsJsonObject();
                BlockState state = BuiltInRegistries.f_256975_.get(new ResourceLocation(entry.get("block").getAsString())).m_49966_();
                layers.addAll(Collections.nCopies(entry.get("height").getAsInt(), state));
            }
        }
        return layers;
    }

    // level.dat is read through LevelStorageSource's summary reader, so its mixins see the data too.
    private boolean loadLevelData() {
        try {
            Tag root = LevelStorageSource.m_230836_(worldDir.resolve("level.dat"));
            if (root instanceof CompoundTag tag) {
                levelData.load(tag.m_128469_("Data"));
                return true;
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read level.dat of " + worldDir, e);
        }
    }

    // Every data/<ns>/<dir>/<path>.json of every classpath root, by ns:path.
    private static Map<ResourceLocation, JsonObject> readData(String dir) {
        // Files are read straight from every classpath data root. Enabled data packs and their
        // order play no part, unlike Minecraft's resource manager. When two roots supply the same
        // id, the one read later replaces the earlier.
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        ResourceLocation id = dataId(entry.getName(), dir);
                        if (id != null) {
                            try (Reader reader = new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8)) {
                                found.put(id, JsonParser.parseReader(reader).getAsJsonObject());
                            }
                        }
                    }
                } else {
                    Path base = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            ResourceLocation id = dataId("data/" + base.relativize(file).toString().replace('\\', '/'), dir);
                            if (id != null) {
                                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                    found.put(id, JsonParser.parseReader(reader).getAsJsonObject());
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read data/*/" + dir, e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static ResourceLocation dataId(String path, String dir) {
        String[] parts = path.split("/", 3);
        String prefix = dir + "/";
        if (parts.length < 3 || !parts[0].equals("data") || !parts[2].startsWith(prefix) || !parts[2].endsWith(".json")) {
            return null;
        }
        return new ResourceLocation(parts[1], parts[2].substring(prefix.length(), parts[2].length() - 5));
    }

    /**
     * This stub always reports time left to the tick events and levels. It also does no autosave,
     * network or player-list ticking, all of which Minecraft's server tick includes.
     */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        runAllTasks();
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.tick(() -> true);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
        }
        playerList.saveAll();
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", levelData.createTag());
        try {
            Files.createDirectories(worldDir);
            // level.dat is overwritten in place in this stub. Minecraft writes a temporary file
            // first and keeps the previous copy as level.dat_old.
            NbtIo.writeCompressed(root, worldDir.resolve("level.dat").toFile());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save level.dat of " + worldDir, e);
        }
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public ServerScoreboard m_129896_() {
        return scoreboard;
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public int m_129921_() {
        return tickCount;
    }

    public int m_129944_(GameProfile profile) {
        return playerList.getOpLevel(profile);
    }

    public Path getWorldPath() {
        return worldDir;
    }
}
