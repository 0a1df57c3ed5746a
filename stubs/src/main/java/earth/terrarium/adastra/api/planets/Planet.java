// Stand-in for Ad Astra's Planet: a planet's dimension, air and temperature, and its orbit dimension. A dimension
// without an orbit is itself a space (orbit) dimension.
package earth.terrarium.adastra.api.planets;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record Planet(ResourceKey<Level> dimension, boolean oxygen, short temperature, Optional<ResourceKey<Level>> orbit) {
    public boolean isSpace() {
        return orbit.isEmpty();
    }
}
