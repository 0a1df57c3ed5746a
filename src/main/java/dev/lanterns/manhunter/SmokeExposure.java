/*
 * Keeps the black_smoke effect on server players while they stand inside a smoke cloud. The player
 * tick handler runs at highest priority in the START phase and asks inside, which fetches nearby
 * SmokeCloudEntity instances and tests the entity's box centre against each cloud's sphere. Inside
 * a cloud the effect is topped up with 6-tick instances; otherwise it is removed. Effect is only
 * the registered harmful effect with its colour.
 */
package dev.lanterns.manhunter;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ManhunterMod.ID)
public final class SmokeExposure
{
    public static final class Effect extends MobEffect
    {
        public Effect()
        {
            super(MobEffectCategory.HARMFUL, 0x20181b);
        }
    }

    /**
     * The query box is the entity's box grown by RADIUS, so every cloud whose centre could lie
     * within RADIUS of the body centre is fetched; contains then does the exact sphere test.
     */
    public static boolean inside(LivingEntity entity)
    {
        return entity.m_9236_().m_6443_(SmokeCloudEntity.class,
            entity.m_20191_().m_82400_(SmokeCloudEntity.RADIUS),
            cloud -> cloud.contains(entity.m_20191_().m_82399_())).size() > 0;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void player(TickEvent.PlayerTickEvent event)
    {
        if(event.phase != TickEvent.Phase.START || !(event.player instanceof ServerPlayer player))
            return;
        // A player who fails the m_6084_, m_5833_ or m_7500_ checks falls into the removal branch
        // even while standing in smoke.
        boolean inside = player.m_6084_() && !player.m_5833_() && !player.m_7500_() && inside(player);
        if(inside)
        {
            MobEffectInstance effect = player.m_21124_(ManhunterMod.SMOKE_EXPOSURE.get());
            // A new instance is added only when none is present or the current one's m_19557_
            // value is below 3, so the effect is not re-applied on every tick.
            if(effect == null || effect.m_19557_() < 3)
                player.m_7292_(new MobEffectInstance(ManhunterMod.SMOKE_EXPOSURE.get(), 6, 0, false, false, true));
        }
        else
            player.m_21195_(ManhunterMod.SMOKE_EXPOSURE.get());
    }
}
