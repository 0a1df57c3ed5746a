/*
 * Registers an operator-only "john level <level> [player]" command that raises a player's John
 * companion to a chosen level by setting its XP. If no player is given, the caller is used. raise
 * looks up the owner's record in CompanionStore and reads the progression from the live John if
 * one is active, or else from the stored entity tag. It works out the current level from XP and
 * rejects any target that isn't higher. The new XP then goes either into the live entity or into
 * the stored tag.
 */
package dev.lanterns.companion;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class JohnCommands {
    private JohnCommands() {}

    @SubscribeEvent public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("john")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("level")
            .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 15))
                .executes(context -> raise(context.getSource(), context.getSource().m_81375_(),
                    IntegerArgumentType.getInteger(context, "level")))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(context -> raise(context.getSource(), EntityArgument.m_91474_(context, "player"),
                        IntegerArgumentType.getInteger(context, "level")))))));
    }

    public static int raise(CommandSourceStack source, ServerPlayer owner, int level) throws CommandSyntaxException {
        // The command tree checks permission and range too, but raise is public, so it checks them
        // again for direct callers.
        if (!source.m_6761_(2)) throw error("This command requires operator permission.");
        if (level < 1 || level > 15) {
            throw error("John's level must be between 1 and 15.");
        }
        CompanionStore store = CompanionStore.get(source.m_81377_());
        var record = store.records.get(owner.m_20148_());
        if (record == null) throw error("That player has no John companion. Call John first.");
        // A live John takes precedence over the stored tag, so the change goes through its
        // progression object.
        JohnEntity john = store.active(owner.m_20148_());
        CompoundTag progression = john == null ? record.entity.m_128469_("JohnProgression") : john.progression.save();
        int currentXp = progression.m_128451_("XP");
        // Level n is reached at 50 * (n - 1) * n XP.
        int current = 1;
        while (current < 15 && currentXp >= 50 * current * (current + 1)) current++;
        if (level <= current) throw error("John is already level " + current + "; choose a higher level.");
        // Level 5, for example, needs 50*4*5 = 1000 XP.
        int targetXp = 50 * (level - 1) * level;
        if (john != null) {
            // The difference is always positive: the target XP is at least the threshold that
            // stopped the loop, and currentXp is below it, because level 15 was already rejected.
            john.progression.award(targetXp - currentXp);
            store.capture(john);
        } else {
            progression.m_128405_("XP", targetXp);
            record.entity.m_128365_("JohnProgression", progression);
            store.m_77762_();
        }
        source.m_288197_(() -> Component.m_237113_(owner.m_36316_().getName() + "'s John is now level " + level + "."), true);
        // The new level becomes the command's result value.
        return level;
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(Component.m_237113_(message)).create();
    }
}
