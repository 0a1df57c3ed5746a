// Stand-in for Ad Astra's TemperatureApi: a planet's temperature everywhere on it (20 elsewhere); liveable from -50
// to 70. Its entity tick hurts those in heat or cold.
package earth.terrarium.adastra.api.systems;

import earth.terrarium.adastra.api.events.AdAstraEvents;
import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.common.planets.AdAstraData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import standin.HostMods;

public final class TemperatureApi {
    public static final TemperatureApi API = new TemperatureApi();
    public static final ResourceKey<DamageType> TEMPERATURE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("ad_astra", "temperature"));
    private static final short MIN_LIVEABLE = -50;
    private static final short MAX_LIVEABLE = 70;

    private TemperatureApi() {
    }

    private short getTemperature(Level level) {
        Planet planet = AdAstraData.getPlanet(level.m_46472_());
        return planet == null ? 20 : planet.temperature();
    }

    public boolean isLiveable(Level level, BlockPos pos) {
        short temperature = getTemperature(level);
        return temperature >= MIN_LIVEABLE && temperature <= MAX_LIVEABLE;
    }

    /** Heat or cold (unless a listener spares the entity) deals 2 temperature damage; creative/spectator players never. */
    public void entityTick(ServerLevel level, LivingEntity entity) {
        if (!AdAstraEvents.TemperatureTickEvent.post(level, entity) || entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }
        short temperature = getTemperature(level);
        boolean hurt = temperature > MAX_LIVEABLE ? AdAstraEvents.HotTemperatureTickEvent.post(level, entity)
                : temperature < MIN_LIVEABLE && AdAstraEvents.ColdTemperatureTickEvent.post(level, entity);
        if (hurt) {
            entity.m_6469_(HostMods.damage(level, TEMPERATURE, null), 2.0F);
        }
    }
}
