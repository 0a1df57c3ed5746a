/*
 * Forge event handlers that keep John and his shots off protected entities, and that tie his
 * lifecycle to the server. A projectile whose shooter is a JohnEntity is tagged when it joins a
 * level, so johnSource can still recognise it later. The damage, impact and explosion handlers
 * cancel or trim effects whose source passes johnSource and whose target passes protectedEntity.
 * Hurt events that involve the owner feed threat and assist calls on the active John. Logout,
 * death and the server tick hand John's state to CompanionStore, whose per-owner data these
 * handlers read.
 */
package dev.lanterns.companion;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CompanionEvents {
    /** Players, John, villagers, owned pets and tagged companions are never hit by John. */
    public static boolean protectedEntity(final Entity e) {
        // An OwnableEntity counts only while m_21805_ is non-null, and the string tag marks any
        // other entity as protected.
        return e instanceof Player || e instanceof JohnEntity
                || e instanceof AbstractVillager
                || (e instanceof OwnableEntity pet && pet.m_21805_() != null)
                || e.m_19880_().contains("john_stewart:companion");
    }

    public static boolean targetable(final Entity e) {
        // Only Mobs that pass the three state checks and are not protected qualify, so players and
        // villagers never become assist targets; null fails the instanceof check.
        return e instanceof Mob && e.m_6084_() && !e.m_213877_()
                && !e.m_5833_() && !protectedEntity(e);
    }

    /** True for John himself or a projectile fired by him. */
    public static boolean johnSource(final Entity source) {
        // The tag check still matches a projectile whose shooter link is no longer a JohnEntity,
        // as long as spawned tagged it when it joined.
        return source instanceof JohnEntity
                || (source instanceof Projectile p
                && (p.m_19749_() instanceof JohnEntity
                || p.m_19880_().contains("john_stewart:shot")));
    }

    @SubscribeEvent
    public static void spawned(final EntityJoinLevelEvent event) {
        if (!event.getLevel().f_46443_
                && event.getEntity() instanceof Projectile p
                && p.m_19749_() instanceof JohnEntity) {
            p.m_20049_("john_stewart:shot");
        }
    }

    @SubscribeEvent
    public static void logout(final PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            // John's entity data is captured into the store before he is removed, so the store can
            // rebuild him from the record later.
            CompanionStore store = CompanionStore.get(p.f_8924_);
            JohnEntity john = store.active(p.m_20148_());
            if (john != null) {
                store.capture(john);
                john.m_146870_();
            }
        }
    }

    @SubscribeEvent
    public static void tick(final TickEvent.ServerTickEvent event) {
        // Only the END phase advances the store, so it ticks once per server tick.
        if (event.phase == TickEvent.Phase.END) {
            CompanionStore.get(event.getServer()).tick(event.getServer());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(final LivingAttackEvent event) {
        // While progression reports firing, John ignores every attack, before any other check
        // runs.
        if (event.getEntity() instanceof JohnEntity john && john.progression.firing()) {
            event.setCanceled(true);
            return;
        }
        // Both the causing and the direct entity are tested, so a hit counts whether John struck
        // directly or through a projectile.
        if ((johnSource(event.getSource().m_7639_()) || johnSource(event.getSource().m_7640_()))
                && protectedEntity(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hurt(final LivingHurtEvent event) {
        // Zero or negative amounts trigger no threat and no assist.
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0) {
            return;
        }
        // The owner was hurt: John turns on the attacker.
        if (event.getEntity() instanceof ServerPlayer player) {
            JohnEntity john = CompanionStore.get(player.f_8924_).active(player.m_20148_());
            if (john != null) {
                john.progression.threat();
                // The targetable check requires a Mob, so the LivingEntity cast below holds.
                if (targetable(event.getSource().m_7639_())) {
                    john.assist((LivingEntity) event.getSource().m_7639_());
                }
            }
        }
        // The owner attacked something: John joins in.
        if (event.getSource().m_7639_() instanceof ServerPlayer attackerPlayer) {
            JohnEntity john = CompanionStore.get(attackerPlayer.f_8924_).active(attackerPlayer.m_20148_());
            if (john != null) {
                john.progression.threat();
                if (targetable(event.getEntity())) {
                    john.assist(event.getEntity());
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void death(final LivingDeathEvent event) {
        // John's death is cancelled so the entity is not lost; the store removes him instead.
        if (event.getEntity() instanceof JohnEntity john && !john.m_9236_().f_46443_) {
            event.setCanceled(true);
            // While firing, the death is only cancelled, and John stays in the world with no
            // penalty.
            if (john.progression.firing()) {
                return;
            }
            // Storing with defeated set starts the 1200-tick recovery that call checks.
            john.defeated = true;
            CompanionStore.get(john.m_20194_()).store(john, true);
        } else if (event.getEntity() instanceof ServerPlayer p) {
            // When the owner dies, John is stored without a recovery penalty.
            JohnEntity loadedJohn = CompanionStore.get(p.f_8924_).active(p.m_20148_());
            if (loadedJohn != null) {
                CompanionStore.get(p.f_8924_).store(loadedJohn, false);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void impact(final ProjectileImpactEvent event) {
        if (!johnSource(event.getProjectile())) {
            return;
        }
        // Only entity hits are screened, so block hits go through; the projectile is also removed
        // so it cannot strike again.
        if (event.getRayTraceResult() instanceof EntityHitResult hit && protectedEntity(hit.m_82443_())) {
            event.setCanceled(true);
            event.getProjectile().m_146870_();
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void explosion(final ExplosionEvent.Detonate event) {
        Explosion blast = event.getExplosion();
        if (johnSource(blast.m_253049_()) || johnSource(blast.m_252906_())) {
            // John's blasts break no blocks, and protected entities are dropped from the hit list;
            // other entities are still affected.
            event.getAffectedBlocks().clear();
            event.getAffectedEntities().removeIf(CompanionEvents::protectedEntity);
        }
    }
}
