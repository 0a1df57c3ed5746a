/*
 * Decides the result of ModUtils.canTeleportToPlanet before its own logic runs, but only for a
 * ServerPlayer that LanternSpaceTravel.ownsMenu accepts; any other player falls through to the
 * original check.
 */
package dev.lanterns.machines.mixin;

import dev.lanterns.machines.LanternSpaceTravel;

import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.common.config.AdAstraConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "earth.terrarium.adastra.common.utils.ModUtils", remap = false)
public abstract class AdAstraTravelMixin
{
	@Inject(method = "canTeleportToPlanet", at = @At("HEAD"), cancellable = true, remap = false)
	private static void lanternTravel(Player player, Planet destination, CallbackInfoReturnable<Boolean> result)
	{
		if (player instanceof ServerPlayer serverPlayer && LanternSpaceTravel.ownsMenu(serverPlayer))
		{
			// The list is split on commas and each entry trimmed, so "a, b" still matches "b". A
			// match refuses travel before the level lookup runs.
			for (String entry : AdAstraConfig.disabledPlanets.split(","))
			{
				if (entry.trim().equals(destination.dimension().m_135782_().toString()))
				{
					result.setReturnValue(false);
					return;
				}
			}
			// If no entry matched, travel is allowed only when the f_8924_ lookup for the
			// destination dimension returns non-null.
			result.setReturnValue(serverPlayer.f_8924_.m_129880_(destination.dimension()) != null);
		}
	}
}
