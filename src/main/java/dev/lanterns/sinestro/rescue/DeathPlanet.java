/*
 * Gates travel into the Death Planet dimension: each dimension-change event for a server player is
 * checked against that player's unlock in the per-server rescue record, and the trip is cancelled
 * with a hint until the compass has been attuned.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.sinestro.Skills;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Blocks players from travelling to the Death Planet until they have attuned a compass. */
public final class DeathPlanet {

    /**
     * Compared by identity in the travel handler, which holds because resource keys with the same
     * registry and location are interned.
     */
    public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("lanterns_boss", "death_planet"));

    private DeathPlanet() {
    }

    public static boolean unlocked(ServerPlayer player) {
        return RescueRecord.get(player.f_8924_).unlocked(player.m_20148_());
    }

    @SubscribeEvent
    public static void travel(EntityTravelToDimensionEvent event) {
        // Non-player entities, and players heading to any other dimension, pass through untouched.
        if (event.getDimension() == DIMENSION
                && event.getEntity() instanceof ServerPlayer player && !unlocked(player)) {
            event.setCanceled(true);
            Skills.message(player, "Attune a Death Planet Compass made with a Manhunter Core first.");
        }
    }
}
