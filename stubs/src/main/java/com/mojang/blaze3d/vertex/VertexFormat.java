// Stand-in for Minecraft 1.20.1's VertexFormat: the named list of vertex elements and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }

    public enum Mode {
        LINES,
        TRIANGLE_STRIP,
        QUADS
    }
}
