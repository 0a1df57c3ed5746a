// Stand-in for Minecraft 1.20.1's PathNavigation: straight-line moves toward a position or entity through the mob's MoveControl.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /**
     * Always true here; Minecraft returns false when no path through the blocks is found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        this.target = entity.m_20182_();
        this.targetEntity = entity;
        this.speed = speed;
        return true;
    }

    public boolean m_26571_() {
        return target == null;
    }

    public void m_26573_() {
        target = null;
        targetEntity = null;
    }

    public void m_7638_() {
        if (target == null) {
            return;
        }
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            // Tracking the entity each tick is stub-only; Minecraft keeps the path it built.
            target = targetEntity.m_20182_();
        }
        double dx = target.f_82479_ - mob.m_20185_();
        double dz = target.f_82481_ - mob.m_20189_();
        float width = mob.m_20205_();
        double reach = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        if (dx * dx + dz * dz < reach * reach && Math.abs(target.f_82480_ - mob.m_20186_()) < 1.0) {
            m_26573_();
            return;
        }
        mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }
}
