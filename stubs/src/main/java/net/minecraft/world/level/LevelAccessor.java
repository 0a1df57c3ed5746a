// Stand-in for Minecraft 1.20.1's LevelAccessor: what a level offers to blocks and events.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelAccessor extends LevelReader, EntityGetter, LevelWriter {
    @Override
    default List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        return EntityGetter.super.getEntityCollisions(entity, box);
    }
}
