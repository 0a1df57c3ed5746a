// Stand-in for Minecraft 1.20.1's Villager: a passive villager with synched villager data and simple wandering goals.
package net.minecraft.world.entity.npc;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private static final EntityDataAccessor<VillagerData> DATA_VILLAGER_DATA = SynchedEntityData.m_135353_(Villager.class, EntityDataSerializers.f_135046_);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_35503_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 48.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_VILLAGER_DATA, new VillagerData(VillagerProfession.f_35585_, 1));
    }

    /**
     * Minecraft's villager drives its behaviour through a brain of schedules and activities
     * instead of these goals.
     */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.5));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    public VillagerData m_7141_() {
        return f_19804_.m_135370_(DATA_VILLAGER_DATA);
    }

    public void m_34375_(VillagerData data) {
        f_19804_.m_135381_(DATA_VILLAGER_DATA, data);
    }

    // Villagers here keep no food, and breeding needs 12 food points, so they never can.
    public boolean m_35506_() {
        // Minecraft also requires the villager to be awake and an adult.
        return false;
    }
}
