// Stand-in for Minecraft 1.20.1's LevelStorageSource: reading the summary of a world's level.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public class LevelStorageSource {
    private LevelStorageSource() {
    }

    public static Tag m_230836_(Path file) throws IOException {
        return Files.isRegularFile(file) ? NbtIo.readCompressed(file.toFile()) : null;
    }
}
