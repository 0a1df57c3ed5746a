// Stand-in for Palladium's FlightAbility: while enabled, the entity may fly (FlightHandler), posed as its
// animation_type says.
package net.threetag.palladium.power.ability;

import java.util.Locale;

import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.util.property.PalladiumProperty;

public class FlightAbility extends Ability {
    public static final PalladiumProperty<FlightHandler.FlightAnimationType> ANIMATION_TYPE = new PalladiumProperty<>(
            "animation_type", FlightHandler.FlightAnimationType.NORMAL,
            json -> FlightHandler.FlightAnimationType.valueOf(json.getAsString().toUpperCase(Locale.ROOT)));

    public FlightAbility() {
        super(ANIMATION_TYPE);
    }
}
