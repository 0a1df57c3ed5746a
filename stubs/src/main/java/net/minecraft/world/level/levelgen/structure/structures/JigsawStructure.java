// Stand-in for Minecraft 1.20.1's JigsawStructure (villages and the like); this stand-in generates no terrain features, so it never finds a generation point by itself.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class JigsawStructure extends Structure {
    public static final Codec<JigsawStructure> CODEC = m_226607_(JigsawStructure::new);

    public JigsawStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        return Optional.empty();
    }

    @Override
    public StructureType<?> m_213658_() {
        return StructureType.JIGSAW;
    }
}
