/*
 * A homing missile that moves SPEED blocks per step along heading, steering toward a locked Mob
 * and exploding on the first block or targetable entity in its path. configure must run before the
 * entity is added, because it sets the owner, target, heading and launch point. On the server,
 * each tick checks the owner and position, updates heading and ray-casts for blocks and entities,
 * then the missile detonates, moves or expires after LIFETIME_TICKS. On the other side it only
 * eases toward positions received through m_6453_ and draws a trail. Removal reports back to
 * Missiles so the owner's registry stays current, and no data is saved.
 */
package dev.lanterns.machines;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class MissileEntity extends Entity {
    /**
     * With SPEED 1.0 and a 100-tick lifetime, a missile that hits nothing covers about 100 blocks
     * before expiring; MAX_BLAST_DAMAGE is applied by Missiles.limitDamage, not in this class.
     */
    public static final float BLAST_STRENGTH = 4f, MAX_BLAST_DAMAGE = 12f; public static final int LIFETIME_TICKS = 100; public static final double SPEED = 1.0;
    private static final DustParticleOptions TRAIL = new DustParticleOptions(new Vector3f(0.12f, 1f, 0.30f), 1f);
    private ServerPlayer owner; private Mob target; private int age; private Vec3 heading = new Vec3(0, 0, 1), interpolationTarget; private int interpolationTicks;
    public MissileEntity(EntityType<? extends MissileEntity> type, Level level) { super(type, level); this.f_19794_ = true; this.m_20242_(true); }
    // Launches from the main-hand side of the owner's eyes, pulled back if that point is inside a wall
    public void configure(ServerPlayer owner, Mob target) { this.owner = owner; this.target = target; this.heading = owner.m_20154_().m_82541_(); double yaw = Math.toRadians(owner.m_146908_()), side = owner.m_5737_() == HumanoidArm.RIGHT ? 1 : -1; Vec3 muzzle = owner.m_146892_().m_82549_(heading.m_82490_(0.65)).m_82520_(-Math.cos(yaw) * 0.4 * side, -0.3, -Math.sin(yaw) * 0.4 * side); BlockHitResult wall = m_9236_().m_45547_(new ClipContext(owner.m_146892_(), muzzle, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner)); m_146884_(wall.m_6662_() == HitResult.Type.MISS ? muzzle : wall.m_82450_().m_82546_(heading.m_82490_(0.01))); orient(); f_19859_ = m_146908_(); f_19860_ = m_146909_(); }
    /**
     * ownerId returns null for a missile that was never configured, and Missiles.removed then
     * finds no set for it.
     */
    public UUID ownerId() { return owner == null ? null : owner.m_20148_(); } public Mob target() { return target; } public Vec3 heading() { return heading; }
    /**
     * A point is valid when its y is at least m_141937_ and below m_151558_, its block passes the
     * m_6857_ border check and its chunk is loaded; both tick and Missiles.fire rely on this
     * before moving or spawning.
     */
    public boolean validPosition(Vec3 position) { BlockPos block = BlockPos.m_274446_(position); return position.f_82480_ >= m_9236_().m_141937_() && position.f_82480_ < m_9236_().m_151558_() && m_9236_().m_6857_().m_61937_(block) && m_9236_().m_46805_(block); }
    /**
     * Derives rotation from heading: (0,0,1) gives yaw 0 and pitch 0, (1,0,0) gives yaw -90, and
     * straight up gives pitch -90; velocity is reset to heading times SPEED on every call.
     */
    private void orient() { m_146922_((float) Math.toDegrees(Math.atan2(-heading.f_82479_, heading.f_82481_))); m_146926_((float) -Math.toDegrees(Math.atan2(heading.f_82480_, heading.m_165924_()))); m_20256_(heading.m_82490_(SPEED)); }
    @Override public void m_8119_() {
        super.m_8119_();
        // When f_46443_ is set, the missile only eases toward interpolationTarget by
        // 1/interpolationTicks of the gap and emits one TRAIL particle; with 3 ticks left it moves
        // a third of the way, then half, then the rest. Otherwise it is discarded once the owner
        // is gone, in another level or no longer eligible, when the owner's m_19880_ set contains
        // Lanterns_BubbleSelected, or when the missile's position is invalid.
        if (m_9236_().f_46443_) { if (interpolationTicks > 0) { m_146884_(m_20182_().m_165921_(interpolationTarget, 1D / interpolationTicks)); interpolationTicks--; } m_9236_().m_7106_(TRAIL, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0); return; } if (owner == null || owner.m_9236_() != m_9236_() || !BubbleShields.eligible(owner) || owner.m_19880_().contains("Lanterns_BubbleSelected") || !validPosition(m_20182_())) { m_146870_(); return; }
        // Home in on the locked target while it stays valid
        if (target != null && (!Missiles.targetable(target) || target.m_9236_() != m_9236_() || !m_9236_().m_46805_(target.m_20183_()))) target = null; if (target != null) { Vec3 direction = target.m_20191_().m_82399_().m_82546_(m_20182_()); if (direction.m_82556_() > 1.0E-8) heading = direction.m_82541_(); } orient(); Vec3 end = m_20182_().m_82549_(heading.m_82490_(SPEED * 1.0)); if (!validPosition(end)) { m_146870_(); return; }
        // The block ray covers exactly this tick's step, so its hit point, or end on a miss,
        // bounds the entity search below.
        BlockHitResult block = m_9236_().m_45547_(new ClipContext(m_20182_(), end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // The swept box is the missile's box stretched along the step and inflated by 0.3; capping
        // the distance at the block hit plus 1.0E-8 counts an entity only if it lies no further
        // away than the wall.
        EntityHitResult victim = ProjectileUtil.m_37287_(this, m_20182_(), block.m_82450_(), m_20191_().m_82369_(heading.m_82490_(SPEED * 1.0)).m_82400_(0.3), Missiles::targetable, m_20182_().m_82557_(block.m_82450_()) + 1.0E-8);
        // An entity hit takes precedence over a block hit, and the missile is moved onto the hit
        // point first so the blast is centred there.
        if (victim != null || block.m_6662_() != HitResult.Type.MISS) { m_146884_(victim == null ? block.m_82450_() : victim.m_82450_()); detonate(); return; }
        // age counts only completed moves, so a missile expires after LIFETIME_TICKS uninterrupted
        // steps.
        m_146884_(end); age++; if (age >= LIFETIME_TICKS) m_146870_();
    }
    /**
     * The explosion is attributed to this missile and its owner at BLAST_STRENGTH; Missiles.blast
     * and Missiles.limitDamage later filter and cap its effects.
     */
    private void detonate() { ServerLevel server = (ServerLevel) m_9236_(); server.m_254877_(this, m_269291_().m_269036_(this, owner), null, m_20185_(), m_20186_(), m_20189_(), BLAST_STRENGTH, false, Level.ExplosionInteraction.TNT); m_146870_(); }
    /**
     * Clamping steps to at least 1 means the next tick moves at most the full remaining gap and
     * never divides by zero.
     */
    @Override public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) { interpolationTarget = new Vec3(x, y, z); interpolationTicks = Math.max(1, steps); m_146922_(yaw); m_146926_(pitch); }
    /**
     * Reporting only on the side without f_46443_ keeps Missiles.ACTIVE, which tracks server
     * players, in step with the world.
     */
    @Override public void m_142687_(Entity.RemovalReason reason) { super.m_142687_(reason); if (!m_9236_().f_46443_) Missiles.removed(this); }
    @Override protected void m_8097_() { }
    /**
     * Returns true only for distances below 192 * 192, which is 36864.
     */
    @Override public boolean m_6094_() { return false; } @Override public boolean m_5829_() { return false; } @Override public boolean m_7337_(Entity other) { return false; } @Override public boolean m_6783_(double distance) { return distance < 192 * 192; } @Override public boolean m_142391_() { return false; }
    /**
     * Nothing is written or read, which matches Missiles.load discarding any missile loaded from
     * disk.
     */
    @Override protected void m_7378_(CompoundTag tag) { } @Override protected void m_7380_(CompoundTag tag) { }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
