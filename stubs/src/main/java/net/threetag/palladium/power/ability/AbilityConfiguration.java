// Stand-in for Palladium's AbilityConfiguration: one ability of a power as configured in the power's JSON (id,
// type, property values, enabling conditions).
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.util.property.PalladiumProperty;

public class AbilityConfiguration {
    private final String id;
    private final Ability ability;
    private final Map<PalladiumProperty<?>, Object> values;
    private final List<Condition> enablingConditions;

    public AbilityConfiguration(String id, Ability ability, Map<PalladiumProperty<?>, Object> values, List<Condition> enablingConditions) {
        this.id = id;
        this.ability = ability;
        this.values = values;
        this.enablingConditions = enablingConditions;
    }

    public static AbilityConfiguration parse(String id, JsonObject json) {
        Ability ability = Abilities.get(new ResourceLocation(json.get("type").getAsString()));
        Map<PalladiumProperty<?>, Object> values = new HashMap<>();
        for (PalladiumProperty<?> property : ability.getProperties()) {
            if (json.has(property.getKey())) {
                values.put(property, property.parse(json.get(property.getKey())));
            }
        }
        List<Condition> enabling = new ArrayList<>();
        // Only the "enabling" list under "conditions" is read; Palladium abilities also take
        // unlocking conditions, which this stub drops without notice.
        if (json.has("conditions")) {
            for (JsonElement condition : json.getAsJsonObject("conditions").getAsJsonArray("enabling")) {
                enabling.add(Condition.parse(condition.getAsJsonObject()));
            }
        }
        return new AbilityConfiguration(id, ability, values, List.copyOf(enabling));
    }

    public String getId() {
        return id;
    }

    public Ability getAbility() {
        return ability;
    }

    public List<Condition> getEnablingConditions() {
        return enablingConditions;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(PalladiumProperty<T> property) {
        return values.containsKey(property) ? (T) values.get(property) : property.getDefault();
    }
}
