// Stand-in for Minecraft 1.20.1's ChunkAccess: a chunk column's position, sections and structure starts/references.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    private final Map<Structure, StructureStart> starts = new HashMap<>();
    private final Map<Structure, Set<Long>> references = new HashMap<>();

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos m_7697_() {
        return chunkPos;
    }

    public abstract LevelChunkSection[] m_7103_();

    public LevelChunkSection m_183278_(int index) {
        return m_7103_()[index];
    }

    public StructureStart m_213652_(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        // Minecraft also marks the chunk unsaved when a start or reference is stored; no such flag
        // exists here.
        starts.put(structure, start);
    }

    // Vanilla returns a fastutil LongSet; a Set<Long> serves the same loops.
    public Set<Long> m_213649_(Structure structure) {
        return references.getOrDefault(structure, Set.of());
    }

    public void addReferenceForStructure(Structure structure, long startChunk) {
        references.computeIfAbsent(structure, s -> new LinkedHashSet<>()).add(startChunk);
    }
}
