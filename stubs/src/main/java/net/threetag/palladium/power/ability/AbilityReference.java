// Stand-in for Palladium's AbilityReference: names one ability of one power, to find it on an entity.
package net.threetag.palladium.power.ability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public record AbilityReference(ResourceLocation powerId, String abilityKey) {
    public AbilityInstance getEntry(LivingEntity entity) {
        return AbilityUtil.getEntry(entity, powerId, abilityKey);
    }
}
