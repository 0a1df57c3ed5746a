// Stand-in for Minecraft 1.20.1's Explosion: vanilla's ray-cast block selection and distance/exposure based entity damage, with Forge's Detonate event editing the affected blocks and entities. Exploded blocks drop nothing in this stand-in.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private static final ExplosionDamageCalculator DEFAULT_CALCULATOR = new ExplosionDamageCalculator();

    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource,
            ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius, boolean fire,
            BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = damageSource != null ? damageSource
                : level.m_269111_().m_269036_(source, getIndirectSourceEntityInternal(source));
        this.damageCalculator = damageCalculator != null ? damageCalculator : DEFAULT_CALCULATOR;
    }

    private static LivingEntity getIndirectSourceEntityInternal(Entity source) {
        if (source instanceof LivingEntity living) {
            return living;
        }
        if (source instanceof TraceableEntity traced && traced.m_19749_() instanceof LivingEntity owner) {
            return owner;
        }
        return null;
    }

    // Rays from the surface of a 16x16x16 grid lose power in every block they cross; blocks reached with power
    // left are blown. Then every entity within twice the radius gets damage that falls off with distance and
    // with how much of it the blast can see, after ExplosionEvent.Detonate had its say.
    public void explode() {
        Set<BlockPos> blown = new HashSet<>();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) {
                        continue;
                    }
                    double dx = i / 15.0 * 2 - 1;
                    double dy = j / 15.0 * 2 - 1;
                    double dz = k / 15.0 * 2 - 1;
                    double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx /= length;
                    dy /= length;
                    dz /= length;
                    float power = radius * (0.7F + level.f_46441_.m_188501_() * 0.6F);
                    double px = x;
                    double py = y;
                    double pz = z;
                    for (; power > 0.0F; power -= 0.22500001F) {
                        BlockPos pos = BlockPos.m_274561_(px, py, pz);
                        if (level.m_151570_(pos)) {
                            break;
                        }
                        BlockState state = level.m_8055_(pos);
                        // No fluid state is passed, so a waterlogged block resists with its block
                        // value alone; vanilla uses the larger of the two.
                        Optional<Float> resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state);
                        if (resistance.isPresent()) {
                            power -= (resistance.get() + 0.3F) * 0.3F;
                        }
                        if (power > 0.0F && damageCalculator.shouldBlockExplode(this, level, pos, state, power)) {
                            blown.add(pos);
                        }
                        px += dx * 0.3;
                        py += dy * 0.3;
                        pz += dz * 0.3;
                    }
                }
            }
        }
        toBlow.addAll(blown);

        float diameter = radius * 2.0F;
        AABB area = new AABB(Mth.m_14107_(x - diameter - 1), Mth.m_14107_(y - diameter - 1), Mth.m_14107_(z - diameter - 1),
                Mth.m_14107_(x + diameter + 1), Mth.m_14107_(y + diameter + 1), Mth.m_14107_(z + diameter + 1));
        List<Entity> entities = new ArrayList<>(level.getEntities(source, area));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        Vec3 center = new Vec3(x, y, z);
        // Every listed entity is hit; vanilla skips entities that ignore explosions and lowers
        // knockback on living ones by Blast Protection.
        for (Entity entity : entities) {
            double distance = Math.sqrt(entity.m_20238_(center)) / diameter;
            if (distance > 1.0) {
                continue;
            }
            double dx = entity.m_20185_() - x;
            // The eyes are used for every entity; vanilla uses the feet of a primed TNT.
            double dy = entity.m_20188_() - y;
            double dz = entity.m_20189_() - z;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length == 0.0) {
                continue;
            }
            double impact = (1.0 - distance) * getSeenPercent(center, entity);
            // Damage is not cut to a whole number: impact 0.3 with diameter 8 gives (0.09 + 0.3) /
            // 2 * 7 * 8 + 1 = 11.92, where vanilla truncates it to 11.
            entity.m_6469_(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0));
            entity.m_20256_(entity.m_20184_().m_82520_(dx / length * impact, dy / length * impact, dz / length * impact));
        }
    }

    // The share of sample points spread over the entity's box that have a clear line to the blast centre.
    private static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.m_20191_();
        // Samples start at the box's min corner; vanilla adds a small x and z offset to centre the
        // grid.
        double stepX = 1.0 / ((box.f_82291_ - box.f_82288_) * 2.0 + 1.0);
        double stepY = 1.0 / ((box.f_82292_ - box.f_82289_) * 2.0 + 1.0);
        double stepZ = 1.0 / ((box.f_82293_ - box.f_82290_) * 2.0 + 1.0);
        int seen = 0;
        int total = 0;
        for (double fx = 0.0; fx <= 1.0; fx += stepX) {
            for (double fy = 0.0; fy <= 1.0; fy += stepY) {
                for (double fz = 0.0; fz <= 1.0; fz += stepZ) {
                    Vec3 point = new Vec3(Mth.lerp(fx, box.f_82288_, box.f_82291_), Mth.lerp(fy, box.f_82289_, box.f_82292_),
                            Mth.lerp(fz, box.f_82290_, box.f_82293_));
                    if (entity.m_9236_().m_45547_(new ClipContext(point, center, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, entity)).m_6662_() == HitResult.Type.MISS) {
                        seen++;
                    }
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    // Blows the affected blocks (unless blocks are kept) and, for fiery explosions, lights some of the freed spaces.
    public void finalizeExplosion() {
        if (blockInteraction != BlockInteraction.KEEP) {
            for (BlockPos pos : toBlow) {
                if (!level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                // This needs a sturdy top face below and uses the level's random; vanilla needs a
                // solid-render block below and uses the explosion's own random.
                if (level.f_46441_.nextInt(3) == 0 && level.m_8055_(pos).m_60795_()
                        && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
                    level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    public Entity m_253049_() {
        return source;
    }

    public LivingEntity m_252906_() {
        return getIndirectSourceEntityInternal(source);
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY_WITH_DECAY
    }
}
