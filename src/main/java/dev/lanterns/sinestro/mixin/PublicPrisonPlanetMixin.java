/*
 * Makes Planet.isSpace return false for the Prison, Death Planet and Korugar dimensions, skipping
 * Ad Astra's own check for them; every other planet falls through to the original method.
 */
package dev.lanterns.sinestro.mixin;

import dev.lanterns.sinestro.Prison;
import dev.lanterns.sinestro.rescue.DeathPlanet;
import dev.lanterns.sinestro.story.Korugar;

import earth.terrarium.adastra.api.planets.Planet;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Planet.class, remap = false)
public abstract class PublicPrisonPlanetMixin {
    @Inject(method = "isSpace", at = @At("HEAD"), cancellable = true, remap = false)
    private void publicDestination(CallbackInfoReturnable<Boolean> result) {
        ResourceKey<Level> dimension = ((Planet) (Object) this).dimension();
        // ResourceKeys are interned, so identity comparison matches the three dimension keys;
        // setting the return value at HEAD cancels the original body.
        if (dimension == Prison.DIMENSION
                || dimension == DeathPlanet.DIMENSION
                || dimension == Korugar.DIMENSION) {
            result.setReturnValue(false);
        }
    }
}
