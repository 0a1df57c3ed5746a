// Stand-in for Minecraft 1.20.1's ProjectileUtil: block then entity hit tests along a movement segment.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.m_20184_();
        Level level = projectile.m_9236_();
        Vec3 start = projectile.m_20182_();
        Vec3 end = start.m_82549_(motion);
        HitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            end = hit.m_82450_();
        }
        HitResult entityHit = m_37304_(level, projectile, start, end, projectile.m_20191_().m_82369_(motion).m_82400_(1.0), filter);
        return entityHit != null ? entityHit : hit;
    }
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        for (Entity entity : level.m_6443_(Entity.class, box, e -> e != projectile && filter.test(e))) {
            Optional<Vec3> clip = entity.m_20191_().m_82400_(0.3).m_82371_(start, end);
            if (clip.isPresent()) {
                double distance = start.m_82557_(clip.get());
                if (distance < best) {
                    found = entity;
                    best = distance;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found);
    }
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity entity : shooter.m_9236_().m_6443_(Entity.class, box, e -> e != shooter && filter.test(e))) {
            // Bounds are not grown by the entity's pick radius as Minecraft does.
            AABB bounds = entity.m_20191_();
            Optional<Vec3> clip = bounds.m_82371_(start, end);
            if (bounds.m_82390_(start)) {
                if (best >= 0.0) {
                    found = entity;
                    foundAt = clip.orElse(start);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double distance = start.m_82557_(clip.get());
                if (distance < best || best == 0.0) {
                    // Forge also lets an entity sharing the shooter's vehicle be hit at range when
                    // it allows rider interaction; this check has no such case.
                    if (entity.m_20201_() == shooter.m_20201_()) {
                        if (best == 0.0) {
                            found = entity;
                            foundAt = clip.get();
                        }
                    } else {
                        found = entity;
                        foundAt = clip.get();
                        best = distance;
                    }
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}
