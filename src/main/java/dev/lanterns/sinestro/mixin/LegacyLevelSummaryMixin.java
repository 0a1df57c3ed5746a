/*
 * Runs NamespaceMigration.migrate on the tag from LevelStorageSource.readLightweightData before
 * the caller receives it.
 */
package dev.lanterns.sinestro.mixin;

import dev.lanterns.sinestro.NamespaceMigration;

import net.minecraft.nbt.Tag;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelStorageSource.class)
public abstract class LegacyLevelSummaryMixin {
    @Inject(method = {"readLightweightData", "m_230836_"}, remap = false, at = @At("RETURN"))
    private static void migrate(CallbackInfoReturnable<Tag> result) {
        // A null result is skipped. The return value is never replaced, so migrate takes effect
        // only by changing the tag in place.
        if (result.getReturnValue() != null) {
            NamespaceMigration.migrate(result.getReturnValue());
        }
    }
}
