/*
 * Runs at the head of firstTick in a class from another mod, and @Pseudo lets loading go on if
 * that class is absent. The unknown parameter types are taken as plain Object through @Coerce.
 */
package dev.lanterns.manhunter.mixin;

import dev.lanterns.manhunter.ScanEncounter;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.foi1ys_lanterns.ability.AbilityList", remap = false)
public abstract class ScanAbilityMixin {
    @Inject(method = "firstTick", at = @At("HEAD"), cancellable = true, remap = false)
    private void manhunter$scan(LivingEntity entity, @Coerce Object ability, @Coerce Object holder, boolean enabled, CallbackInfo callback) {
        // Only enabled calls for a server player are passed on, and a true result from
        // ScanEncounter.handle cancels the rest of firstTick.
        if (enabled && entity instanceof ServerPlayer player && ScanEncounter.handle(player)) {
            callback.cancel();
        }
    }
}
