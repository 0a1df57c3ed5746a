// Stand-in for Minecraft 1.20.1's EntityGetter: entity queries by box, class and UUID, players and their collision boxes.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface EntityGetter {
    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    List<? extends Player> m_6907_();

    default List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, entity -> !entity.m_5833_());
    }

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> !entity.m_5833_());
    }

    default List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        // Vanilla returns an empty list at once for a box smaller than 1.0E-7, and asks the moving
        // entity's canCollideWith instead of this fixed test.
        return getEntities(entity, box.m_82400_(1.0E-7),
                other -> other.m_5829_() && (entity == null || other.m_20201_() != entity.m_20201_()))
                .stream().map(other -> {
                    AABB b = other.m_20191_();
                    return Shapes.box(b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_);
                }).toList();
    }

    default Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
