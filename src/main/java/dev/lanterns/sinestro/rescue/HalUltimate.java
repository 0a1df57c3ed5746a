/*
 * Runs a four-mode state machine for Hal's ultimate through one tick() call per game tick: idle, a
 * 326-tick oath wind-up, a 100-tick beam, and a battery recharge. Every mode change goes through
 * state(), which also passes the mode and age to hal.sequence. Entering the beam sets exhausted
 * and a 3600-tick cooldown. Within tick(), exhaustion clears only after 100 peaceful ticks
 * followed by an 80-tick battery mode. cancel() and threat() let outside code interrupt the oath,
 * beam or battery. save/load keep the counters, so an interrupted charge comes back as a retry
 * delay rather than resuming mid-animation.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.sinestro.Terrain;

import java.util.HashSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Hal's ultimate: an oath charge, a beam strike, then exhaustion until a quiet battery recharge. */
public final class HalUltimate {
    /**
     * Length of the oath wind-up; reaching it in tick() switches straight into the beam.
     */
    public static final int OATH_TICKS = 326;
    public static final int BEAM_TICKS = 100;
    /**
     * Set when the beam starts, so it counts down through the beam, exhaustion and battery alike;
     * load clamps saved values to this.
     */
    public static final int COOLDOWN_TICKS = 3600;

    private final HalEntity hal;
    private int cooldown;
    /**
     * Delay before another oath may start; cancel raises it to at least 60, and save stores at
     * least 60 while charging or firing.
     */
    private int retry;
    /**
     * Consecutive peaceful ticks while exhausted; 100 of them start battery mode, and threat() or
     * any non-peaceful tick resets it.
     */
    private int quiet;
    /**
     * Ticks spent in the current mode; strike() also uses it to place the terrain carve along the
     * beam.
     */
    private int age;
    private int mode; // 0 idle,1 oath,2 beam,3 battery
    private boolean exhausted;

    HalUltimate(HalEntity hal) { this.hal = hal; }

    public boolean exhausted() { return exhausted; }
    public boolean firing() { return mode == 2; }
    /**
     * A null target fails at the first check through short-circuiting; otherwise the target must
     * be an enemy in the same level, within 1024 by m_20280_, and pass m_142582_.
     */
    private boolean valid(LivingEntity target) {
        return target != null && HalEntity.enemy(hal, target) && target.m_9236_() == hal.m_9236_()
                && hal.m_20280_(target) <= 1024 && hal.m_142582_(target);
    }
    /**
     * The single place that changes mode, so hal.sequence hears of every transition together with
     * the new age.
     */
    private void state(int mode, int age) { this.mode = mode; this.age = age; hal.sequence(mode, age); }
    /**
     * Only the oath or beam is interrupted. Exhausted and the cooldown are not reset, so a beam
     * cancelled after it began still costs the full cooldown.
     */
    public void cancel() { if (mode == 1 || mode == 2) { retry = Math.max(retry,60); state(0,0);} }
    /**
     * Restarts the quiet count and aborts battery back to idle while exhausted stays set, so the
     * 100-tick wait must be repeated.
     */
    public void threat() { quiet = 0; if (mode == 3) state(0,0); }
    /**
     * Peaceful means the owner is in the same level within 256 by m_20280_, Hal has no target, and
     * no enemy Mob within 24 of Hal's box targets Hal or the owner. A null owner is never
     * peaceful, so an ownerless Hal stays exhausted.
     */
    private boolean peaceful() {
        var owner = hal.getOwner();
        return owner != null && owner.m_9236_() == hal.m_9236_() && owner.m_20280_(hal) <= 256
                && hal.m_5448_() == null && hal.m_9236_().m_6443_(Mob.class,
                hal.m_20191_().m_82400_(24), e -> HalEntity.enemy(hal,e) && (e.m_5448_() == hal || e.m_5448_() == owner)).isEmpty();
    }

    public boolean tick() {
        // Both counters fall in every mode, including during the beam and battery.
        if (cooldown > 0) cooldown--; if (retry > 0) retry--;
        var target = hal.m_5448_();
        if (mode == 1) {
            // Losing the target mid-oath cancels with a retry delay; no cooldown or exhaustion is
            // charged, since those are set only when the oath completes.
            if (!valid(target)) { cancel(); return false; }
            hal.face(target.m_20191_().m_82399_());
            // Example: age going from 325 to 326 sets exhausted, starts the 3600-tick cooldown and
            // enters the beam at age 0; otherwise only the age update is sent.
            if (++age >= OATH_TICKS) { exhausted = true; cooldown = COOLDOWN_TICKS; state(2,0); } else hal.sequence(mode,age);
            hold(); return true;
        }
        if (mode == 2) {
            // The beam fires even without a live target and keeps its last facing; strike runs
            // before age increments, so the first strike sees age 0.
            if (target != null && target.m_6084_()) hal.face(target.m_20191_().m_82399_()); strike(); hold(); hal.sequence(mode, ++age);
            // After 100 strikes the beam returns to idle; quiet restarts so the recharge wait
            // counts from the beam's end.
            if (age >= BEAM_TICKS) { state(0,0); quiet = 0; } return true;
        }
        if (mode == 3) {
            if (!peaceful()) { threat(); return false; }
            // 80 undisturbed battery ticks clear exhaustion and return to idle.
            hold(); hal.sequence(mode, ++age); if (age >= 80) { exhausted=false; state(0,0);} return true;
        }
        if (exhausted) {
            // While exhausted and idle, no oath can start; tick returns true only on the tick
            // battery begins.
            if (peaceful()) { if (++quiet >= 100) state(3,0);} else quiet=0;
            return mode == 3;
        }
        // An oath starts only when both delays are zero, the target passes valid, and its m_21233_
        // is at least 200.
        if (retry == 0 && cooldown == 0 && valid(target) && target.m_21233_() >= 200) {
            state(1,0); hal.face(target.m_20191_().m_82399_()); hold(); return true;
        }
        return false;
    }
    /**
     * Called on every active tick, so Hal is pinned for the whole oath, beam and battery.
     */
    private void hold() { hal.m_21573_().m_26573_(); hal.m_20242_(true); hal.m_20256_(Vec3.f_82478_); hal.f_19789_=0; }
    /**
     * Sweeps 16 boxes, each 8 long, along the look direction out to 128 and grows each box by 4.
     * The hit set keeps an entity that overlaps two boxes from being tested twice. A candidate is
     * kept only if its centre projects between 0 and 128 along the ray and lies within 4 plus half
     * its m_20205_, capped at 2. For example, a width of 1.2 gives a radius of 4.6, a squared
     * limit of 21.16.
     */
    private void strike() {
        var origin = hal.m_146892_(); var direction = hal.m_20154_(); var hit=new HashSet<Integer>();
        for (int depth=0; depth<128; depth+=8) {
            var segment=new AABB(origin.m_82549_(direction.m_82490_(depth)),origin.m_82549_(direction.m_82490_(depth+8))).m_82400_(4);
            for (var entity:hal.m_9236_().m_6443_(LivingEntity.class,segment, e->HalEntity.enemy(hal,e))) {
                if(!hit.add(entity.m_19879_())) continue;
                var delta=entity.m_20191_().m_82399_().m_82546_(origin); var along=delta.m_82526_(direction);
                if(along<0||along>128||delta.m_82546_(direction.m_82490_(along)).m_82556_()>Math.pow(4+Math.min(2,entity.m_20205_()*.5),2)) continue;
                // KronaEntity caps damage above 1e20 from certain sources through its per-owner
                // beam budget, so this value is not absolute against it.
                entity.m_6469_(new DamageSource(hal.m_269291_().m_287172_().m_269150_(),hal), Float.MAX_VALUE);
            }
        }
        // The carve point advances 1.28 per beam tick, walking from the origin toward 128, the
        // full strike length, over the 100 ticks.
        Terrain.carve(hal, origin.m_82549_(direction.m_82490_(age*1.28)), 4);
    }

    public void save(CompoundTag t) {
        // A mid-oath or mid-beam state is never saved; instead retry is stored as at least 60.
        // BatteryAge is -1 outside battery so load can tell it was not running.
        t.m_128405_("UltimateCooldown",cooldown); t.m_128379_("Exhausted",exhausted); t.m_128405_("UltimateRetry",Math.max(retry,mode==1||mode==2?60:0)); t.m_128405_("BatteryQuiet",quiet); t.m_128405_("BatteryAge",mode==3?age:-1);
    }
    public void load(CompoundTag t) {
        // Loaded values are clamped: cooldown to 0–3600, quiet to 0–100, retry to at least 0.
        cooldown=Math.max(0,Math.min(COOLDOWN_TICKS,t.m_128451_("UltimateCooldown"))); exhausted=t.m_128471_("Exhausted"); retry=Math.max(0,t.m_128451_("UltimateRetry")); quiet=Math.max(0,Math.min(100,t.m_128451_("BatteryQuiet")));
        // Battery resumes only if exhaustion was saved too, with its age capped at 79; every other
        // case restarts idle through state, which also informs hal.sequence.
        if(exhausted&&t.m_128441_("BatteryAge")&&t.m_128451_("BatteryAge")>=0) state(3,Math.min(79,t.m_128451_("BatteryAge"))); else state(0,0);
    }
}
