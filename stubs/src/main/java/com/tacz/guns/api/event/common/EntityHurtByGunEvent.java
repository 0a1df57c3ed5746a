// Stand-in for TaCZ's EntityHurtByGunEvent: posted on the Forge bus when a bullet hits an entity; Pre (cancelable)
// before the damage.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike TaCZ's event, this one carries no damage amount, headshot flag or logical side.
 */
public class EntityHurtByGunEvent extends Event {
    private final Entity bullet;
    private final Entity hurtEntity;
    private final LivingEntity attacker;

    public EntityHurtByGunEvent(Entity bullet, Entity hurtEntity, LivingEntity attacker) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
    }

    public Entity getBullet() {
        return bullet;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    @Cancelable
    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity bullet, Entity hurtEntity, LivingEntity attacker) {
            super(bullet, hurtEntity, attacker);
        }
    }
}
