/*
 * Connects John to Ad Astra's life support: while his ring is usable he counts as breathing and is
 * exempted from oxygen and temperature ticks. register is queued from common setup only when Ad
 * Astra is loaded, and habitable answers separately for a block position, needing both oxygen and
 * a liveable temperature.
 */
package dev.lanterns.companion;

import earth.terrarium.adastra.api.events.AdAstraEvents;
import earth.terrarium.adastra.api.systems.OxygenApi;
import earth.terrarium.adastra.api.systems.TemperatureApi;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class SpaceCompat {
    private static boolean protectedEntity(Entity entity) {
        // Any other entity, or John without a usable ring, is unprotected.
        return entity instanceof JohnEntity john && john.ringUsable();
    }

    public static void register() {
        // An entity that already has oxygen keeps it; protection only turns false into true.
        AdAstraEvents.EntityOxygenEvent.register((entity, oxygen) -> oxygen || protectedEntity(entity));
        // Each tick hook returns false for a protected entity and true for every other.
        AdAstraEvents.OxygenTickEvent.register((level, entity) -> !protectedEntity(entity));
        AdAstraEvents.TemperatureTickEvent.register((level, entity) -> !protectedEntity(entity));
        AdAstraEvents.HotTemperatureTickEvent.register((level, entity) -> !protectedEntity(entity));
        AdAstraEvents.ColdTemperatureTickEvent.register((level, entity) -> !protectedEntity(entity));
    }

    public static boolean habitable(ServerLevel level, BlockPos pos) {
        return OxygenApi.API.hasOxygen(level, pos) && TemperatureApi.API.isLiveable(level, pos);
    }
}
