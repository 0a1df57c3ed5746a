// Stand-in for Ad Astra's OxygenApi: a planet without oxygen has none anywhere (no oxygen distributors here);
// elsewhere there is air. Its entity tick hurts those without oxygen.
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

public final class OxygenApi {
    public static final OxygenApi API = new OxygenApi();
    public static final ResourceKey<DamageType> OXYGEN = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("ad_astra", "oxygen"));

    private OxygenApi() {
    }

    public boolean hasOxygen(Level level, BlockPos pos) {
        Planet planet = AdAstraData.getPlanet(level.m_46472_());
        return planet == null || planet.oxygen();
    }

    /** An entity without oxygen (unless a listener says otherwise) takes 2 oxygen damage; creative/spectator players never. */
    public void entityTick(ServerLevel level, LivingEntity entity) {
        if (!AdAstraEvents.OxygenTickEvent.post(level, entity) || entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }
        if (!AdAstraEvents.EntityOxygenEvent.post(entity, hasOxygen(level, BlockPos.m_274446_(entity.m_146892_())))) {
            entity.m_6469_(HostMods.damage(level, OXYGEN, null), 2.0F);
        }
    }
}
