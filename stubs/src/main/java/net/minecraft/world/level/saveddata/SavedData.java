// Stand-in for Minecraft 1.20.1's SavedData: per-level data written to data/<name>.dat when dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void save(File file) {
        if (!dirty) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            // Minecraft logs the failure and still clears the dirty flag; this throws and leaves
            // data dirty.
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        setDirty(false);
    }
}
