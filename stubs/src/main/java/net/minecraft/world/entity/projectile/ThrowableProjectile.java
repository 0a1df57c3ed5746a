// Stand-in for Minecraft 1.20.1's ThrowableProjectile: a projectile that flies with drag and gravity and hits what it meets.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        // Portal and end gateway blocks are hit like any others; Minecraft sends the projectile
        // through them instead and skips the hit.
        if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            m_6532_(hit);
        }
        if (m_213877_()) {
            return;
        }
        Vec3 motion = m_20184_();
        double x = m_20185_() + motion.f_82479_;
        double y = m_20186_() + motion.f_82480_;
        double z = m_20189_() + motion.f_82481_;
        m_37283_();
        m_20256_(motion.m_82490_(m_20069_() ? 0.8 : 0.99));
        if (!m_20068_()) {
            Vec3 slowed = m_20184_();
            m_20334_(slowed.f_82479_, slowed.f_82480_ - m_7139_(), slowed.f_82481_);
        }
        m_6034_(x, y, z);
    }

    protected float m_7139_() {
        return 0.03F;
    }
}
