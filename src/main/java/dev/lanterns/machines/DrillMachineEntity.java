/*
 * A player-owned drill entity that the owner spawns ahead of themselves and that creeps along a
 * fixed heading while control is held. Every tenth working tick it damages mobs in a tapering cone
 * and breaks the blocks that rays from its front face strike. DrillMachines creates it through
 * configure, forwards hold state through control, and is called back on removal. The server runs
 * all validation, mining and energy drain, and syncs OPERATING and SPIN. Clients only interpolate
 * position and rebuild bounds each tick.
 */
package dev.lanterns.machines;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.network.NetworkHooks;
import net.threetag.palladium.power.ability.AbilityUtil;

public final class DrillMachineEntity extends Entity {
    /**
     * Both slots get their defaults (false, 0) in m_8097_. The server writes them in tick and
     * control, and clients read them through operating and spin.
     */
    private static final EntityDataAccessor<Boolean> OPERATING = SynchedEntityData.m_135353_(DrillMachineEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> SPIN = SynchedEntityData.m_135353_(DrillMachineEntity.class, EntityDataSerializers.f_135029_);

    /**
     * owner is null until configure runs, and nothing is saved or loaded, so a drill without an
     * owner is ended on its first server tick.
     */
    private ServerPlayer owner;
    private UUID ownerId;
    private Vec3 heading = new Vec3(0, 0, 1);
    private boolean held;
    /**
     * Game time of the last configure or control call; tick clears held once more than 3 ticks
     * pass without a refresh.
     */
    private long heartbeat;
    /**
     * Counts only ticks in which the drill moved; it drives the every-10-ticks cut cadence and the
     * per-tick energy cost.
     */
    private int workTicks;
    private float previousSpin;
    private Vec3 interpolationTarget;
    private int interpolationTicks;

    public DrillMachineEntity(EntityType<? extends DrillMachineEntity> type, Level level) {
        super(type, level);
        m_20242_(true);
        f_19794_ = true;
    }

    /**
     * Must run before validPosition and before the entity joins the level. The owner's look vector
     * is normalised so that the dot-product depth test in damage gets true distances. The drill's
     * rear is placed 4 units along that heading from player.m_146892_(). The heartbeat is stamped
     * so a fresh drill is not treated as long idle.
     */
    public void configure(ServerPlayer player) {
        owner = player;
        ownerId = player.m_20148_();
        heading = player.m_20154_().m_82541_();
        m_146922_(player.m_146908_());
        m_146926_(player.m_146909_());
        f_19859_ = m_146908_(); f_19860_ = m_146909_();
        m_146884_(player.m_146892_().m_82549_(heading.m_82490_(4)));
        heartbeat = m_9236_().m_46467_();
        refreshBounds();
    }

    public UUID ownerId() { return ownerId; }
    public ServerPlayer owner() { return owner; }
    public Vec3 heading() { return heading; }
    public boolean operating() { return f_19804_.m_135370_(OPERATING); }

    /**
     * Linear interpolation between the SPIN value at the start of this tick and the current one,
     * e.g. previous 36, current 72, partial 0.5 gives 54.
     */
    public float spin(float partial) {
        return Mth.m_14189_(partial, previousSpin, f_19804_.m_135370_(SPIN));
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(OPERATING, false);
        f_19804_.m_135372_(SPIN, 0.0F);
    }

    /**
     * Releasing clears OPERATING at once, while pressing does not set it; tick sets it only after
     * a successful move.
     */
    public void control(boolean down) {
        held = down;
        heartbeat = m_9236_().m_46467_();

        if (!down) {
            f_19804_.m_135381_(OPERATING, false);
        }
    }

    /**
     * Builds 11 slices, each 0.5 long, from rear out to 5.5 along heading. Half-width is 1.5 for
     * slices starting below 1.5, then 1.5*(5.5-start)/4, e.g. start 3.0 gives 0.9375 and start 5.0
     * gives 0.1875, raised to the 0.2 floor. Each box encloses the eight corners at both slice
     * ends, offset by ±radius along side and up, then grows by 0.002.
     */
    private List<AABB> hull(Vec3 rear) {
        Vec3 side = new Vec3(Math.cos(Math.toRadians(m_146908_())), 0, Math.sin(Math.toRadians(m_146908_())));
        Vec3 up = heading.m_82537_(side).m_82541_();
        ArrayList<AABB> parts = new ArrayList<>();

        for (int part = 0; part < 11; part++) {
            double start = part * 0.5;
            double end = start + 0.5;
            double radius = start < 1.5 ? 1.5 : Math.max(0.2, 1.5 * (5.5 - start) / 4.0);
            AABB box = null;

            for (double depth : new double[] {start, end}) {
                for (int lateral : new int[] {-1, 1}) {
                    for (int vertical : new int[] {-1, 1}) {
                        Vec3 point = rear.m_82549_(heading.m_82490_(depth)).m_82549_(side.m_82490_(radius * lateral)).m_82549_(up.m_82490_(radius * vertical));
                        AABB area = new AABB(point, point);
                        box = box == null ? area : box.m_82367_(area);
                    }
                }
            }

            parts.add(box.m_82406_(0.002));
        }

        return parts;
    }

    /**
     * Applies three level checks to the block containing rear; tick and toggle discard the drill
     * when this fails.
     */
    boolean validPosition(Vec3 rear) {
        BlockPos pos = BlockPos.m_274446_(rear);
        return !m_9236_().m_151570_(pos) && m_9236_().m_6857_().m_61937_(pos) && m_9236_().m_46805_(pos);
    }

    /**
     * The union of the hull slices becomes the entity's bounds, so damage's m_20191_ search covers
     * the whole cone; it must be redone after every move.
     */
    private void refreshBounds() {
        List<AABB> parts = hull(m_20182_());
        AABB box = parts.get(0);

        for (AABB part : parts) {
            box = box.m_82367_(part);
        }

        m_20011_(box);
    }

    /**
     * A 6x6 grid of ray origins at offsets -2.5 to 2.5 is placed around a point 1.5 ahead of rear.
     * Each ray runs 5.15 along heading. The grid lies in the two world axes other than the
     * dominant heading axis, with ties going to X and then Y; heading (0,0,1) gives offsets
     * (alpha, beta, 0).
     */
    private LinkedHashSet<BlockPos> cuttingFace() {
        LinkedHashSet<BlockPos> result = new LinkedHashSet<>();
        Vec3 center = m_20182_().m_82549_(heading.m_82490_(1.5));
        double absX = Math.abs(heading.f_82479_);
        double absY = Math.abs(heading.f_82480_);
        double absZ = Math.abs(heading.f_82481_);

        for (int x = 0; x < 6; x++) for (int y = 0; y < 6; y++) {
            double alpha = x - 2.5;
            double beta = y - 2.5;
            // Spread the rays over the plane perpendicular to the dominant heading axis
            Vec3 offset = absX >= absY && absX >= absZ ? new Vec3(0, alpha, beta)
                    : absY >= absZ ? new Vec3(alpha, 0, beta) : new Vec3(alpha, beta, 0);
            Vec3 start = center.m_82549_(offset);
            Vec3 end = start.m_82549_(heading.m_82490_(5.15));

            // A ray is cast only when the level's m_46832_ accepts the block box spanning it.
            if (m_9236_().m_46832_(BlockPos.m_274561_(Math.min(start.f_82479_, end.f_82479_), Math.min(start.f_82480_, end.f_82480_), Math.min(start.f_82481_, end.f_82481_)),
                    BlockPos.m_274561_(Math.max(start.f_82479_, end.f_82479_), Math.max(start.f_82480_, end.f_82480_), Math.max(start.f_82481_, end.f_82481_)))) {
                BlockHitResult hit = m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
                if (hit.m_6662_() == HitResult.Type.BLOCK) {
                    // The LinkedHashSet drops blocks hit by several rays and keeps grid order.
                    result.add(hit.m_82425_().m_7949_());
                }
            }
        }

        return result;
    }

    /**
     * Filters each hit block: air, out-of-bounds, block-entity, unbreakable and owner-denied
     * blocks are skipped, as are those needing a tool the fixed item stack cannot harvest. Each
     * remaining block then gets a Forge BreakEvent naming the owner as breaker. A block is kept
     * only if the event is not cancelled and the block is unchanged afterwards, with the event's
     * final XP. All events fire before any block is removed.
     */
    private List<Cut> prepareCuts(LinkedHashSet<BlockPos> positions) {
        ArrayList<Cut> cuts = new ArrayList<>();
        ItemStack tool = new ItemStack(Items.f_42395_);

        for (BlockPos pos : positions) {
            BlockState state = m_9236_().m_8055_(pos);
            if (state.m_60795_() || !m_9236_().m_6857_().m_61937_(pos) || m_9236_().m_151570_(pos) || state.m_155947_()
                    || m_9236_().m_7702_(pos) != null || state.m_60800_(m_9236_(), pos) < 0
                    || !m_9236_().m_7966_(owner, pos) || owner.m_36187_(m_9236_(), pos, owner.f_8941_.m_9290_())
                    || state.m_60834_() && !tool.m_41735_(state)) {
                continue;
            }

            BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(m_9236_(), pos, state, owner);
            event.setExpToDrop(state.getExpDrop(m_9236_(), m_9236_().f_46441_, pos, 0, 0));
            if (!MinecraftForge.EVENT_BUS.post(event) && m_9236_().m_8055_(pos).equals(state)) {
                cuts.add(new Cut(pos, state, event.getExpToDrop()));
            }
        }

        return cuts;
    }

    /**
     * Rechecks each snapshot against the live state, since earlier breaks or handlers may have
     * changed it. The Forge onDestroyedByPlayer call is made with willHarvest true, followed by
     * two block callbacks with a null block entity, which is consistent with prepareCuts excluding
     * blocks that have one. Stored XP is awarded only when positive.
     */
    private void mine(List<Cut> cuts) {
        ItemStack tool = new ItemStack(Items.f_42395_);

        for (Cut cut : cuts) {
            BlockState state = cut.state();
            BlockPos pos = cut.pos();

            if (m_9236_().m_8055_(pos).equals(state) && state.onDestroyedByPlayer(m_9236_(), pos, owner, true, m_9236_().m_6425_(pos))) {
                state.m_60734_().m_6786_(m_9236_(), pos, state);
                state.m_60734_().m_6240_(m_9236_(), owner, pos, state, null, tool);
                if (cut.xp() > 0) {
                    state.m_60734_().m_49805_(owner.m_284548_(), pos, cut.xp());
                }
            }
        }
    }

    /**
     * Candidates are mobs within the entity bounds grown by 1, skipping dead ones and owned pets.
     * Each mob's centre is projected onto heading and must lie at depth -0.5 to 4.5. Its
     * perpendicular distance must fit a radius tapering from 1.5 to a 0.2 floor plus half the
     * mob's width, e.g. depth 2 gives 0.75 + width/2. An unobstructed block ray from the drill's
     * centre is also required before 8 damage is dealt, credited to the drill and owner.
     */
    private void damage() {
        Vec3 center = m_20182_().m_82549_(heading.m_82490_(1.5));

        for (Mob mob : m_9236_().m_45976_(Mob.class, m_20191_().m_82400_(1.0))) {
            if (!mob.m_6084_() || mob instanceof OwnableEntity pet && pet.m_21805_() != null) {
                continue;
            }

            Vec3 point = mob.m_20191_().m_82399_();
            Vec3 offset = point.m_82546_(center);
            double depth = offset.m_82526_(heading);
            if (depth < -0.5 || depth > 4.5) continue;

            double radius = Math.max(0.2, 1.5 * (1.0 - Math.max(0, depth) / 4.0)) + mob.m_20205_() / 2;
            if (offset.m_82546_(heading.m_82490_(depth)).m_82556_() > radius * radius) continue;

            if (m_9236_().m_45547_(new ClipContext(center, point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS) {
                mob.m_6469_(new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268464_), this, owner), 8);
            }
        }
    }

    /**
     * previousSpin is captured before any branch so clients and server both interpolate from last
     * tick's value.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        previousSpin = f_19804_.m_135370_(SPIN);

        // The client copies heading from its synced rotation and eases toward the last received
        // position; see m_6453_.
        if (m_9236_().f_46443_) {
            heading = m_20154_();

            if (interpolationTicks > 0) {
                m_146884_(m_20182_().m_165921_(interpolationTarget, 1.0 / interpolationTicks));
                interpolationTicks--;
            }

            refreshBounds();
            return;
        }

        // Ends the whole group when the owner is gone, changed level, lacks the power or the TAG,
        // or has no energy left; with no owner, only this drill is ended.
        if (owner == null || !owner.m_6084_() || owner.m_213877_() || owner.m_9236_() != m_9236_() || owner.m_5833_() || !AbilityUtil.hasPower(owner, DrillMachines.POWER)
                || !owner.m_19880_().contains(DrillMachines.TAG) || DrillMachines.energy(owner) <= 0) {
            if (owner != null) DrillMachines.dismiss(owner);
            else m_146870_();
            return;
        }
        // 2304 is 48 squared, so a drill more than 48 units from its owner is ended alone.
        if (owner.m_20238_(m_20182_()) > 2304) { m_146870_(); return; }
        if (m_9236_().m_46467_() - heartbeat > 3) held = false;

        Vec3 next = m_20182_().m_82549_(heading.m_82490_(0.1));
        // The current position must always be valid, but the next one is checked only when the
        // drill is about to move.
        if (!validPosition(m_20182_()) || held && !validPosition(next)) {
            m_146870_();
            return;
        }

        if (!held) {
            f_19804_.m_135381_(OPERATING, false);
            return;
        }

        // workTicks starts at 0, so the first moving tick cuts before stepping; with 0.1 per tick,
        // a cut happens every 1.0 travelled.
        if (workTicks % 10 == 0) {
            damage();
            mine(prepareCuts(cuttingFace()));
        }

        m_146884_(next);
        refreshBounds();
        // Drains 0.75 energy per tick on average, spread over whole units
        int cost = (int) Math.ceil((workTicks + 1) * 0.75) - (int) Math.ceil(workTicks * 0.75);
        DrillMachines.energy(owner, Math.max(0, DrillMachines.energy(owner) - cost));
        workTicks++;
        f_19804_.m_135381_(OPERATING, true);
        // 36 degrees per tick makes one full turn every 10 ticks, matching the cut cadence.
        f_19804_.m_135381_(SPIN, (f_19804_.m_135370_(SPIN) + 36.0F) % 360.0F);

        if (DrillMachines.energy(owner) <= 0) {
            DrillMachines.dismiss(owner);
        }
    }

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        interpolationTarget = new Vec3(x, y, z);
        interpolationTicks = Math.max(1, steps);
        m_146922_(yRot); m_146926_(xRot);
    }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_5829_() { return false; }

    @Override
    public boolean m_7337_(Entity other) { return false; }

    @Override
    public boolean m_142391_() { return false; }

    /**
     * Nothing persists, and DrillMachines.diskLoad discards any drill loaded from disk.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    /**
     * Each server-side removal, whatever its cause, reports back so the owner's group and TAG stay
     * in step.
     */
    @Override
    public void m_142687_(RemovalReason reason) {
        super.m_142687_(reason);
        if (!m_9236_().f_46443_) {
            DrillMachines.removed(this);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Snapshot taken after the break event, compared against the live state in mine.
     */
    private record Cut(BlockPos pos, BlockState state, int xp) {
    }
}
