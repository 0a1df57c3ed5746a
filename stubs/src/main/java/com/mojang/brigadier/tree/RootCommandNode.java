// Stand-in for Brigadier's RootCommandNode: the nameless root of a dispatcher's tree.
package com.mojang.brigadier.tree;

import java.util.Map;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        return true;
    }
}
