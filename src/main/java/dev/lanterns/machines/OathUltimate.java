/*
 * Coordinates the oath ultimate on the server. activate checks eligibility, exhaustion and
 * cooldown, dismisses other abilities and spawns an OathBeamEntity, tracked in ACTIVE by player
 * UUID. The beam calls launch when its charge ends and finished when it is removed; cancel,
 * logout, dimension change, death outside firing and server stop all end it early. While firing,
 * the player's attack, hurt, damage and death events are cancelled. sync mirrors the state into
 * two scoreboard objectives, and exhaustion from OathRecord keeps flight off until it is cleared.
 */
package dev.lanterns.machines;

import dev.lanterns.machines.construct.Constructs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.AnimationTimerAbility;

public final class OathUltimate {
    /**
     * 262 ticks of charge.
     */
    public static final int OATH_TICKS = 150 + 87 + 25;
    public static final int BEAM_TICKS = 100;
    public static final String LOCK = "lantern_oath_lock";
    public static final String BUSY = "lantern_oath_busy";
    /**
     * Holds one beam per player from spawn (charge included) until removal. blocked, sync and the
     * damage handlers all read it, so a leftover entry keeps blocked returning true.
     */
    private static final Map<UUID, OathBeamEntity> ACTIVE = new HashMap<>();
    private static final ResourceLocation BATTERY_POWER = new ResourceLocation("foi1ys_lanterns", "greenlantern_battery");
    private static final ResourceLocation BATTERY = new ResourceLocation("foi1ys_lanterns", "green_lantern_battery");

    private OathUltimate() {
    }

    public static boolean exhausted(ServerPlayer player) {
        return OathRecord.get(player).exhausted(player.m_20148_());
    }

    public static boolean blocked(ServerPlayer player) {
        // True while exhausted, while a beam is charging or firing, or while RingSuppression
        // reports active.
        return exhausted(player) || active(player) != null || RingSuppression.active(player);
    }

    public static OathBeamEntity active(ServerPlayer player) {
        return ACTIVE.get(player.m_20148_());
    }

    public static boolean firing(ServerPlayer player) {
        // Only the firing phase counts, so during the charge this is false and the damage handlers
        // let hits through.
        OathBeamEntity beam = active(player);
        return beam != null && beam.firing() && !beam.m_213877_();
    }

    public static long cooldown(ServerPlayer player) {
        // An equipped IonGauntlet bypasses the cooldown entirely; otherwise the result is the
        // game-time ticks left until readyAt, never negative.
        if (IonGauntlet.equipped(player)) {
            return 0L;
        }
        return Math.max(0L, OathRecord.get(player).readyAt(player.m_20148_()) - player.f_8924_.m_129783_().m_46467_());
    }

    public static void activate(Entity actor) {
        if (!(actor instanceof ServerPlayer player) || !BubbleShields.eligible(player) || active(player) != null) {
            return;
        }
        if (exhausted(player)) {
            DrillMachines.message(player, "Ring exhausted. Complete a battery recharge.");
            return;
        }
        if (cooldown(player) > 0L) {
            // Adding 19 before dividing by 20 rounds up to whole seconds: 21 ticks shows 2, 20
            // shows 1.
            DrillMachines.message(player, "Oath ready in " + ((cooldown(player) + 19L) / 20L) + " seconds");
            return;
        }
        // Other summoned abilities are dismissed before the beam exists.
        DrillMachines.dismiss(player);
        BubbleShields.dismiss(player);
        Missiles.dismiss(player);
        Mechas.dismiss(player);
        Constructs.dismiss(player);
        OathBeamEntity beam = LanternMachines.OATH.get().m_20615_(player.m_284548_());
        // On a null entity nothing is registered, but the dismissals above have already happened.
        if (beam == null) {
            return;
        }
        beam.configure(player);
        if (player.m_284548_().m_7967_(beam)) {
            // The beam is tracked only if the level accepted it, so a refused spawn leaves ACTIVE
            // empty.
            ACTIVE.put(player.m_20148_(), beam);
            sync(player);
        }
    }

    static void launch(ServerPlayer player) {
        // Called by the beam when its elapsed reaches OATH_TICKS, before its firing branch runs on
        // that tick.
        OathRecord.get(player).launch(player.m_20148_(), player.f_8924_.m_129783_().m_46467_());
        DrillMachines.energy(player, 0);
        RingNightVision.clear(player);
        sync(player);
        stopFlight(player);
        DrillMachines.message(player, "All ring power unleashed!");
    }

    public static void cancel(ServerPlayer player) {
        // The entry is removed before discarding, so the beam's own finished call finds no match
        // and sends no depletion message; sync runs even when there was no beam.
        OathBeamEntity beam = ACTIVE.remove(player.m_20148_());
        if (beam != null) {
            beam.m_146870_();
        }
        sync(player);
    }

    static void finished(OathBeamEntity beam) {
        ServerPlayer player = beam.owner();
        // The two-argument remove clears the entry only if it still points to this beam, so a
        // stale beam cannot clear a newer one. Only launch sets exhaustion, so a beam ended during
        // its charge ends without the depletion message.
        if (player != null && ACTIVE.remove(player.m_20148_(), beam)) {
            sync(player);
            if (exhausted(player)) {
                stopFlight(player);
                DrillMachines.message(player, IonGauntlet.equipped(player)
                        ? "Gauntlet depleted. Ion reconnects in 30 seconds."
                        : "Ring depleted. Recharge at your battery.");
            }
        }
    }

    private static void score(ServerPlayer player, String name, int value) {
        Scoreboard board = player.m_36329_();
        Objective objective = board.m_83477_(name);
        // Creates the objective on demand in case start has not; the score is written only when
        // the value differs.
        if (objective == null) {
            objective = board.m_83436_(name, ObjectiveCriteria.f_83588_,
                    Component.m_237113_(name), ObjectiveCriteria.RenderType.INTEGER);
        }
        Score score = board.m_83471_(player.m_6302_(), objective);
        if (score.m_83400_() != value) {
            score.m_83402_(value);
        }
    }

    public static void sync(ServerPlayer player) {
        // LOCK is 2 when exhausted, 1 while a beam exists, else 0, with exhaustion taking
        // precedence; BUSY is 1 whenever a beam exists.
        score(player, LOCK, exhausted(player) ? 2 : active(player) != null ? 1 : 0);
        score(player, BUSY, active(player) != null ? 1 : 0);
    }

    @SubscribeEvent
    public static void start(ServerStartedEvent event) {
        ServerScoreboard board = event.getServer().m_129896_();
        // Creates both objectives at server start so they exist before any player syncs.
        for (String name : new String[]{LOCK, BUSY}) {
            if (board.m_83477_(name) == null) {
                board.m_83436_(name, ObjectiveCriteria.f_83588_,
                        Component.m_237113_(name), ObjectiveCriteria.RenderType.INTEGER);
            }
        }
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // Permission-level-2 command that runs finishRecharge on the source's player and returns 1
        // on success, 0 otherwise.
        event.getDispatcher().register(Commands.m_82127_("lantern_oath_recharged")
                .requires(source -> source.m_6761_(2)).executes(context ->
                        finishRecharge(context.getSource().m_81375_()) ? 1 : 0));
    }

    /**
     * Highest priority so the firing player's protection applies before other handlers see the
     * event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && firing(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && firing(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(LivingDamageEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && firing(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // While firing, death is cancelled and health is raised to 1 if it had reached 0 or below;
        // otherwise any beam, charging or not, is cancelled.
        if (firing(player)) {
            event.setCanceled(true);
            if (player.m_21223_() <= 0.0F) {
                player.m_21153_(1.0F);
            }
        } else {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server players is handled, so this runs once per player tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        sync(player);
        // Exhaustion is enforced every tick: flight is forced off and, for holders of
        // DrillMachines.POWER, energy is pinned at 0 until recharge.
        if (exhausted(player)) {
            stopFlight(player);
            if (AbilityUtil.hasPower(player, DrillMachines.POWER)) {
                DrillMachines.energy(player, 0);
            }
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) {
        // Iterates a copy because each discard reaches finished, which removes entries from ACTIVE
        // during the loop.
        for (OathBeamEntity beam : List.copyOf(ACTIVE.values())) {
            beam.m_146870_();
        }
        ACTIVE.clear();
    }

    public static boolean finishRecharge(ServerPlayer player) {
        // Succeeds only with no beam, an eligible player, the battery item in either hand and the
        // begin_oath timer enabled with a value of exactly 80. Success clears exhaustion and
        // leaves readyAt as it is.
        if (active(player) != null || !BubbleShields.eligible(player)) {
            return false;
        }
        boolean held = BATTERY.equals(ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_()))
                || BATTERY.equals(ForgeRegistries.ITEMS.getKey(player.m_21206_().m_41720_()));
        AbilityInstance timer = AbilityUtil.getEntry(player, BATTERY_POWER, "begin_oath");
        if (held && timer != null && timer.isEnabled()
                && timer.getProperty(AnimationTimerAbility.VALUE) == 80) {
            OathRecord.get(player).recharge(player.m_20148_());
            sync(player);
            return true;
        }
        return false;
    }

    public static void stopFlight(Player player) {
        // Players matching m_7500_ or m_5833_ are left untouched.
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }
        ((PalladiumPlayerExtension) player).palladium$getFlightHandler()
                .setFlightType(FlightHandler.FlightType.NONE);
        boolean changed = player.m_150110_().f_35935_ || player.m_150110_().f_35936_;
        player.m_150110_().f_35935_ = false;
        player.m_150110_().f_35936_ = false;
        // m_6885_ is called only when a flag was actually set, which avoids repeating it on every
        // tick that tick calls this while exhausted.
        if (changed && player instanceof ServerPlayer server) {
            server.m_6885_();
        }
    }
}
