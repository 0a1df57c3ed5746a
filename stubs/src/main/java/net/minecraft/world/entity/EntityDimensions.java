// Stand-in for Minecraft 1.20.1's EntityDimensions: an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;

    /**
     * The fixed flag is dropped here, while Minecraft keeps it so that scaling leaves fixed sizes
     * as they are.
     */
    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public AABB m_20393_(Vec3 pos) {
        return m_20384_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public AABB m_20384_(double x, double y, double z) {
        float half = f_20377_ / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + f_20378_, z + half);
    }
}
