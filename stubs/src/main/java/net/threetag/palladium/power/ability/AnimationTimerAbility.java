// Stand-in for Palladium's AnimationTimerAbility: a timer value that counts up to max_value while the ability is
// enabled and back down to start_value while it is not.
package net.threetag.palladium.power.ability;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.PalladiumProperty;

public class AnimationTimerAbility extends Ability {
    public static final PalladiumProperty<Integer> START_VALUE = PalladiumProperty.integer("start_value", 0);
    public static final PalladiumProperty<Integer> MAX_VALUE = PalladiumProperty.integer("max_value", 20);
    public static final PalladiumProperty<Integer> VALUE = PalladiumProperty.integer("value", 0);

    public AnimationTimerAbility() {
        super(START_VALUE, MAX_VALUE, VALUE);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        int value = entry.getProperty(VALUE);
        if (enabled && value < entry.getProperty(MAX_VALUE)) {
            entry.setProperty(VALUE, value + 1);
        } else if (!enabled && value > entry.getProperty(START_VALUE)) {
            entry.setProperty(VALUE, value - 1);
        }
    }
}
