/*
 * Runs a four-slot drone squad for one boss. Each tick it picks a player target, copies live drone
 * health into a per-slot array, refills and respawns slots, times beam volleys and a smoke cloud,
 * and passes the smoke warning to the boss. Slot health is kept apart from the drone entities, so
 * damage carries across respawns and save/load. DroneEntity reports deaths through droneDied and
 * beam damage through hit, where the volley number lets every drone of one volley land on the same
 * victim.
 */
package dev.lanterns.manhunter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DroneEncounter {
    private final ManhunterEntity boss;
    /**
     * Slot i pairs drones[i] with health[i]; a health of 0 marks a destroyed slot that waits for
     * the replacement timer, while a null or removed drone with health above 0 is respawned on the
     * next active tick.
     */
    private final DroneEntity[] drones = new DroneEntity[4];
    private final float[] health = new float[4];
    private boolean started;
    private int beamDelay = 40;
    private int smokeDelay;
    private int smokeWarning;
    private int replacementDelay;
    /**
     * Incremented once per volley, so each volley gets a distinct id above 0; hit() compares
     * against it.
     */
    private long volley;
    /**
     * Maps a victim's UUID to the last volley id that damaged it.
     */
    private final Map<UUID, Long> beamHits = new HashMap<>();
    private SmokeCloudEntity cloud;
    private ServerPlayer playerTarget;

    DroneEncounter(ManhunterEntity boss) {
        this.boss = boss;
        // Slots start full at 40, the same cap load() clamps to.
        Arrays.fill(health, 40f);
    }

    public boolean active() {
        ServerPlayer p = playerTarget;
        // A null playerTarget stops the chain before any call on the player; the last check
        // compares m_20280_(boss) with 64 squared.
        return boss.m_6084_() && !boss.m_213877_() && p != null && p.m_6084_() && !p.m_213877_()
            && !p.m_5833_() && !p.m_7500_()
            && p.m_9236_() == boss.m_9236_() && p.m_20280_(boss) <= 64D * 64D;
    }

    public void tick() {
        if (!(boss.m_9236_() instanceof ServerLevel level)) return;
        // A player m_5448_ is used directly; after the encounter has started, a non-player m_5448_
        // falls back to the qualifying player with the smallest m_20280_(boss) within 48 squared,
        // and with no m_5448_ the target is cleared.
        if (boss.m_5448_() instanceof ServerPlayer player) playerTarget = player;
        else if (boss.m_5448_() != null && started) playerTarget = level.m_6907_().stream().filter(p -> p.m_6084_() && !p.m_7500_()
            && !p.m_5833_() && p.m_20280_(boss) <= 48D * 48D)
                .min(Comparator.comparingDouble(p -> p.m_20280_(boss))).orElse(null);
        else playerTarget = null;
        // Health is copied before the active check, so damage is recorded even on ticks when the
        // encounter goes inactive.
        snapshot();
        // Going inactive cancels beams and smoke but leaves the drones in place.
        if (!active()) { clearHazards(); return; }
        started = true;
        boolean missing = false;
        for (float h : health) if (h <= 0f) missing = true;
        // The 400-tick timer is armed only when idle; when it reaches 0, every slot still at 0 has
        // its drone discarded and its health reset to 40, e.g. a death followed by 400 active
        // ticks refills the slot.
        if (missing && replacementDelay == 0) replacementDelay = 400;
        if (replacementDelay > 0 && --replacementDelay == 0) {
            for (int i = 0; i < drones.length; i++) if (health[i] <= 0f) {
                if (drones[i] != null) drones[i].m_146870_();
                drones[i] = null; health[i] = 40f;
            }
        }
        // Runs after the refill above, so a slot refilled this tick gets a new drone on the same
        // tick.
        for (int i = 0; i < drones.length; i++) {
            if (health[i] <= 0f || drones[i] != null && !drones[i].m_213877_()) continue;
            DroneEntity drone = ManhunterMod.DRONE.get().m_20615_(level);
            // The drone is kept only if level.m_7967_ accepts it; otherwise the slot stays empty
            // and is retried next tick.
            if (drone != null) { drone.configure(boss, i, health[i]); if (level.m_7967_(drone)) drones[i] = drone; }
        }
        // The countdown pauses while boss.combat() is busy; starting at 40, the first volley comes
        // 40 ticks after activation, then every 160 ticks, or 120 in overdrive.
        if (!boss.combat().busy() && --beamDelay <= 0) {
            volley++; beamHits.clear();
            // playerTarget is non-null here because active() passed; drones already charging or
            // pulsing ignore the call.
            for (DroneEntity drone : drones) if (drone != null && drone.m_6084_() && !drone.m_213877_()) drone.charge(playerTarget.m_20191_().m_82399_(), volley);
            beamDelay = boss.isOverdrive() ? 120 : 160;
        }
        if (smokeDelay > 0) smokeDelay--;
        if (!boss.combat().busy() && boss.m_20096_()) {
            // Smoke is armed when health falls below half its m_21233_ value and the cooldown is
            // 0: a 40-tick warning, then the cloud, with the next warning no sooner than 500 ticks
            // after arming.
            if (smokeWarning > 0 && --smokeWarning == 0) {
                cloud = ManhunterMod.SMOKE.get().m_20615_(level);
                if (cloud != null) { cloud.configure(boss); level.m_7967_(cloud); }
                boss.m_5496_(SoundEvents.f_11937_, 3f, .45f);
            } else if (smokeWarning == 0 && boss.m_21223_() < boss.m_21233_() * .5f && smokeDelay == 0) {
                smokeWarning = 40; smokeDelay = 500; boss.m_5496_(SoundEvents.f_12554_, 2f, .5f);
            }
        } else if (smokeWarning > 0) { smokeWarning = 0; smokeDelay = 0; }
        boss.setSmokeWarning(smokeWarning);
    }

    /**
     * Negative drone health is stored as 0 so it still counts as destroyed.
     */
    private void snapshot() { for (int i = 0; i < drones.length; i++) if (drones[i] != null) health[i] = Math.max(0f, drones[i].m_21223_()); }

    /**
     * Out-of-range slots are ignored, and a running replacement timer is not restarted.
     */
    public void droneDied(int slot) { if (slot >= 0 && slot < health.length) { health[slot] = 0f; if (replacementDelay == 0) replacementDelay = 400; } }

    /** Remaining replacement cooldown in ticks. */
    public int replacementDelay() { return replacementDelay; }

    /** True while any drone is charging or holding a beam. */
    public boolean volleyActive() {
        for (DroneEntity drone : drones) if (drone != null && drone.m_6084_() && !drone.m_213877_()
            && (drone.chargeTicks() > 0 || drone.pulseTicks() > 0)) return true;
        return false;
    }

    /** Lets every drone of one volley bypass invulnerability frames, then restores the longer invulnerability time. */
    void hit(LivingEntity victim, DroneEntity drone) {
        // A repeat hit means the victim was already damaged by this same volley id; volley 0, from
        // charge(Vec3), never counts as a repeat and is never recorded.
        long shot = drone.volley(); boolean additional = shot > 0 && beamHits.getOrDefault(victim.m_20148_(), -1L) == shot;
        int previous = victim.f_19802_;
        // Zeroing f_19802_ lets the repeat hit through; the finally block restores the larger of
        // the old and new values even if the damage call throws.
        if (additional) victim.f_19802_ = 0;
        try {
            if (victim.m_6469_(boss.m_269291_().m_269299_(drone, boss), 16f) && shot > 0) beamHits.put(victim.m_20148_(), shot);
        } finally { if (additional) victim.f_19802_ = Math.max(previous, victim.f_19802_); }
    }

    public void clearHazards() {
        smokeWarning = 0; boss.setSmokeWarning(0);
        if (cloud != null) { cloud.m_146870_(); cloud = null; }
        for (DroneEntity drone : drones) if (drone != null) drone.cancelBeam();
        // Keeping beamDelay at 40 or more stops a volley from firing on the first tick after the
        // encounter becomes active again.
        beamDelay = Math.max(beamDelay, 40); beamHits.clear();
    }

    /**
     * Health is copied before the drones are discarded, so their last damage is kept.
     */
    public void remove() { snapshot(); clearHazards(); for (int i=0;i<drones.length;i++){ if(drones[i]!=null)drones[i].m_146870_(); drones[i]=null; } }

    public void save(CompoundTag tag) {
        // Only slot health, the started flag and two cooldowns are saved; drones, beamDelay and
        // the smoke warning are not.
        snapshot(); tag.m_128379_("DroneSquadStarted", started);
        for (int i=0;i<health.length;i++) tag.m_128350_("DroneHealth"+i, health[i]);
        tag.m_128405_("SmokeCooldown", smokeDelay); tag.m_128405_("DroneReplacementCooldown", replacementDelay);
    }

    public void load(CompoundTag tag) {
        started = tag.m_128471_("DroneSquadStarted");
        // Missing keys give full health; stored values are clamped to 0..40, and the two cooldowns
        // to their own maximums below.
        for (int i=0;i<health.length;i++) health[i] = tag.m_128441_("DroneHealth"+i) ? Math.max(0f, Math.min(40f, tag.m_128457_("DroneHealth"+i))) : 40f;
        smokeDelay = Math.max(0, Math.min(500, tag.m_128451_("SmokeCooldown")));
        replacementDelay = Math.max(0, Math.min(400, tag.m_128451_("DroneReplacementCooldown")));
        beamDelay = 40; smokeWarning = 0;
    }

    /**
     * Copies live drone health first; a slot outside 0..3 throws.
     */
    public float remainingHealth(int slot) { snapshot(); return health[slot]; }
}
