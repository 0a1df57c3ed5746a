/*
 * Keeps Palladium abilities inactive while RingSuppression says so, using three hooks on
 * AbilityInstance. The enabling-condition check is forced to false. Each tick clears the held key
 * and the activation timer. Key presses are dropped entirely for abilities that
 * RingSuppression.green marks while RingSuppression.active holds for the entity.
 */
package dev.lanterns.machines.mixin;

import dev.lanterns.machines.RingSuppression;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.AbilityInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbilityInstance.class, remap = false)
public abstract class SmokeAbilityMixin
{
	@Inject(method = "evaluateConditions", at = @At("HEAD"), cancellable = true, remap = false)
	private void smoke$enable(List<Condition> conditions, LivingEntity entity, CallbackInfoReturnable<Boolean> result)
	{
		var self = (AbilityInstance) (Object) this;
		// The reference comparison limits the override to the configuration's enabling-condition
		// list; any other condition list passed here is evaluated normally.
		if (conditions == self.getConfiguration().getEnablingConditions() && RingSuppression.blocks(entity, self)) result.setReturnValue(false);
	}

	@Inject(method = "tick", at = @At("HEAD"), remap = false)
	private void smoke$release(LivingEntity entity, IPowerHolder holder, CallbackInfo info)
	{
		var self = (AbilityInstance) (Object) this;
		if (RingSuppression.blocks(entity, self))
		{
			// Both are reset on every tick, so a key already held when blocking starts cannot keep
			// the activation going.
			self.keyPressed = false;
			self.activationTimer = 0;
		}
	}

	@Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true, remap = false)
	private void smoke$input(LivingEntity entity, boolean pressed, CallbackInfo info)
	{
		var self = (AbilityInstance) (Object) this;
		if (RingSuppression.green(self) && RingSuppression.active(entity)) info.cancel();
	}
}
