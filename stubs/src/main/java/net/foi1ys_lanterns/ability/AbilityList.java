// Stand-in for the foi1ys_lanterns pack's scan ability (ability type foi1ys_lanterns:ability_list): when it is
// enabled, a player scans along their view (10 blocks) and is told the first living entity's name and health.
package net.foi1ys_lanterns.ability;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

public class AbilityList extends Ability {
    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || !(entity instanceof Player player) || entity.m_9236_().f_46443_) {
            return;
        }
        Vec3 start = player.m_146892_();
        Vec3 view = player.m_20252_(1.0F).m_82490_(10.0D);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start, start.m_82549_(view), player.m_20191_().m_82369_(view).m_82400_(1.0D),
                target -> target instanceof LivingEntity && target.m_6084_(), 100.0D);
        if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
            player.m_5661_(Component.m_237113_(target.m_5446_().getString() + ": " + Math.round(target.m_21223_()) + "/" + Math.round(target.m_21233_()) + " health"), true);
        } else {
            player.m_5661_(Component.m_237113_("Nothing to scan"), true);
        }
    }
}
