// Stand-in for Palladium's PalladiumDamageTypes: its damage type keys (registered by HostMods on server start).
package net.threetag.palladium.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class PalladiumDamageTypes {
    public static final ResourceKey<DamageType> ENERGY_BEAM =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("palladium", "energy_beam"));

    private PalladiumDamageTypes() {
    }
}
