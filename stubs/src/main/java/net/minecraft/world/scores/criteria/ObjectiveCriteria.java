// Stand-in for Minecraft 1.20.1's ObjectiveCriteria: what drives an objective's scores (dummy: only commands and code).
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria f_83588_ = new ObjectiveCriteria("dummy");

    public ObjectiveCriteria(String name) {
    }

    public enum RenderType {
        INTEGER
    }
}
