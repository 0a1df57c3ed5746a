// Stand-in for Minecraft 1.20.1's StructureStart: a placed structure, its start chunk and bounding box (the pieces themselves are not modelled; a start without a box is invalid).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    private final ChunkPos chunkPos;
    private final BoundingBox box;

    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox box) {
        this.chunkPos = chunkPos;
        this.box = box;
    }

    public ChunkPos m_163625_() {
        return chunkPos;
    }

    public boolean m_73603_() {
        return box != null;
    }

    public BoundingBox m_73601_() {
        if (box == null) {
            throw new IllegalStateException("Invalid structure start has no bounding box");
        }
        return box;
    }
}
