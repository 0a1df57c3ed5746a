// Stand-in for Ad Astra's ModUtils: the planet travel checks and the landing.
package earth.terrarium.adastra.common.utils;

import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.common.config.AdAstraConfig;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ModUtils {
    private ModUtils() {
    }

    /** A disabled planet is refused; otherwise only creative or spectator players may go (no rocket in this host). */
    public static boolean canTeleportToPlanet(Player player, Planet planet) {
        for (String entry : AdAstraConfig.disabledPlanets.split(",")) {
            if (entry.trim().equals(planet.dimension().m_135782_().toString())) {
                return false;
            }
        }
        return player.m_7500_() || player.m_5833_();
    }

    /** Closes the planets menu and puts the player at the given position of the destination level. */
    public static void land(ServerPlayer player, ServerLevel level, Vec3 position) {
        player.m_6915_();
        player.m_8999_(level, position.f_82479_, position.f_82480_, position.f_82481_, player.m_146908_(), player.m_146909_());
    }
}
