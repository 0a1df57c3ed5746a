// Stand-in for Palladium's Abilities registry: ability types by id (the "type" of an ability in a power's JSON).
package net.threetag.palladium.power.ability;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class Abilities {
    private static final Map<ResourceLocation, Ability> REGISTRY = new HashMap<>();
    /**
     * Only these five ability types are registered, so any other "type" in a power's JSON throws
     * here; Palladium registers many more types.
     */
    public static final Supplier<Ability> RESTRICT_SLOTS = register(id("restrict_slots"), new RestrictSlotsAbility());
    public static final Supplier<Ability> FLIGHT = register(id("flight"), new FlightAbility());

    static {
        register(id("dummy"), new Ability());
        register(id("animation_timer"), new AnimationTimerAbility());
        register(id("energy_beam"), new EnergyBeamAbility());
    }

    private Abilities() {
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("palladium", path);
    }

    public static Supplier<Ability> register(ResourceLocation id, Ability ability) {
        REGISTRY.put(id, ability);
        return () -> ability;
    }

    public static Ability get(ResourceLocation id) {
        Ability ability = REGISTRY.get(id);
        if (ability == null) {
            throw new IllegalArgumentException("Unknown ability type " + id);
        }
        return ability;
    }
}
