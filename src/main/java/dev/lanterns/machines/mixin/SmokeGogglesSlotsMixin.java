/*
 * Edits the slot list that RestrictSlotsAbility.tick reads from its ability instance. For a
 * restrict_slots ability that RingSuppression.green marks, and only while RingSuppression.goggles
 * holds for the entity, the HEAD slot is removed, so tick no longer sees it among the restricted
 * slots.
 */
package dev.lanterns.machines.mixin;

import dev.lanterns.machines.RingSuppression;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.RestrictSlotsAbility;
import net.threetag.palladium.util.PlayerSlot;
import net.threetag.palladium.util.property.PalladiumProperty;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = RestrictSlotsAbility.class, remap = false)
public abstract class SmokeGogglesSlotsMixin
{
	@Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/threetag/palladium/power/ability/AbilityInstance;getProperty(Lnet/threetag/palladium/util/property/PalladiumProperty;)Ljava/lang/Object;"), remap = false)
	private Object smoke$slots(AbilityInstance instance, PalladiumProperty<?> property, LivingEntity entity, AbilityInstance source, IPowerHolder holder, boolean active)
	{
		var value = instance.getProperty(property);
		// Any other property, ability id or entity gets the stored value back unchanged, so the
		// cast below only ever runs on the SLOTS list.
		if (property != RestrictSlotsAbility.SLOTS || !RingSuppression.green(instance)
				|| !instance.getConfiguration().getId().equals("restrict_slots")
				|| !RingSuppression.goggles(entity)) return value;
		var slots = (List<PlayerSlot>) value;
		// This builds a new list; the stored property value itself is not modified.
		return slots.stream().filter(slot -> slot.getEquipmentSlot() != EquipmentSlot.HEAD).toList();
	}
}
