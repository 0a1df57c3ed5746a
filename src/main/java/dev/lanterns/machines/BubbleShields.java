/*
 * Server-side state for the bubble shield ability, kept in a static map from player UUID to
 * Selection. toggle creates or removes a selection and tags the player. Repeated control calls
 * track the held button and spawn one BubbleShieldEntity on the owner or on a friendly aimed
 * entity. The server tick drains energy and discards shields that fail valid. Three damage events
 * at highest priority cancel harm to targets of valid shields, and death, login, logout, dimension
 * change and server stop all clear state.
 */
package dev.lanterns.machines;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.AbilityUtil;

public final class BubbleShields {
    /**
     * The tag mirrors membership in SELECTED; valid and tick both check it, so removing it from
     * the player elsewhere ends the selection.
     */
    public static final String TAG
            = "Lanterns_BubbleSelected";
    private static final Map<UUID, Selection> SELECTED
            = new HashMap<>();

    private BubbleShields() {
    }

    /**
     * Besides the owner's own state checks, requires no ring suppression, DrillMachines.POWER as a
     * power, and either a worn ring or that superpower.
     */
    public static boolean eligible(ServerPlayer owner) {
        return owner.m_6084_() && !owner.m_213877_()
                && !owner.m_5833_()
                && !RingSuppression.active(owner)
                && AbilityUtil.hasPower(owner,
                DrillMachines.POWER)
                && (RingNightVision.wearingRing(owner)
                || SuperpowerUtil.hasSuperpower(owner,
                DrillMachines.POWER));
    }

    /**
     * Null when there is no selection, no bubble, or the bubble is flagged removed.
     */
    public static BubbleShieldEntity active(ServerPlayer owner) {
        Selection s = SELECTED.get(owner.m_20148_());
        return s == null || s.bubble == null
                || s.bubble.m_213877_()
                ? null : s.bubble;
    }

    /**
     * A second toggle dismisses even when the player is no longer eligible. Selecting clears
     * missiles, drill machines and the five other Lanterns_ mode tags, so the modes exclude each
     * other.
     */
    public static void toggle(Entity actor) {
        if (!(actor instanceof ServerPlayer owner)
                || OathUltimate.blocked(owner)
                || Tornadoes.active(owner)) return;
        if (SELECTED.containsKey(owner.m_20148_())) {
            dismiss(owner);
            return;
        }
        if (!eligible(owner)) return;
        Missiles.dismiss(owner);
        DrillMachines.dismiss(owner);
        for (String mode : List.of("Telekinesis", "Blast",
                "Beam", "Scan", "Knockback")) {
            owner.m_20137_("Lanterns_" + mode);
        }
        SELECTED.put(owner.m_20148_(), new Selection(owner));
        owner.m_20049_(TAG);
        DrillMachines.message(owner,
                "Bubble Shield: hold Shift + right-click for yourself, right-click for an ally");
    }

    /**
     * Accepts any entity, which is why the event handlers call it without checking for a
     * selection; with none, only the tag removal has an effect.
     */
    public static void dismiss(Entity actor) {
        Selection s = SELECTED.remove(actor.m_20148_());
        if (s != null) s.release();
        actor.m_20137_(TAG);
    }

    /**
     * Checks run in order. Owned pets are judged only by owner UUID before the targeting check, so
     * a tamed pet with a target still counts. An unowned mob with a target is refused, and
     * otherwise only the listed passive kinds qualify.
     */
    public static boolean friendly(
            ServerPlayer owner, LivingEntity target) {
        if (target == owner || !target.m_6084_()
                || target.m_5833_()
                || target instanceof Enemy) {
            return false;
        }
        if (target instanceof Player player) {
            return owner.m_5647_() != null
                    && owner.m_7307_(player);
        }
        if (target instanceof OwnableEntity pet
                && pet.m_21805_() != null) {
            return owner.m_20148_().equals(pet.m_21805_());
        }
        if (target instanceof Mob mob && mob.m_5448_() != null) {
            return false;
        }
        return target instanceof Animal
                || target instanceof WaterAnimal
                || target instanceof AmbientCreature
                || target instanceof AbstractVillager;
    }

    /**
     * The block ray first caps the entity search at the wall's squared distance, so no target is
     * found through walls. A miss uses 1024, which is 32 squared and matches the ray length, and
     * the last check keeps hits within 32 blocks.
     */
    private static LivingEntity aim(ServerPlayer owner) {
        Vec3 start = owner.m_146892_();
        Vec3 end = start.m_82549_(owner.m_20154_().m_82490_(32.0));
        BlockHitResult wall = owner.m_9236_().m_45547_(new ClipContext(
                start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, owner));
        double distance = wall.m_6662_() == HitResult.Type.MISS
                ? 1024.0 : start.m_82557_(wall.m_82450_());
        EntityHitResult hit = ProjectileUtil.m_37287_(owner,
                start, end,
                owner.m_20191_()
                        .m_82369_(end.m_82546_(start))
                        .m_82400_(1.0),
                e -> e instanceof LivingEntity living
                        && friendly(owner, living),
                distance);
        return hit != null && owner.m_20280_(hit.m_82443_())
                <= 1024.0 ? (LivingEntity) hit.m_82443_() : null;
    }

    /**
     * Every call refreshes heartbeat, and valid and tick allow at most 3 ticks without one, so a
     * held button must keep sending down updates. The attempted flag allows one spawn try per
     * hold; a try that fails for energy or target is not retried until release.
     */
    public static void control(Entity actor, boolean down) {
        if (!(actor instanceof ServerPlayer owner)
                || OathUltimate.blocked(owner)
                || Tornadoes.active(owner)) return;
        Selection s = SELECTED.get(owner.m_20148_());
        if (s == null) {
            owner.m_20137_(TAG);
            return;
        }
        s.heartbeat = owner.m_9236_().m_46467_();
        if (!down) {
            s.release();
            return;
        }
        boolean self = owner.m_6144_();
        // Switching between self and ally mid-hold releases the old shield and clears attempted,
        // so the same call spawns for the new mode.
        if (s.held && s.self != self) s.release();
        s.held = true;
        s.self = self;
        if (s.attempted) return;
        s.attempted = true;
        if (!eligible(owner)
                || DrillMachines.energy(owner) <= 0) {
            return;
        }
        LivingEntity target
                = self ? owner : aim(owner);
        if (target == null) {
            DrillMachines.message(owner,
                    "Aim at a friendly entity within 32 blocks");
            return;
        }
        BubbleShieldEntity bubble = LanternMachines.BUBBLE
                .get().m_20615_(owner.m_284548_());
        if (bubble == null) return;
        bubble.configure(owner, target);
        // If the level refuses the entity it is discarded, and the selection keeps no bubble.
        if (owner.m_284548_().m_7967_(bubble)) {
            s.bubble = bubble;
        } else bubble.m_146870_();
    }

    /**
     * The bubble must be the owner's current one, held, tagged, with a heartbeat at most 3 ticks
     * old and positive energy. Owner, target and bubble must share a level, with the target within
     * 32 blocks (1024 squared) and friendly unless it is the owner. Friendliness is rechecked on
     * every call, so a target that starts hunting drops the shield.
     */
    static boolean valid(BubbleShieldEntity bubble) {
        ServerPlayer owner = bubble.owner();
        LivingEntity target = bubble.target();
        if (owner == null || target == null) return false;
        Selection s = SELECTED.get(owner.m_20148_());
        return s != null && s.bubble == bubble && s.held
                && owner.m_19880_().contains(TAG)
                && owner.m_9236_().m_46467_()
                - s.heartbeat <= 3
                && eligible(owner)
                && DrillMachines.energy(owner) > 0
                && !bubble.m_213877_()
                && target.m_6084_() && !target.m_213877_()
                && !target.m_5833_()
                && target.m_9236_() == owner.m_9236_()
                && owner.m_9236_() == bubble.m_9236_()
                && owner.m_20280_(target) <= 1024.0
                && owner.m_9236_().m_46805_(
                BlockPos.m_274446_(target.m_20182_()))
                && (target == owner
                || friendly(owner, target));
    }

    /**
     * Client-side calls and the two listed damage types never count. Otherwise every selection is
     * scanned and the first valid shield on this target protects it.
     */
    public static boolean protectedFrom(
            LivingEntity target, DamageSource source) {
        if (target.m_9236_().f_46443_
                || source.m_276093_(DamageTypes.f_268724_)
                || source.m_276093_(DamageTypes.f_286979_)) {
            return false;
        }
        for (Selection s : SELECTED.values()) {
            if (s.bubble != null
                    && s.bubble.target() == target
                    && valid(s.bubble)) return true;
        }
        return false;
    }

    /**
     * The same test runs at three damage stages, so harm is stopped whichever one fires. Highest
     * priority runs it before listeners that skip cancelled events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(LivingAttackEvent e) {
        if (protectedFrom(e.getEntity(), e.getSource())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hurt(LivingHurtEvent e) {
        if (protectedFrom(e.getEntity(), e.getSource())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(LivingDamageEvent e) {
        if (protectedFrom(e.getEntity(), e.getSource())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // Iterates a copy because dismiss removes entries from the map during the loop.
        for (Selection s : List.copyOf(SELECTED.values())) {
            if (!eligible(s.owner)
                    || !s.owner.m_19880_().contains(TAG)) {
                dismiss(s.owner);
                continue;
            }
            // A stale heartbeat releases the shield, and the null check below then skips it.
            if (s.owner.m_9236_().m_46467_()
                    - s.heartbeat > 3) {
                s.release();
            }
            if (s.bubble == null) continue;
            if (!valid(s.bubble)) {
                s.bubble.m_146870_();
                s.bubble = null;
                continue;
            }
            // Spreads a fractional drain of 0.75 per tick over whole energy units
            int cost = (int) Math.ceil((s.workTicks + 1)
                    * 0.75)
                    - (int) Math.ceil(s.workTicks
                    * 0.75);
            // For workTicks 0, 1, 2 and 3 the costs are 1, 1, 1 and 0, which is 3 units every 4
            // ticks; energy is clamped at 0.
            DrillMachines.energy(s.owner, Math.max(0,
                    DrillMachines.energy(s.owner) - cost));
            s.workTicks++;
            // Running out removes only the bubble; the selection stays, so a new press with energy
            // can spawn again.
            if (DrillMachines.energy(s.owner) <= 0) {
                s.bubble.m_146870_();
                s.bubble = null;
            }
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent e) {
        // The dying entity loses its own selection if it had one, and any shield on it is removed.
        // The loop changes only Selection fields, never the map, so no copy is needed.
        dismiss(e.getEntity());
        for (Selection s : SELECTED.values()) {
            if (s.bubble != null
                    && s.bubble.target() == e.getEntity()) {
                s.bubble.m_146870_();
                s.bubble = null;
            }
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent
                                     .PlayerLoggedInEvent e) {
        // Entity tags are saved with the player, so a tag left from an earlier session is cleared
        // here.
        dismiss(e.getEntity());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent
                                      .PlayerLoggedOutEvent e) {
        dismiss(e.getEntity());
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent
                                         .PlayerChangedDimensionEvent e) {
        dismiss(e.getEntity());
    }

    @SubscribeEvent
    public static void load(EntityJoinLevelEvent e) {
        // A shield loaded from disk has no owner or target and is cancelled and discarded.
        if (e.loadedFromDisk()
                && e.getEntity()
                instanceof BubbleShieldEntity) {
            e.setCanceled(true);
            e.getEntity().m_146870_();
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent e) {
        for (Selection s : List.copyOf(SELECTED.values())) {
            dismiss(s.owner);
        }
    }

    /**
     * held is true while the button is reported down, attempted marks a spawn try during the
     * current hold, and self records whether the owner was sneaking. heartbeat is the game time of
     * the last control call, and workTicks counts drain ticks and is never reset while the
     * selection exists.
     */
    private static final class Selection {
        final ServerPlayer owner;
        BubbleShieldEntity bubble;
        boolean held, attempted, self;
        long heartbeat;
        int workTicks;

        Selection(ServerPlayer owner) {
            this.owner = owner;
        }

        /**
         * Ends the hold and removes the bubble but keeps the selection, so the mode stays active
         * for the next press.
         */
        void release() {
            held = false;
            attempted = false;
            if (bubble != null) bubble.m_146870_();
            bubble = null;
        }
    }
}
