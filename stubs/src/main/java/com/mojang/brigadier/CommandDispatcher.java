// Stand-in for Brigadier's CommandDispatcher: registers command trees and parses + runs command strings.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    private static final SimpleCommandExceptionType INCOMPLETE =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parseChildren(root, new StringReader(input), source, new LinkedHashMap<>());
        if (match.error != null) {
            throw match.error;
        }
        // Brigadier raises its plain unknown-command error in this case, not a separate
        // "incomplete" message.
        if (match.node.getCommand() == null) {
            throw INCOMPLETE.create();
        }
        return match.node.getCommand().run(new CommandContext<>(source, match.arguments));
    }

    // Tries the usable children of node (literals before arguments) at the cursor and descends into the first
    // one that leads to the end of the input.
    private Match<S> parseChildren(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        // Unlike Brigadier, which considers only the literal matching the next word when one
        // exists and otherwise ranks every argument parse, this takes the first usable child,
        // literals first, that reaches the end of the input, and still tries argument children
        // after a matching literal fails deeper down.
        List<CommandNode<S>> children = new ArrayList<>();
        node.getChildren().stream().filter(child -> child instanceof LiteralCommandNode).forEach(children::add);
        node.getChildren().stream().filter(child -> !(child instanceof LiteralCommandNode)).forEach(children::add);
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) {
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.create();
                }
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            if (!reader.canRead()) {
                return new Match<>(child, childArguments, null);
            }
            reader.skip();
            Match<S> deeper = parseChildren(child, reader, source, childArguments);
            if (deeper.error == null) {
                return deeper;
            }
            error = deeper.error;
        }
        if (error == null) {
            error = (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).create();
        }
        return new Match<>(null, arguments, error);
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {
    }
}
