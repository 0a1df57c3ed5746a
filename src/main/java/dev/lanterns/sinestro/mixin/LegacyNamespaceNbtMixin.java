/*
 * Runs NamespaceMigration.migrate on each compound tag returned by NbtIo.read(DataInput,
 * NbtAccounter), so callers on that path receive data that is already migrated.
 */
package dev.lanterns.sinestro.mixin;

import dev.lanterns.sinestro.NamespaceMigration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NbtIo.class)
public abstract class LegacyNamespaceNbtMixin {
    /**
     * Full descriptors pin the injection to this one overload of read; other overloads are covered
     * only if they call through it.
     */
    @Inject(method = {
            "read(Ljava/io/DataInput;Lnet/minecraft/nbt/NbtAccounter;)Lnet/minecraft/nbt/CompoundTag;",
            "m_128934_(Ljava/io/DataInput;Lnet/minecraft/nbt/NbtAccounter;)Lnet/minecraft/nbt/CompoundTag;"
    }, remap = false, at = @At("RETURN"))
    private static void migrate(CallbackInfoReturnable<CompoundTag> result) {
        // Null results are skipped, and migrate must edit the tag in place because the return
        // value is never set.
        if (result.getReturnValue() != null) {
            NamespaceMigration.migrate(result.getReturnValue());
        }
    }
}
