// Stand-in for Brigadier's LiteralCommandNode: a node matched by a fixed word.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String rest = reader.getRemaining();
        if (rest.startsWith(literal) && (rest.length() == literal.length() || rest.charAt(literal.length()) == ' ')) {
            reader.setCursor(reader.getCursor() + literal.length());
            return true;
        }
        // A mismatch gives false here, whereas Brigadier throws a literal-incorrect syntax
        // exception.
        return false;
    }
}
