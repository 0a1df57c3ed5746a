// Stand-in for Minecraft 1.20.1's DefaultVertexFormat: the vertex formats the render types use.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("Position", "Color");
    public static final VertexFormat f_166851_ = new VertexFormat("Position", "Color", "Normal");
    public static final VertexFormat BLOCK = new VertexFormat("Position", "Color", "UV0", "UV2", "Normal");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
}
