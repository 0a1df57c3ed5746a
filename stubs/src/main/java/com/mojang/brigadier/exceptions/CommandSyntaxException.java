// Stand-in for Brigadier's CommandSyntaxException: a command failed to parse or run; carries its Message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString(), null, false, false);
        this.message = message;
    }

    public Message getRawMessage() {
        return message;
    }
}
