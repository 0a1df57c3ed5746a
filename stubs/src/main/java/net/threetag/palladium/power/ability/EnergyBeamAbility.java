// Stand-in for Palladium's EnergyBeamAbility: while enabled, a beam from the eyes along the view (stopped by
// blocks) hurts the first living entity it meets every tick with palladium:energy_beam damage.
package net.threetag.palladium.power.ability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.entity.PalladiumDamageTypes;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.PalladiumProperty;
import standin.HostMods;

public class EnergyBeamAbility extends Ability {
    public static final PalladiumProperty<Float> DAMAGE = PalladiumProperty.floating("damage", 5.0F);
    public static final PalladiumProperty<Float> MAX_DISTANCE = PalladiumProperty.floating("max_distance", 30.0F);

    public EnergyBeamAbility() {
        super(DAMAGE, MAX_DISTANCE);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // This stub acts only on the server and shows no beam; Palladium's energy beam is also
        // drawn on the client.
        if (!enabled || entity.m_9236_().f_46443_) {
            return;
        }
        Vec3 start = entity.m_146892_();
        Vec3 end = start.m_82549_(entity.m_20252_(1.0F).m_82490_(entry.getProperty(MAX_DISTANCE)));
        HitResult block = entity.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (block.m_6662_() != HitResult.Type.MISS) {
            end = block.m_82450_();
        }
        EntityHitResult hit = ProjectileUtil.m_37287_(entity, start, end, entity.m_20191_().m_82369_(end.m_82546_(start)).m_82400_(1.0D),
                target -> target instanceof LivingEntity && target.m_6084_() && !target.m_5833_(), start.m_82557_(end));
        if (hit != null) {
            hit.m_82443_().m_6469_(HostMods.damage(entity.m_9236_(), PalladiumDamageTypes.ENERGY_BEAM, entity), entry.getProperty(DAMAGE));
        }
    }
}
