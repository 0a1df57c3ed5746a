/*
 * A mob pinned inside the center cell that refuses harm: its constructor sets several flags and a
 * fixed name, and a group of overrides return false whatever is asked. Each server tick puts it
 * back at (0.5, 129, -10.5), the spot Prison.tick spawns it at, and a main-hand interaction
 * answers with a line of speech.
 */
package dev.lanterns.sinestro;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class PrisonerEntity extends PathfinderMob {

    public PrisonerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_21557_(true);
        m_20331_(true);
        m_21530_();
        m_6593_(Component.m_237113_("Sinestro — Imprisoned"));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean m_6094_() { return false; }

    public boolean m_6072_() { return false; }

    public boolean m_6573_(Player player) { return false; }

    public boolean m_7998_(Entity entity, boolean force) { return false; }

    public boolean m_142391_() { return false; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs after super so any movement from the normal tick is undone at once, on the server
        // only.
        if (!this.m_9236_().f_46443_) {
            m_20334_(0, 0, 0);
            m_6034_(0.5, 129, -10.5);
        }
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!m_9236_().f_46443_ && hand == InteractionHand.MAIN_HAND) {
            player.m_213846_(Component.m_237113_(
                    "Sinestro: You have strength. You still lack the will to use it."));
        }
        // The result depends only on which side runs it, not on the hand.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }
}
