// Stand-in for Palladium's Ability: an ability type (its properties and what it does each tick, on enable and on
// disable). The base type does nothing itself (Palladium's dummy ability); the pack's scripts react to its state.
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.PalladiumProperty;

public class Ability {
    /** Abilities hidden in the bar get no ability key. */
    public static final PalladiumProperty<Boolean> HIDDEN_IN_BAR = PalladiumProperty.bool("hidden_in_bar", false);
    private final List<PalladiumProperty<?>> properties = new ArrayList<>(List.of(HIDDEN_IN_BAR));

    public Ability(PalladiumProperty<?>... properties) {
        this.properties.addAll(List.of(properties));
    }

    public List<PalladiumProperty<?>> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
    }

    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
    }

    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
    }
}
