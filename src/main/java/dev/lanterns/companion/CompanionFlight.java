/*
 * Computes where a flying companion should go and the step it takes toward that place. follow and
 * combat produce a destination offset to one flank by side. velocity turns a destination into a
 * capped step that keeps its distance from other companions of the same owner, and it falls back
 * to rising when the step is blocked. Each instance keeps per-companion state across ticks: the
 * smoothed heading and a neighbour list that is rescanned every fifth call.
 */
package dev.lanterns.companion;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

final class CompanionFlight {
    /**
     * Multiplies the sideways offsets, so its sign picks the flank.
     */
    private final int side;
    private float heading;
    private boolean initialized;
    private int scanCooldown;
    private List<Mob> neighbors = List.of();

    CompanionFlight(final int side) {
        this.side = side;
    }

    /** Point behind the owner, offset to this companion's side, following the owner's heading. */
    Vec3 follow(final Player owner) {
        Vec3 motion = owner.m_20184_();
        // At or below the 0.01 threshold, the owner's m_146908_ is used instead of an angle taken
        // from the x and z motion.
        float desired = motion.m_165925_() > 0.01
                ? (float) (Mth.m_14136_(-motion.f_82479_, motion.f_82481_) * 57.2957763671875)
                : owner.m_146908_();
        // The first call snaps straight to desired; later calls move heading toward it through
        // Mth.m_14148_ with a 6.0 step, which smooths sudden turns.
        heading = initialized ? Mth.m_14148_(heading, desired, 6.0F) : desired;
        initialized = true;
        float radians = heading * ((float) Math.PI / 180.0F);
        Vec3 forward = new Vec3(-Mth.m_14031_(radians), 0.0, Mth.m_14089_(radians));
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        // The result is 2 blocks back along the heading and side*2.5 to the right, so side -1
        // places the companion 2.5 to the left.
        return owner.m_20182_().m_82549_(forward.m_82490_(-2.0)).m_82549_(right.m_82490_(side * 2.5));
    }

    Vec3 combat(final LivingEntity target) {
        // Places the companion 1 block up, shifted side*1.5 along x toward the opposite flank,
        // whatever way the target faces.
        return target.m_20182_().m_82520_(-side * 1.5, 1.0, 0.0);
    }

    Vec3 velocity(final Mob mob, final Vec3 destination) {
        Vec3 delta = destination.m_82546_(mob.m_20182_());
        // Speed is 0.15 of the distance, capped at 0.8: 4 blocks away gives 0.6 and 10 blocks
        // gives 0.8, while a very small gap gives no motion.
        Vec3 velocity = delta.m_82556_() < 0.01
                ? Vec3.f_82478_
                : delta.m_82541_().m_82490_(Math.min(0.8, delta.m_82553_() * 0.15));
        // Refresh the list of nearby companions of the same owner every few ticks.
        if (--scanCooldown <= 0) {
            scanCooldown = 5;
            neighbors = mob.m_9236_().m_6443_(Mob.class, mob.m_20191_().m_82400_(3.0),
                    candidate -> {
                        // Only mobs that share this mob's non-null owner and whose registry id is
                        // one of the two listed types qualify.
                        if (candidate == mob || !(mob instanceof OwnableEntity self)
                                || !(candidate instanceof OwnableEntity ally)
                                || self.m_21805_() == null
                                || !self.m_21805_().equals(ally.m_21805_())) {
                            return false;
                        }
                        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(candidate.m_6095_());
                        return id != null && (id.toString().equals("john_stewart:john")
                                || id.toString().equals("lanterns_boss:guy_gardner"));
                    });
        }
        // Push away from neighbors and cancel motion that would close the gap too far.
        for (Mob other : neighbors) {
            // Neighbours that are removed, are in another level, or are more than 1.9 apart
            // vertically are ignored.
            if (other.m_213877_() || other.m_9236_() != mob.m_9236_()
                    || Math.abs(other.m_20186_() - mob.m_20186_()) > 1.9) {
                continue;
            }
            Vec3 gap = mob.m_20182_().m_82546_(other.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            double distance = gap.m_82553_();
            if (distance > 3.0) {
                continue;
            }
            // Two mobs on the same point are pushed along x opposite to side, so companions on
            // different flanks split apart.
            Vec3 away = distance > 0.001 ? gap.m_82490_(1.0 / distance) : new Vec3(-side, 0.0, 0.0);
            // The push grows as the gap shrinks below 1.6: at distance 1.0 it adds 0.3 away, and
            // at 1.6 or more it adds nothing.
            velocity = velocity.m_82549_(away.m_82490_(Math.max(0.0, 1.6 - distance) * 0.5));
            Vec3 nextGap = gap.m_82549_(velocity.m_82546_(other.m_20184_()).m_82542_(1.0, 0.0, 1.0));
            double closing = velocity.m_82526_(away);
            // 1.44 is 1.2 squared: if the next gap would fall under 1.2 while the mob still closes
            // in, the closing part of the velocity is removed.
            if (nextGap.m_82556_() < 1.44 && closing < 0.0) {
                velocity = velocity.m_82546_(away.m_82490_(closing));
            }
        }
        // 0.64 is 0.8 squared, so the pushes cannot lift the speed past the 0.8 cap.
        if (velocity.m_82556_() > 0.64) {
            velocity = velocity.m_82541_().m_82490_(0.8);
        }
        // The step is returned only if m_45756_ accepts the bounding box moved by it.
        if (mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82383_(velocity))) {
            return velocity;
        }
        // Blocked: try rising straight up instead.
        Vec3 rise = new Vec3(0.0, 0.15, 0.0);
        // Zero is returned when rising is blocked too or would overlap a neighbour's box.
        if (!mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82383_(rise))) {
            return Vec3.f_82478_;
        }
        for (Mob other : neighbors) {
            if (!other.m_213877_() && mob.m_20191_().m_82383_(rise).m_82381_(other.m_20191_())) {
                return Vec3.f_82478_;
            }
        }
        return rise;
    }
}
