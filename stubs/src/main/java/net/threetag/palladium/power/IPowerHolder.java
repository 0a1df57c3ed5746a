// Stand-in for Palladium's IPowerHolder: one power held by one entity, with that entity's ability instances.
package net.threetag.palladium.power;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;

public interface IPowerHolder {
    Power getPower();

    LivingEntity getEntity();

    /** Ability instances by ability id, in the power's order. */
    Map<String, AbilityInstance> getAbilities();
}
