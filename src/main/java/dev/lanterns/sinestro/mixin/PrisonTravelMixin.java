/*
 * Applies server-side travel rules to Ad Astra's ModUtils for the Korugar, Prison and Death Planet
 * dimensions. canTeleportToPlanet is refused with a chat message while the player has not unlocked
 * the destination. During land, Prison and Korugar arrivals record a home and set a persistent
 * landing flag, and the arrival position is replaced for all three dimensions. The flags are
 * removed when land returns, so only code running inside that call sees them.
 */
package dev.lanterns.sinestro.mixin;

import dev.lanterns.sinestro.Prison;
import dev.lanterns.sinestro.Skills;
import dev.lanterns.sinestro.rescue.DeathPlanet;
import dev.lanterns.sinestro.rescue.RescueSites;
import dev.lanterns.sinestro.story.Korugar;
import dev.lanterns.sinestro.story.SinestroStory;

import earth.terrarium.adastra.api.planets.Planet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 900 is below the default of 1000, so this mixin is applied first and its HEAD checks
 * run before those of other mixins on ModUtils (AdAstraTravelMixin answers a ring traveller).
 */
@Mixin(targets = "earth.terrarium.adastra.common.utils.ModUtils", remap = false, priority = 900)
public abstract class PrisonTravelMixin {
    @Inject(method = "canTeleportToPlanet", at = @At("HEAD"), cancellable = true, remap = false)
    private static void gate(Player player, Planet planet,
            CallbackInfoReturnable<Boolean> result) {
        // Only ServerPlayer instances are checked, and any other Player passes through unchanged,
        // as do planets outside these three. The blocks set false without returning, but a planet
        // has a single dimension, so at most one message is sent.
        if (planet.dimension() == Korugar.DIMENSION
                && player instanceof ServerPlayer serverPlayer
                && !SinestroStory.unlocked(serverPlayer)) {
            Skills.message(serverPlayer,
                    "Korugar is locked. Speak to Ganthet on Oa and receive his transmission in the Overworld.");
            result.setReturnValue(false);
        }
        if (planet.dimension() == Prison.DIMENSION
                && player instanceof ServerPlayer serverPlayer && !Prison.unlocked(serverPlayer)) {
            Skills.message(serverPlayer, "Defeat Sinestro to unlock Spazkaban.");
            result.setReturnValue(false);
        }
        if (planet.dimension() == DeathPlanet.DIMENSION
                && player instanceof ServerPlayer serverPlayer && !DeathPlanet.unlocked(serverPlayer)) {
            Skills.message(serverPlayer,
                    "Attune a Death Planet Compass made with a Manhunter Core first.");
            result.setReturnValue(false);
        }
    }

    @Inject(method = "land", at = @At("HEAD"), remap = false)
    private static void remember(ServerPlayer player, ServerLevel destination, Vec3 at, CallbackInfo ci) {
        // rememberHome runs at the head of land, before its body, so the recorded home reflects
        // where the player was when landing started.
        if (destination.m_46472_() == Prison.DIMENSION) {
            Prison.rememberHome(player);
            player.getPersistentData().m_128379_("SinestroLanding", true);
        }
        if (destination.m_46472_() == Korugar.DIMENSION) {
            Korugar.rememberHome(player);
            player.getPersistentData().m_128379_("KorugarLanding", true);
        }
    }

    @Inject(method = "land", at = @At("RETURN"), remap = false)
    private static void clear(ServerPlayer player, ServerLevel destination, Vec3 at, CallbackInfo ci) {
        // Both flags are removed whatever the destination, so neither outlives a land call that
        // returns normally.
        player.getPersistentData().m_128473_("SinestroLanding");
        player.getPersistentData().m_128473_("KorugarLanding");
    }

    /**
     * Replaces land's position argument. argsOnly limits the target to the method's parameters,
     * and the same Vec3 arrives as both original and ignored.
     */
    @ModifyVariable(method = "land", at = @At("HEAD"), argsOnly = true, remap = false)
    private static Vec3 dock(Vec3 original, ServerPlayer player, ServerLevel destination, Vec3 ignored) {
        if (destination.m_46472_() == Korugar.DIMENSION) {
            return Korugar.arrival(destination);
        }
        if (destination.m_46472_() == DeathPlanet.DIMENSION) {
            return RescueSites.arrival(destination);
        }
        // Any dimension other than the three keeps Ad Astra's own position.
        if (destination.m_46472_() != Prison.DIMENSION) {
            return original;
        }
        // The Prison is built on every Prison landing before the fixed point is returned; 0.5 and
        // 20.5 centre the player on block x 0, z 20, at y 132.
        Prison.build(destination);
        return new Vec3(0.5D, 132.0D, 20.5D);
    }
}
