// Stand-in for Minecraft 1.20.1's EntityArgument: the single-player argument (@s, @p, @a, @e or a name).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType NOT_SINGLE =
            new SimpleCommandExceptionType(Component.m_237115_("argument.player.toomany"));
    private static final SimpleCommandExceptionType ONLY_PLAYERS =
            new SimpleCommandExceptionType(Component.m_237115_("argument.player.entities"));
    private static final SimpleCommandExceptionType UNKNOWN_SELECTOR =
            new SimpleCommandExceptionType(Component.m_237115_("argument.entity.selector.unknown"));
    private static final SimpleCommandExceptionType INVALID =
            new SimpleCommandExceptionType(Component.m_237115_("argument.entity.invalid"));

    private EntityArgument() {
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            switch (kind) {
                case 'a':
                    throw NOT_SINGLE.create();
                case 'e':
                    throw ONLY_PLAYERS.create();
                case 's':
                case 'p':
                    return new EntitySelector(kind, null);
                // Here @r counts as an unknown selector, unlike Minecraft, which picks a random
                // player. This stub also takes no bracketed options and no UUID, and its errors
                // carry no input position.
                default:
                    throw UNKNOWN_SELECTOR.create();
            }
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty() || name.length() > 16) {
            throw INVALID.create();
        }
        return new EntitySelector(' ', name);
    }
}
