/*
 * Links this mod to Ad Astra so that players who pass LanternSpaceTravel.eligible are treated as
 * having oxygen and are answered false by the oxygen and temperature tick callbacks. It also
 * registers LanternSpaceTravel's static Forge handlers and opens Ad Astra's planets menu.
 */
package dev.lanterns.machines;

import earth.terrarium.adastra.api.events.AdAstraEvents;
import earth.terrarium.adastra.common.menus.base.PlanetsMenuProvider;
import earth.terrarium.botarium.common.menu.MenuHooks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;

public final class AdAstraCompat {
    private AdAstraCompat() {}

    private static boolean protectedEntity(Entity entity) {
        return entity instanceof ServerPlayer player
                && LanternSpaceTravel.eligible(player);
    }

    public static void register() {
        // The incoming oxygen value is ORed, so eligibility can add oxygen but never remove it.
        // Each tick callback returns the negation, so only protected players get false.
        AdAstraEvents.EntityOxygenEvent.register((entity, oxygen)
                -> oxygen || protectedEntity(entity));
        AdAstraEvents.OxygenTickEvent.register((level, entity)
                -> !protectedEntity(entity));
        AdAstraEvents.TemperatureTickEvent.register((level, entity)
                -> !protectedEntity(entity));
        AdAstraEvents.HotTemperatureTickEvent.register((level, entity)
                -> !protectedEntity(entity));
        AdAstraEvents.ColdTemperatureTickEvent.register((level, entity)
                -> !protectedEntity(entity));
        // Passing a class object makes Forge register its static @SubscribeEvent methods.
        MinecraftForge.EVENT_BUS.register(LanternSpaceTravel.class);
    }

    public static void openPlanets(ServerPlayer player) {
        MenuHooks.openMenu(player, new PlanetsMenuProvider());
    }
}
