// Stand-in for Minecraft 1.20.1's Structure: a data-driven structure kind (created from its data/<ns>/worldgen/structure/<name>.json by its type's codec) that may find a generation point in a chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Function;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;

public abstract class Structure {
    protected Structure(StructureSettings settings) {
    }

    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return json -> factory.apply(new StructureSettings());
    }

    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    public abstract StructureType<?> m_213658_();

    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return m_214086_(context);
    }

    // Vanilla's settings (biomes, spawn overrides, terrain adaptation) matter only to world generation.
    public record StructureSettings() {
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
    }

    public record GenerationStub(BlockPos position) {
    }
}
