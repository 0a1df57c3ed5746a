/*
 * A villager look-alike that, once hit on the server, replaces itself with a ManhunterEntity at
 * the same spot. It keeps only a small goal set of floating, slow wandering and looking around,
 * returns PASS for player interaction, and uses the vanilla villager name. Damage goes through
 * reveal, which spawns the boss with the impostor's position, rotation and health fraction, makes
 * a living attacker its target, and removes the impostor. The boss then takes the original hit.
 */
package dev.lanterns.manhunter;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class VillagerImpostor extends Villager {
    public VillagerImpostor(final EntityType<? extends Villager> type, final Level level) {
        super(type, level);
        m_21530_();
    }

    @Override
    protected void m_8099_() {
        // Lower numbers run first in the goal selector, so the float goal at 0 beats the stroll at
        // 5, and the 0.5 speed modifier keeps the wandering slow.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.5D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void m_8024_() {
        // Skips the villager's own server AI tick.
    }

    @Override
    protected Component m_5677_() {
        // Uses the same translation key as a real villager, so the name gives the disguise away
        // nowhere.
        return Component.m_237115_("entity.minecraft.villager");
    }

    @Override
    public boolean m_35506_() {
        return false;
    }

    @Override
    public InteractionResult m_6071_(final Player player, final InteractionHand hand) {
        // Returns PASS without calling the villager's own handling, so right-clicking it opens
        // nothing.
        return InteractionResult.PASS;
    }

    public ManhunterEntity reveal(final LivingEntity attacker) {
        // Spawning the boss needs a ServerLevel; a client-side call, or one that fails either
        // entity-state check, returns null and changes nothing.
        if (!(this.m_9236_() instanceof final ServerLevel level) || !this.m_6084_() || this.m_213877_()) {
            return null;
        }

        // A null from the registered type's factory counts as a failed reveal and leaves the
        // impostor in place.
        final ManhunterEntity boss = ManhunterMod.MANHUNTER.get().m_20615_(level);
        if (boss == null) {
            return null;
        }

        boss.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
        boss.m_5616_(this.m_6080_());
        // Keeps the same health fraction: an impostor at 10 of 20 with a boss maximum of 300 gives
        // 300 * 10 / 20 = 150.
        boss.m_21153_(boss.m_21233_() * this.m_21223_() / this.m_21233_());
        // Only a living attacker becomes the boss's target; a null or dead one leaves it with
        // none.
        if (attacker != null && attacker.m_6084_()) {
            boss.m_6710_(attacker);
        }
        // If the level refuses the boss, null is returned and the impostor stays; it is removed
        // only once the boss is in the world.
        if (!level.m_7967_(boss)) {
            return null;
        }
        this.m_146870_();

        return boss;
    }

    @Override
    public boolean m_6469_(final DamageSource source, final float amount) {
        // Client calls, zero or negative amounts and sources this entity ignores are rejected
        // before any reveal, so the impostor itself never takes health loss.
        if (this.m_9236_().f_46443_ || amount <= 0.0F || this.m_6673_(source)) {
            return false;
        }
        final ManhunterEntity boss = reveal(source.m_7639_() instanceof final LivingEntity attacker ? attacker : null);
        // The same hit is passed on to the boss, so the first strike still counts; a failed reveal
        // reports no damage taken.
        return boss != null && boss.m_6469_(source, amount);
    }
}
