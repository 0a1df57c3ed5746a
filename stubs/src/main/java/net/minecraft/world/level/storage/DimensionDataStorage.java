// Stand-in for Minecraft 1.20.1's DimensionDataStorage: the SavedData of one level, cached by name and kept in <dimension folder>/data/<name>.dat (read back through NbtIo).
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = get(loader, name);
        if (data == null) {
            data = factory.get();
            cache.put(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> loader, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            File file = getDataFile(name);
            if (file.exists()) {
                try {
                    // Reads the data tag as stored; Minecraft first upgrades it from its
                    // DataVersion with the data fixer.
                    cached = loader.apply(NbtIo.readCompressed(file).m_128469_("data"));
                } catch (IOException e) {
                    // Minecraft logs a load failure and treats the data as absent; here it throws.
                    throw new UncheckedIOException("Could not load data " + file, e);
                }
            }
            cache.put(name, cached);
        }
        return (T) cached;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data != null) {
                data.save(getDataFile(name));
            }
        });
    }

    // Forgets every loaded data so the next get reads the files again (the host's reloadData()).
    public void clearCache() {
        cache.clear();
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }
}
