/*
 * Runs one companion's crowd-control ability. tryCast looks for at least CROWD hostile, visible
 * mobs packed close together, finds ground under their centre and spawns a TornadoEntity there.
 * tick then keeps it working until one of its limits ends it. age counts ticks of the current
 * tornado, cooldown is set on a cast and lowered only by cool, and only cooldown goes through save
 * and load.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.machines.LanternMachines;
import dev.lanterns.machines.TornadoEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class HalTornado {
    /**
     * Ticks a tornado lasts. tick pre-increments age, so ages 1 to 120 pass and 121 ends it.
     */
    public static final int DURATION = 120;
    public static final int COOLDOWN = 600;
    public static final int CROWD = 3;
    static final double RANGE = 32;
    static final double PULL = 4;

    private final HalEntity hal;
    private TornadoEntity tornado;
    private int age;
    private int cooldown;

    HalTornado(HalEntity hal) { this.hal = hal; }
    public boolean active() { return tornado != null && !tornado.m_213877_(); }
    public TornadoEntity entity() { return active() ? tornado : null; }
    public int cooldown() { return cooldown; }

    /**
     * Hostile means both an Enemy and accepted by HalEntity.enemy for this companion.
     */
    static boolean hostile(HalEntity hal, LivingEntity entity) {
        return entity instanceof Enemy && HalEntity.enemy(hal, entity);
    }

    /**
     * True when a collider-only ray from m_146892_ to the point hits no block; fluids never block
     * it.
     */
    private boolean sees(Vec3 point) {
        return hal.m_9236_().m_45547_(new ClipContext(hal.m_146892_(),
                point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, hal)).m_6662_() == HitResult.Type.MISS;
    }

    void cool() { if (cooldown > 0) cooldown--; }

    boolean tick() {
        if (!active()) { tornado = null; return false; }
        Vec3 base = tornado.m_20182_();
        // 1_024 equals RANGE × RANGE, the same bound tryCast checks before casting.
        if (hal.getOwner() == null || hal.ultimate.exhausted() || tornado.m_9236_() != hal.m_9236_() || ++age > DURATION || hal.m_20238_(base) > 1_024 || !sees(base.m_82520_(0, .1, 0))) {
            end();
            return false;
        }
        hal.m_21573_().m_26573_();
        if (hal.flightPresentation()) {
            hal.m_20256_(Vec3.f_82478_);
            hal.f_19789_ = 0;
        }
        hal.face(base.m_82520_(0, 4, 0));
        // The last argument is true on every 20th tick of age, which is six times over the full
        // 120 ticks.
        tornado.affect(hal, candidate -> hostile(hal, candidate), hal.m_269291_().m_269333_(hal),
                age % 20 == 0);
        return true;
    }

    boolean tryCast() {
        // Checked only on every 5th value of f_19797_, and only while m_5448_ gives a target.
        if (cooldown > 0 || active() || hal.ultimate.exhausted() || hal.m_5448_() == null || hal.f_19797_ % 5 != 0) {
            return false;
        }
        List<LivingEntity> crowd = hal.m_9236_().m_6443_(LivingEntity.class,
                hal.m_20191_().m_82400_(RANGE), candidate -> hostile(hal, candidate) && hal.m_142582_(candidate));
        if (crowd.size() < CROWD) {
            return false;
        }
        LivingEntity best = null;
        int most = 0;
        // The strict > keeps the first candidate on ties. Each count includes the candidate
        // itself, since near holds for its own position.
        for (LivingEntity candidate : crowd) {
            int nearby = nearby(crowd, candidate.m_20182_());
            if (nearby > most) {
                most = nearby;
                best = candidate;
            }
        }
        if (best == null || most < CROWD) {
            return false;
        }

        Vec3 sum = Vec3.f_82478_;
        int count = 0;
        for (LivingEntity entity : crowd) {
            if (near(entity, best.m_20182_())) {
                sum = sum.m_82549_(entity.m_20182_());
                count++;
            }
        }
        // count is at least most, which is at least CROWD, so there is no division by zero.
        // Example: mobs at x 0, 3 and 6 are all near the one at 3, which gives a centre at x 3.
        Vec3 center = sum.m_82490_(1.0 / count);
        // An average can land where fewer than CROWD mobs are near; then the best mob's own
        // position is used.
        if (nearby(crowd, center) < CROWD) center = best.m_20182_();

        // Casts a ray from 1 above to 8 below the centre and needs to hit the top face of a block,
        // so the base sits on ground.
        BlockHitResult hit = hal.m_9236_().m_45547_(new ClipContext(center.m_82520_(0, 1, 0),
                center.m_82520_(0, -8, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, hal));
        if (hit.m_6662_() != HitResult.Type.BLOCK || hit.m_82434_() != Direction.UP) return false;
        Vec3 base = hit.m_82450_().m_82520_(0, 0.02, 0);
        if (!hal.m_9236_().m_46805_(BlockPos.m_274446_(base)) || hal.m_20238_(base) > 1_024
                || !sees(base.m_82520_(0, .1, 0)) || nearby(crowd, base) < CROWD) {
            return false;
        }

        TornadoEntity created = LanternMachines.TORNADO.get().m_20615_(hal.m_9236_());
        if (created == null) return false;
        created.m_146884_(base);
        if (!hal.m_9236_().m_7967_(created)) return false;
        tornado = created;
        age = 0;
        // The 600-tick cooldown starts only once the tornado has been added to the level.
        cooldown = COOLDOWN;
        hal.m_21573_().m_26573_();
        return true;
    }

    private static boolean near(LivingEntity entity, Vec3 point) {
        double dx = entity.m_20185_() - point.f_82479_;
        double dz = entity.m_20189_() - point.f_82481_;
        // Within a horizontal radius of 4 (16 squared) and no more than 3 apart vertically.
        return dx * dx + dz * dz <= 16 && Math.abs(entity.m_20186_() - point.f_82480_) <= 3;
    }

    private static int nearby(List<LivingEntity> crowd, Vec3 point) {
        int nearby = 0;
        for (LivingEntity entity : crowd) if (near(entity, point)) nearby++;
        return nearby;
    }

    /**
     * Leaves cooldown alone, so ending early does not shorten it.
     */
    public void end() {
        if (tornado != null) tornado.m_146870_();
        tornado = null;
        age = 0;
    }

    void save(CompoundTag tag) { tag.m_128405_("TornadoCooldown", cooldown); }
    /**
     * Clamped to 0..COOLDOWN, so a saved value outside that range is pulled back into it.
     */
    void load(CompoundTag tag) { cooldown = Math.max(0, Math.min(COOLDOWN, tag.m_128451_("TornadoCooldown"))); }
}
