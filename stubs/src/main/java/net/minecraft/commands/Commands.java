// Stand-in for Minecraft 1.20.1's Commands: the server's command dispatcher with the vanilla commands the
// project uses, and running a command string for a source.
package net.minecraft.commands;

import org.slf4j.Logger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.LocateCommand;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only the locate command is registered here, unlike Minecraft, which registers every vanilla
     * command.
     */
    public Commands() {
        LocateCommand.register(dispatcher);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            Message message = e.getRawMessage();
            source.m_81352_(message instanceof Component component ? component : Component.m_237113_(message.getString()));
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", input, e);
            source.m_81352_(Component.m_237115_("command.failed"));
        }
        return 0;
    }
}
