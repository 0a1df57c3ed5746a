// Stand-in for Palladium's DefaultPowerHolder: builds the ability instances of a power for an entity; their state
// lives in the given compound (part of the entity's persistent "palladium" data).
package net.threetag.palladium.power;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.power.ability.AbilityInstance;

public class DefaultPowerHolder implements IPowerHolder {
    private final Power power;
    private final LivingEntity entity;
    private final Map<String, AbilityInstance> abilities = new LinkedHashMap<>();

    public DefaultPowerHolder(Power power, LivingEntity entity, CompoundTag tag) {
        this.power = power;
        this.entity = entity;
        for (AbilityConfiguration configuration : power.getAbilities()) {
            abilities.put(configuration.getId(),
                    new AbilityInstance(configuration, this, PowerHandler.child(tag, configuration.getId())));
        }
    }

    @Override
    public Power getPower() {
        return power;
    }

    @Override
    public LivingEntity getEntity() {
        return entity;
    }

    @Override
    public Map<String, AbilityInstance> getAbilities() {
        return Collections.unmodifiableMap(abilities);
    }

    void tick() {
        for (AbilityInstance ability : abilities.values()) {
            ability.tick(entity, this);
        }
    }

    /** The power is lost: enabled abilities end (their last tick runs). */
    void remove() {
        for (AbilityInstance ability : abilities.values()) {
            ability.setEnabled(false);
        }
    }
}
