/*
 * Answers the locate structure command for Krona's stronghold from KronaStronghold.position
 * instead of running a search. Every other target returns early and the normal command runs. For
 * the stronghold, the command fails outside Death Planet and otherwise builds its success result
 * through LocateCommand.m_262810_. Both method names are listed so the injection matches under
 * either naming.
 */
package dev.lanterns.sinestro.mixin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.datafixers.util.Pair;

import dev.lanterns.sinestro.rescue.DeathPlanet;
import dev.lanterns.sinestro.rescue.KronaStronghold;

import java.time.Duration;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.LocateCommand;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocateCommand.class)
public abstract class KronaLocateMixin {
    @Inject(method = {"locateStructure", "m_214471_"}, remap = false, at = @At("HEAD"),
            cancellable = true)
    private static void locate(CommandSourceStack source, ResourceOrTagKeyArgument.Result<Structure> target,
            CallbackInfoReturnable<Integer> result) throws CommandSyntaxException {
        // Only a target whose left side equals KronaStronghold.KEY is handled; an empty left side
        // or any other key falls through to the normal search.
        if (target.m_245276_().left().filter(KronaStronghold.KEY::equals).isEmpty()) {
            return;
        }
        if (source.m_81372_().m_46472_() != DeathPlanet.DIMENSION) {
            // Thrown from the HEAD injection, this exception leaves the command as an ordinary
            // command failure that shows this message.
            throw new SimpleCommandExceptionType(Component.m_237113_(
                    "Krona's stronghold is on Death Planet. Run this command there.")).create();
        }
        // The registry entry is fetched through source.m_5894_() so the reported pair carries the
        // actual Structure holder alongside the computed position.
        Holder.Reference<Structure> holder = source.m_5894_()
                .m_175515_(Registries.f_256944_)
                .m_246971_(KronaStronghold.KEY);
        // Setting the return value cancels the original method. The origin is the source's block
        // position, and the result position comes directly from KronaStronghold.position for the
        // current level.
        result.setReturnValue(LocateCommand.m_262810_(source, target,
                BlockPos.m_274446_(source.m_81371_()), Pair.of(KronaStronghold.position(source.m_81372_()),
                        holder), "commands.locate.structure.success", false, Duration.ZERO));
    }
}
