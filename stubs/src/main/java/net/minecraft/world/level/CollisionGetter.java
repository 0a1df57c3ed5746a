// Stand-in for Minecraft 1.20.1's CollisionGetter: block (and entity) collision boxes and free-space checks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    WorldBorder m_6857_();

    List<VoxelShape> getEntityCollisions(Entity entity, AABB box);

    default boolean m_45756_(Entity entity, AABB box) {
        if (m_186434_(entity, box).iterator().hasNext() || !getEntityCollisions(entity, box).isEmpty()) {
            return false;
        }
        return entity == null || m_6857_().m_61935_(box);
    }

    default boolean m_45772_(AABB box) {
        return m_45756_(null, box);
    }

    default boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    // The block collision shapes (moved to their block) that overlap the box; one block below is included for
    // shapes taller than a block (fences, walls).
    default Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        int minX = Mth.m_14107_(box.f_82288_ - 1.0E-7);
        int maxX = Mth.m_14107_(box.f_82291_ + 1.0E-7);
        // Only the layer below is added; vanilla scans one extra block on every side and keeps
        // those blocks only for large shapes.
        int minY = Mth.m_14107_(box.f_82289_ - 1.0E-7) - 1;
        int maxY = Mth.m_14107_(box.f_82292_ + 1.0E-7);
        int minZ = Mth.m_14107_(box.f_82290_ - 1.0E-7);
        int maxZ = Mth.m_14107_(box.f_82293_ + 1.0E-7);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_()) {
                        continue;
                    }
                    // No entity collision context is passed; vanilla gives the shape the entity's
                    // context.
                    VoxelShape shape = state.m_60812_(this, pos).move(x, y, z);
                    for (AABB part : shape.m_83299_()) {
                        if (part.m_82381_(box)) {
                            shapes.add(shape);
                            break;
                        }
                    }
                }
            }
        }
        return shapes;
    }
}
