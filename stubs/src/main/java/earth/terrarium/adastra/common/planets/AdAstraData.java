// Stand-in for Ad Astra's AdAstraData: the planets, read from the classpath's data/<ns>/planets/<name>.json
// ({"dimension", "oxygen", "temperature", "orbit"}), ordered by dimension id.
package earth.terrarium.adastra.common.planets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonObject;

import earth.terrarium.adastra.api.planets.Planet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import standin.HostMods;

public final class AdAstraData {
    private static List<Planet> planets;

    private AdAstraData() {
    }

    public static synchronized List<Planet> planets() {
        if (planets == null) {
            List<Planet> loaded = new ArrayList<>();
            for (JsonObject json : HostMods.data("planets").values()) {
                loaded.add(new Planet(dimension(json.get("dimension").getAsString()), json.get("oxygen").getAsBoolean(),
                        json.get("temperature").getAsShort(),
                        json.has("orbit") ? Optional.of(dimension(json.get("orbit").getAsString())) : Optional.empty()));
            }
            loaded.sort(Comparator.comparing(planet -> planet.dimension().m_135782_().toString()));
            planets = List.copyOf(loaded);
        }
        return planets;
    }

    public static Planet getPlanet(ResourceKey<Level> dimension) {
        for (Planet planet : planets()) {
            if (planet.dimension() == dimension) {
                return planet;
            }
        }
        return null;
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id));
    }
}
