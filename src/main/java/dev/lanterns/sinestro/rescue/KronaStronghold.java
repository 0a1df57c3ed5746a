/*
 * Declares a structure type for Krona's stronghold whose generation step always yields nothing, so
 * it exists only as a registered type and key. It also offers a static lookup of where the prison
 * stands, read from the server-wide RescueRecord: the recorded prison base once the "prison" site
 * is marked built, else fixed coordinates from RescueSites at height 0.
 */
package dev.lanterns.sinestro.rescue;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

// Krona's stronghold as a structure; it never generates on its own.
public final class KronaStronghold extends Structure {
    public static final ResourceKey<Structure> KEY = ResourceKey.m_135785_(Registries.f_256944_,
            new ResourceLocation("lanterns_boss:krona_stronghold"));
    public static final Codec<KronaStronghold> CODEC = m_226607_(KronaStronghold::new);
    public static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.f_256938_, "lanterns_boss");
    /**
     * The outer supplier is called at registration; the inner lambda is the StructureType itself,
     * and all it does is hand back CODEC.
     */
    public static final RegistryObject<StructureType<KronaStronghold>> TYPE =
            TYPES.register("krona_stronghold", () -> () -> CODEC);

    public KronaStronghold(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        // An empty result means no generation point is ever found, so world generation never
        // places this structure.
        return Optional.empty();
    }

    @Override
    public StructureType<?> m_213658_() {
        return TYPE.get();
    }

    // A fixed fallback site, replaced by the recorded prison base once the prison is built.
    public static BlockPos position(ServerLevel level) {
        RescueRecord record = RescueRecord.get(level.m_7654_());
        // The record is fetched on every call, so a prison built later is picked up without
        // caching; until then the answer is the fixed fallback.
        return record.builtSites.contains("prison")
                ? record.prisonBase : new BlockPos(RescueSites.PRISON_X, 0, RescueSites.PRISON_Z);
    }
}
