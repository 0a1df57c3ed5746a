/*
 * Lets NamespaceMigration choose the save folder for each dimension. After DimensionType computes
 * the folder, the key's m_135782_() value, the world path and the computed folder are passed to
 * NamespaceMigration.storage, and its return value replaces the result.
 */
package dev.lanterns.sinestro.mixin;

import dev.lanterns.sinestro.NamespaceMigration;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DimensionType.class)
public abstract class LegacyDimensionStorageMixin {
    @Inject(method = {"getStorageFolder", "m_196975_"}, remap = false, at = @At("RETURN"),
            cancellable = true)
    private static void legacyFolder(ResourceKey<Level> dimension, Path world,
            CallbackInfoReturnable<Path> result) {
        // This runs for every dimension, so storage must return its third argument unchanged
        // wherever no legacy folder applies.
        result.setReturnValue(NamespaceMigration.storage(dimension.m_135782_(), world,
                result.getReturnValue()));
    }
}
