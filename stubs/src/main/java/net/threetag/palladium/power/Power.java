// Stand-in for Palladium's Power: an id and its ability configurations, loaded from the classpath's
// data/<ns>/palladium/powers/<name>.json (the content packs' powers).
package net.threetag.palladium.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import standin.HostMods;

public class Power {
    private static Map<ResourceLocation, Power> powers;
    private final ResourceLocation id;
    private final List<AbilityConfiguration> abilities;

    public Power(ResourceLocation id, List<AbilityConfiguration> abilities) {
        this.id = id;
        this.abilities = abilities;
    }

    public static synchronized Power get(ResourceLocation id) {
        // The map is built on the first call only and never rebuilt, so later data changes go
        // unseen here; Palladium reloads its powers along with the data packs.
        if (powers == null) {
            powers = new HashMap<>();
            HostMods.data("palladium/powers").forEach((powerId, json) -> {
                List<AbilityConfiguration> abilities = new ArrayList<>();
                JsonObject list = json.getAsJsonObject("abilities");
                for (String key : list.keySet()) {
                    abilities.add(AbilityConfiguration.parse(key, list.getAsJsonObject(key)));
                }
                powers.put(powerId, new Power(powerId, abilities));
            });
        }
        return powers.get(id);
    }

    public ResourceLocation getId() {
        return id;
    }

    public List<AbilityConfiguration> getAbilities() {
        return abilities;
    }
}
