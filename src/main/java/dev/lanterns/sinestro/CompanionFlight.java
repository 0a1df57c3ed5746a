/*
 * Steers a companion mob that flies with its owner. follow and combat pick a goal point, and
 * velocity turns that goal into a capped motion vector. follow keeps a smoothed heading between
 * calls. velocity caches nearby same-owner companions of three listed entity types and pushes away
 * from them. When the chosen motion is blocked, it falls back to a small upward hop or to no
 * motion at all.
 */
package dev.lanterns.sinestro;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class CompanionFlight {
    /**
     * Used as a signed multiplier. 0 puts the slot straight behind the owner, and other values put
     * it beside the owner, with the sign choosing the side.
     */
    private final int side;
    private float heading;
    private boolean initialized;
    private int scanCooldown;
    private List<Mob> neighbors = List.of();

    public CompanionFlight(int side) { this.side = side; }

    public Vec3 follow(Player owner) {
        Vec3 motion = owner.m_20184_();
        float desired = motion.m_165925_() > 0.01
                ? (float) (Mth.m_14136_(-motion.f_82479_, motion.f_82481_) * 57.2957763671875)
                : owner.m_146908_();
        // The first call takes the desired heading as it is. Later calls step toward it through
        // Mth.m_14148_ with a step of 6, so the slot swings instead of snapping.
        heading = initialized ? Mth.m_14148_(heading, desired, 6) : desired;
        initialized = true;
        float radians = heading * 0.017453292F;
        Vec3 forward = new Vec3(-Mth.m_14031_(radians), 0, Mth.m_14089_(radians));
        Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        // Side 0 sits 4 back with no sideways offset. Side 1 sits 2 back and 2.5 along right, and
        // side -1 mirrors that.
        return owner.m_20182_().m_82549_(forward.m_82490_(side == 0 ? -4 : -2)).m_82549_(right.m_82490_(side * 2.5));
    }

    public Vec3 combat(LivingEntity target) {
        return target.m_20182_().m_82520_(-side * 1.5, 1, 0);
    }

    public Vec3 velocity(Mob mob, Vec3 goal) {
        Vec3 toGoal = goal.m_82546_(mob.m_20182_());
        // Speed is 0.15 per unit of distance, capped at 0.8: a goal 4 away gives 0.6 and one 10
        // away gives 0.8. Within 0.1 of the goal the speed is zero.
        Vec3 v = toGoal.m_82556_() < 0.01 ? Vec3.f_82478_ : toGoal.m_82541_().m_82490_(Math.min(0.8, toGoal.m_82553_() * 0.15));
        // Periodically refresh the list of nearby companions sharing the same owner.
        if (--scanCooldown <= 0) {
            // scanCooldown starts at 0, so the first call scans, and later scans come every fifth
            // call.
            scanCooldown = 5;
            neighbors = mob.m_9236_().m_6443_(Mob.class, mob.m_20191_().m_82400_(3), other -> other != mob
                    && mob instanceof OwnableEntity mine && other instanceof OwnableEntity theirs
                    && mine.m_21805_() != null && mine.m_21805_().equals(theirs.m_21805_())
                    && (ForgeRegistries.ENTITY_TYPES.getKey(other.m_6095_()) != null
                    && (ForgeRegistries.ENTITY_TYPES.getKey(other.m_6095_()).toString().equals("john_stewart:john")
                    || ForgeRegistries.ENTITY_TYPES.getKey(other.m_6095_()).toString().equals("lanterns_boss:guy_gardner")
                    || ForgeRegistries.ENTITY_TYPES.getKey(other.m_6095_()).toString().equals("lanterns_boss:hal_jordan"))));
        }
        // Push away from close companions and cancel motion that would close the gap further.
        for (Mob other : neighbors) {
            // Skips neighbours for which m_213877_ is true, neighbours in another level, and
            // neighbours more than 1.9 apart vertically.
            if (other.m_213877_() || other.m_9236_() != mob.m_9236_() || Math.abs(other.m_20186_() - mob.m_20186_()) > 1.9) continue;
            Vec3 offset = mob.m_20182_().m_82546_(other.m_20182_()).m_82542_(1, 0, 1);
            double distance = offset.m_82553_();
            if (distance > 3) continue;
            // If the two mobs coincide, the push goes along -side on x. For side 0 that vector is
            // zero.
            Vec3 away = distance > 0.001 ? offset.m_82490_(1 / distance) : new Vec3(-side, 0, 0);
            // The push is 0.5 times (1.6 minus distance), so it is 0.3 at distance 1 and nothing
            // beyond 1.6.
            v = v.m_82549_(away.m_82490_(Math.max(0, 1.6 - distance) * 0.5));
            Vec3 nextOffset = offset.m_82549_(v.m_82546_(other.m_20184_()).m_82542_(1, 0, 1));
            double approach = v.m_82526_(away);
            // If the next horizontal gap would fall under 1.2 and v points toward the neighbour,
            // the inward part of v along away is removed.
            if (nextOffset.m_82556_() < 1.44 && approach < 0) v = v.m_82546_(away.m_82490_(approach));
        }
        if (v.m_82556_() > 0.64) v = v.m_82541_().m_82490_(0.8);
        if (mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82383_(v))) return v;
        // Blocked: try rising straight up instead, unless that is blocked too.
        Vec3 hop = new Vec3(0, 0.15, 0);
        // The hop is also refused when the raised box would overlap any cached neighbour's box.
        if (!mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82383_(hop))) return Vec3.f_82478_;
        for (Mob other : neighbors) {
            if (!other.m_213877_() && mob.m_20191_().m_82383_(hop).m_82381_(other.m_20191_())) return Vec3.f_82478_;
        }
        return hop;
    }
}
