// Stand-in for Minecraft 1.20.1's Wolf: a minimal tameable animal that follows its owner and fights back.
package net.minecraft.world.entity.animal;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Wolf extends Animal implements OwnableEntity {
    private static final EntityDataAccessor<Boolean> DATA_TAME = SynchedEntityData.m_135353_(Wolf.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNERUUID_ID = SynchedEntityData.m_135353_(Wolf.class, EntityDataSerializers.f_135041_);

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_30425_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 8.0).m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_TAME, false);
        f_19804_.m_135372_(DATA_OWNERUUID_ID, Optional.empty());
    }

    /**
     * Minecraft's wolf also registers sitting, panic, leaping, breeding, begging and owner-defense
     * goals and more targets; this stub registers only these.
     */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(6, new FollowOwnerGoal());
        f_21345_.m_25352_(8, new WaterAvoidingRandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(10, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(3, new HurtByTargetGoal(this));
    }
    @Override
    public UUID m_21805_() {
        return f_19804_.m_135370_(DATA_OWNERUUID_ID).orElse(null);
    }

    public void m_21816_(UUID owner) {
        f_19804_.m_135381_(DATA_OWNERUUID_ID, Optional.ofNullable(owner));
    }

    public boolean m_21824_() {
        return f_19804_.m_135370_(DATA_TAME);
    }

    /**
     * Minecraft also sets attack damage to 4 and does not reset health on untaming.
     */
    public void m_7105_(boolean tame) {
        f_19804_.m_135381_(DATA_TAME, tame);
        m_21051_(Attributes.f_22276_).m_22100_(tame ? 20.0 : 8.0);
        m_21153_(tame ? 20.0F : 8.0F);
    }

    public void m_21828_(Player player) {
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    @Override
    public boolean m_7307_(Entity other) {
        if (m_21824_()) {
            LivingEntity owner = m_269323_();
            if (other == owner) {
                return true;
            }
            if (owner != null) {
                return owner.m_7307_(other);
            }
        }
        return super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (m_21805_() != null) {
            tag.m_128362_("Owner", m_21805_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            m_21816_(tag.m_128342_("Owner"));
            // Minecraft calls its setTame here, so the max-health change in m_7105_ is skipped
            // only in this stub.
            f_19804_.m_135381_(DATA_TAME, true);
        }
    }

    private final class FollowOwnerGoal extends Goal {
        private LivingEntity owner;

        FollowOwnerGoal() {
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            owner = m_269323_();
            return owner != null && !owner.m_5833_() && m_20280_(owner) > 100.0;
        }

        @Override
        public boolean m_8045_() {
            return owner.m_6084_() && m_20280_(owner) > 4.0;
        }

        @Override
        public void m_8037_() {
            m_21563_().m_24960_(owner, 10.0F, 40.0F);
            if (m_20280_(owner) >= 144.0) {
                // Minecraft tries random safe spots near the owner; this stub puts the wolf
                // exactly on the owner.
                m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), m_146908_(), m_146909_());
                m_21573_().m_26573_();
            } else {
                m_21573_().m_5624_(owner, 1.0);
            }
        }

        @Override
        public void m_8041_() {
            owner = null;
            m_21573_().m_26573_();
        }
    }
}
