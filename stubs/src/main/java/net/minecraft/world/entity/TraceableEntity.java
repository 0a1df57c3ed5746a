// Stand-in for Minecraft 1.20.1's TraceableEntity: an entity that knows who made it.
package net.minecraft.world.entity;


public interface TraceableEntity {
    Entity m_19749_();
}
