/*
 * Calls SmokeGogglesSlot.install on every InventoryMenu after its constructor returns, so the
 * menu's vanilla slots already exist when install receives the menu and its player.
 */
package dev.lanterns.machines.mixin;

import dev.lanterns.machines.SmokeGogglesSlot;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryMenu.class)
public abstract class SmokeGogglesPlacementMixin
{
	@Inject(method = "<init>", at = @At("RETURN"))
	private void smoke$slot(Inventory inventory, boolean active, Player player, CallbackInfo info)
	{
		SmokeGogglesSlot.install((InventoryMenu) (Object) this, player);
	}
}
