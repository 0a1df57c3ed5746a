/*
 * Raises the 4.0 constant in Camera.setup to 16.0 while the camera entity's m_20202_ result is a
 * MechaEntity, and keeps the original value otherwise.
 */
package dev.lanterns.machines.mixin;

import dev.lanterns.machines.MechaEntity;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(Camera.class)
public abstract class MechaCameraMixin
{
	@ModifyConstant(method = "setup", constant = @Constant(doubleValue = 4.0))
	private double titanChaseDistance(double original)
	{
		// A null camera entity also keeps the original constant.
		Entity entity = ((Camera) (Object) this).m_90592_();
		return entity != null && entity.m_20202_() instanceof MechaEntity ? 16.0 : original;
	}
}
