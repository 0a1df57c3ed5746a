/*
 * Runs the player side of the techniques: cast checks eligibility, the learned record, willpower
 * and aim, then spawns a construct for the chosen skill and tracks it in an in-memory map keyed by
 * player UUID. The event handlers keep that map consistent, pruning constructs that are removed or
 * in another level each tick and discarding all of a player's constructs on logout, dimension
 * change, ineligibility or server stop. The same map drives the frontal damage cut for shield
 * constructs, and sync mirrors the saved record into a player tag on login, clone, every twentieth
 * tick and after learning.
 */
package dev.lanterns.sinestro;

import dev.lanterns.machines.BubbleShields;
import dev.lanterns.machines.DrillMachines;
import dev.lanterns.machines.IonGauntlet;
import dev.lanterns.machines.MechaEntity;
import dev.lanterns.machines.OathUltimate;
import dev.lanterns.machines.RingNightVision;
import dev.lanterns.sinestro.rescue.KronaEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class Skills {
    public static final String LEARNED = "Sinestro_Techniques";
    public static final TagKey<EntityType<?>> BOSSES =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("c", "bosses"));
    public static final TagKey<EntityType<?>> ENEMY_CONSTRUCTS =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation(SinestroMod.ID, "enemy_constructs"));
    /**
     * Lives only in memory and is never saved, which is why constructs read back from disk are
     * refused in load.
     */
    private static final Map<UUID, List<ConstructEntity>> ACTIVE = new HashMap<>();

    private Skills() {
    }

    public static void message(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), true);
    }

    /**
     * Every condition must hold; the same check gates casting, the shield damage cut and keeping
     * constructs alive each tick.
     */
    public static boolean eligible(ServerPlayer player) {
        return !player.m_19880_().contains("Lanterns_Tornado")
                && !(player.m_20202_() instanceof MechaEntity)
                && player.m_6084_() && !player.m_5833_()
                && RingNightVision.wearingRing(player) && BubbleShields.eligible(player)
                && !OathUltimate.blocked(player);
    }

    /**
     * Checks run in order: self, dead and allied targets fail first, then defeated bosses, and a
     * boss caster defers entirely to its own rule. For other casters, players and OwnableEntity
     * targets with a non-null m_21805_ never count, nor does any type in the john_stewart
     * namespace; a mecha counts unless the caster owns it, and a construct only when a Sinestro
     * boss cast it. Anything else must be an Enemy or a Mob whose m_5448_ result is non-null.
     */
    public static boolean enemy(LivingEntity caster, LivingEntity target) {
        if (target == caster || !target.m_6084_() || target.m_7307_(caster) || caster.m_7307_(target)) {
            return false;
        }
        if (target instanceof SinestroEntity boss && boss.defeated()) return false;
        if (target instanceof KronaEntity boss && boss.defeated()) return false;
        if (caster instanceof SinestroEntity boss) return boss.eligibleTarget(target);
        if (target instanceof Player || target instanceof OwnableEntity tamed && tamed.m_21805_() != null) {
            return false;
        }
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (type != null && type.m_135827_().equals("john_stewart")) return false;
        if (target instanceof MechaEntity mecha) return mecha.owner() != caster;
        if (target instanceof ConstructEntity construct) return construct.caster() instanceof SinestroEntity;
        return target instanceof Enemy || target instanceof Mob mob && mob.m_5448_() != null;
    }

    /**
     * A block trace runs first, and a value derived from its hit point bounds the entity search
     * along the same ray in a box widened by one block; only living entities that pass enemy
     * qualify, and null means none was found.
     */
    public static LivingEntity aimed(ServerPlayer player, int range) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(range));
        BlockHitResult wall = player.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end,
                player.m_20191_().m_82369_(end.m_82546_(eye)).m_82400_(1.0),
                entity -> entity instanceof LivingEntity living && enemy(player, living),
                eye.m_82557_(wall.m_82450_()));
        return hit != null ? (LivingEntity) hit.m_82443_() : null;
    }

    public static Vec3 aimedPoint(ServerPlayer player) {
        return player.m_9236_().m_45547_(new ClipContext(player.m_146892_(),
                player.m_146892_().m_82549_(player.m_20154_().m_82490_(40)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_82450_();
    }

    /**
     * Rejects anything but a server player, wheel slots outside 0 to 5 (so BLAST at index 6 is
     * never cast), ineligible players and players missing from the learned record. Willpower is
     * deducted only after the m_7967_ call succeeds, so a failed spawn costs nothing; e.g.
     * DOMINION with 45 energy leaves 15.
     */
    public static boolean cast(Entity sender, int wheel) {
        if (!(sender instanceof ServerPlayer player) || wheel < 0 || wheel >= 6
                || !eligible(player)) return false;
        SkillRecord record = SkillRecord.get(player);
        Skill skill = Skill.values()[wheel];
        if (!record.learned(player.m_20148_())) return false;
        int cost = skill.cost;
        if (DrillMachines.energy(player) < cost) {
            message(player, "Not enough willpower.");
            return false;
        }
        LivingEntity target = aimed(player, 48);
        // Only PRISON insists on a target; the other skills may proceed without one.
        if (skill == Skill.PRISON && target == null) {
            message(player, "Aim at an enemy within 48 blocks.");
            return false;
        }
        ConstructEntity construct = SinestroMod.CONSTRUCT.get().m_20615_(player.m_284548_());
        if (construct == null) return false;
        // Without a target the construct is aimed at the hit point of a 40-block look trace,
        // otherwise at a point taken from the target's bounding box.
        construct.configure(player, skill, target, target == null
                ? aimedPoint(player) : target.m_20191_().m_82399_());
        if (!player.m_284548_().m_7967_(construct)) return false;
        DrillMachines.energy(player, DrillMachines.energy(player) - cost);
        ACTIVE.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>()).add(construct);
        // The gauntlet stays suspended while a construct is active.
        IonGauntlet.suspend(player);
        return true;
    }

    public static void sync(ServerPlayer player) {
        if (SkillRecord.get(player).learned(player.m_20148_())) player.m_20049_(LEARNED);
        else player.m_20137_(LEARNED);
    }

    public static void cancel(ServerPlayer player) {
        // Removing the entry before discarding means later ticks and the shield check find no list
        // for this player.
        List<ConstructEntity> constructs = ACTIVE.remove(player.m_20148_());
        if (constructs != null) constructs.forEach(Entity::m_146870_);
    }

    /**
     * A null source returns false, so damage with no source position is never reduced; otherwise
     * the look direction is measured against the direction from the eyes to the source and must
     * score above 0.5.
     */
    public static boolean frontal(LivingEntity defender, Vec3 source) {
        return source != null && defender.m_20154_().m_82541_()
                .m_82526_(source.m_82546_(defender.m_146892_()).m_82541_()) > 0.5;
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        // An active shield construct cuts damage from the front to a fifth.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The cut applies only while a tracked SHIELD construct is not removed, shares the
        // player's level, and the player is still eligible; e.g. 10 frontal damage becomes 2.
        List<ConstructEntity> constructs = ACTIVE.get(player.m_20148_());
        if (constructs != null && constructs.stream().anyMatch(construct ->
                !construct.m_213877_() && construct.m_9236_() == player.m_9236_()
                        && construct.skill() == Skill.SHIELD)
                && eligible(player) && frontal(player, event.getSource().m_7270_())) {
            event.setAmount(event.getAmount() * 0.2F);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server players runs, so this work happens once per player tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // The tag is resynced whenever the player's tick count is a multiple of 20, in addition to
        // login, clone and learning.
        if (player.f_19797_ % 20 == 0) sync(player);
        List<ConstructEntity> constructs = ACTIVE.get(player.m_20148_());
        if (constructs == null) return;
        if (!eligible(player)) {
            cancel(player);
            return;
        }
        // Constructs in another level are discarded first, and then every entry whose m_213877_
        // check holds is dropped from the list.
        constructs.removeIf(construct -> {
            if (construct.m_9236_() != player.m_9236_()) construct.m_146870_();
            return construct.m_213877_();
        });
        // An empty list drops the player's entry; otherwise the gauntlet is suspended again on
        // every tick while any construct remains.
        if (constructs.isEmpty()) ACTIVE.remove(player.m_20148_());
        else IonGauntlet.suspend(player);
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) cancel(player);
    }

    @SubscribeEvent
    public static void travel(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) cancel(player);
    }

    @SubscribeEvent
    public static void load(EntityJoinLevelEvent event) {
        // Constructs read back from disk would be missing from the in-memory map, so they are
        // cancelled and discarded instead of being left untracked.
        if (event.loadedFromDisk() && event.getEntity() instanceof ConstructEntity) {
            event.setCanceled(true);
            event.getEntity().m_146870_();
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) {
        // Discards every tracked construct and empties the static map so no entries carry over to
        // a later server start in the same process.
        ACTIVE.values().forEach(constructs -> constructs.forEach(Entity::m_146870_));
        ACTIVE.clear();
    }
}
