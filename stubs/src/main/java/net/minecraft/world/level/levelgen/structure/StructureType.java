// Stand-in for Minecraft 1.20.1's StructureType: the codec that builds a structure of one kind from JSON.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

public interface StructureType<S extends Structure> {
    StructureType<JigsawStructure> JIGSAW = Registry.register(BuiltInRegistries.STRUCTURE_TYPE, new ResourceLocation("jigsaw"),
            () -> JigsawStructure.CODEC);

    Codec<S> codec();
}
