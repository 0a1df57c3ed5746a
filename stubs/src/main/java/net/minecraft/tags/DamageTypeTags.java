// Stand-in for Minecraft 1.20.1's DamageTypeTags: the damage type tag keys the project reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268738_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("bypasses_invulnerability"));
}
