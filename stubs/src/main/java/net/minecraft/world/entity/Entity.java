// Stand-in for Minecraft 1.20.1's Entity (+ Forge's IForgeEntity parts the project uses): id, UUID, position, rotation,
// motion, collisions, riding, tags, names, synched data, NBT, removal, dimension change (plain working version).
// The level ticks an entity with levelTick(): old position/rotation saved, tickCount++, tick(), then its passengers' rideTick().
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

public abstract class Entity implements CommandSource {
    protected static final AtomicInteger f_19843_ = new AtomicInteger();
    private static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Optional<Component>> DATA_CUSTOM_NAME = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135032_);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    protected static final EntityDataAccessor<Pose> DATA_POSE = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135043_);
    private static final int FLAG_ONFIRE = 0;
    private static final int FLAG_SHIFT_KEY_DOWN = 1;
    private static final int FLAG_INVISIBLE = 5;
    private static final int FLAG_GLOWING = 6;
    private static final double EPSILON = 1.0E-7;

    private final EntityType<?> type;
    private Level level;
    private int id = f_19843_.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private float yRot;
    private float xRot;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    private boolean onGround;
    public boolean f_19862_;
    public boolean f_19863_;
    public float f_19789_;
    public boolean f_19794_;
    public int f_19797_;
    public int f_19802_;
    public boolean f_19811_;
    public boolean f_19864_;
    private float maxUpStep;
    private int remainingFireTicks;
    private boolean wasTouchingWater;
    private boolean invulnerable;
    private boolean hasGlowingTag;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private final Set<ServerPlayer> seenBy = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        // Only shared flags, custom name, silent, no-gravity and pose are defined; vanilla also
        // syncs air supply, custom-name visibility and frozen ticks, and Forge posts its
        // entity-constructing event, which this stub never does.
        f_19804_.m_135372_(DATA_SHARED_FLAGS_ID, (byte) 0);
        f_19804_.m_135372_(DATA_CUSTOM_NAME, Optional.empty());
        f_19804_.m_135372_(DATA_SILENT, false);
        f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        f_19804_.m_135372_(DATA_POSE, Pose.STANDING);
        m_8097_();
        m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = getEyeHeight(Pose.STANDING, dimensions);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public void m_7350_(EntityDataAccessor<?> key) {
        if (DATA_POSE.equals(key)) {
            m_6210_();
        }
    }

    public void m_269505_(List<SynchedEntityData.DataValue<?>> values) {
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public Level m_9236_() {
        return level;
    }

    protected void m_284535_(Level level) {
        this.level = level;
    }
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    // ---- ticking ----

    public void levelTick() {
        if (!level.f_46443_) {
            m_6043_();
            if (m_213877_()) {
                return;
            }
        }
        m_146867_();
        f_19797_++;
        m_8119_();
        for (Entity passenger : m_20197_()) {
            passenger.passengerTick();
        }
    }

    private void passengerTick() {
        // Vanilla dismounts and skips a passenger that is removed or no longer rides this vehicle;
        // here only an entity with neither vehicle nor passengers is skipped.
        if (passengers.isEmpty() && vehicle == null) {
            return;
        }
        m_146867_();
        f_19797_++;
        m_6083_();
        for (Entity passenger : m_20197_()) {
            passenger.passengerTick();
        }
    }

    public void m_6043_() {
    }

    public void m_146867_() {
        f_19854_ = position.f_82479_;
        f_19855_ = position.f_82480_;
        f_19856_ = position.f_82481_;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public void m_6083_() {
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) {
            vehicle.m_7332_(this);
        }
    }

    public void m_8119_() {
        m_6075_();
    }

    public void m_6075_() {
        updateInWater();
        if (!level.f_46443_) {
            // Vanilla spares fire-immune entities here and also halves fall distance in lava; here
            // every entity in lava gets at least 300 fire ticks and takes 4 damage each tick.
            if (m_20077_()) {
                remainingFireTicks = Math.max(remainingFireTicks, 300);
                m_6469_(m_269291_().source(DamageTypes.LAVA), 4.0F);
            }
            if (remainingFireTicks > 0) {
                if (type.m_20672_()) {
                    remainingFireTicks = Math.max(0, remainingFireTicks - 4);
                } else {
                    // Lava resets the count to 300 every tick and 300 % 20 is 0, so an entity in
                    // lava takes this 1 damage on every tick on top of the lava's 4; vanilla holds
                    // back burn damage while in lava.
                    if (remainingFireTicks % 20 == 0) {
                        m_6469_(m_269291_().source(DamageTypes.ON_FIRE), 1.0F);
                    }
                    remainingFireTicks--;
                }
            }
            setSharedFlag(FLAG_ONFIRE, remainingFireTicks > 0);
            if (position.f_82480_ < level.m_141937_() - 64) {
                m_6088_();
            }
            updateSeenBy();
        }
    }

    protected void m_6088_() {
        m_146870_();
    }

    private void updateSeenBy() {
        // Vanilla tracks within a circle of the type's range times 16, scaled by the server's
        // broadcast percentage and capped by view distance; here it is a square of at least 32
        // blocks on x and z, height ignored.
        double range = Math.max(2, type.m_20681_()) * 16.0;
        Set<ServerPlayer> now = new HashSet<>();
        if (!m_213877_()) {
            for (Player player : level.m_6907_()) {
                if (player instanceof ServerPlayer serverPlayer && player != this
                        && Math.abs(player.m_20185_() - m_20185_()) <= range && Math.abs(player.m_20189_() - m_20189_()) <= range) {
                    now.add(serverPlayer);
                }
            }
        }
        for (ServerPlayer player : new ArrayList<>(seenBy)) {
            if (!now.contains(player)) {
                seenBy.remove(player);
                m_6452_(player);
            }
        }
        for (ServerPlayer player : now) {
            if (seenBy.add(player)) {
                m_6457_(player);
            }
        }
    }

    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    // ---- position, rotation, motion ----

    public final Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return blockPosition;
    }

    public final double m_20185_() {
        return position.f_82479_;
    }

    public final double m_20186_() {
        return position.f_82480_;
    }

    public final double m_20189_() {
        return position.f_82481_;
    }

    public final void m_20343_(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            // Vanilla also tells the level callback when the block position changes, so the entity
            // moves between sections; nothing is notified here.
            blockPosition = BlockPos.m_274561_(x, y, z);
        }
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        m_20011_(dimensions.m_20393_(position));
    }

    public final void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    protected void m_20090_() {
        m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_20343_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
        m_20090_();
    }

    public void m_6021_(double x, double y, double z) {
        // Vanilla does nothing here off the server and repositions nested passengers too, via
        // moveTo; this runs on any level and places only direct passengers, via setPos.
        m_7678_(x, y, z, yRot, xRot);
        for (Entity passenger : m_20197_()) {
            m_7332_(passenger);
        }
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = xRot;
        }
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partialTick;
    }

    public float m_5686_(float partialTick) {
        return partialTick == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partialTick;
    }

    protected final Vec3 m_20171_(float xRot, float yRot) {
        float x = xRot * ((float) Math.PI / 180.0F);
        float y = -yRot * ((float) Math.PI / 180.0F);
        float cosY = (float) Math.cos(y);
        float sinY = (float) Math.sin(y);
        float cosX = (float) Math.cos(x);
        float sinX = (float) Math.sin(x);
        return new Vec3(sinY * cosX, -sinX, cosY * cosX);
    }

    public Vec3 m_20154_() {
        return m_20171_(xRot, yRot);
    }

    public Vec3 m_20252_(float partialTick) {
        return m_20171_(m_5686_(partialTick), m_5675_(partialTick));
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partialTick, f_19855_ + (m_20186_() - f_19855_) * partialTick,
                f_19856_ + (m_20189_() - f_19856_) * partialTick);
    }

    public double m_20238_(Vec3 pos) {
        return position.m_82557_(pos);
    }

    public double m_20275_(double x, double y, double z) {
        return m_20238_(new Vec3(x, y, z));
    }

    public double m_20280_(Entity entity) {
        return m_20238_(entity.position);
    }

    public float m_20270_(Entity entity) {
        return (float) Math.sqrt(m_20280_(entity));
    }

    // ---- size and eyes ----

    public final AABB m_20191_() {
        return bb;
    }

    public final void m_20011_(AABB box) {
        this.bb = box;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    /**
     * Vanilla also posts Forge's size event here and, on the server, shifts an entity that grew
     * out of blocks it now overlaps; this stub only swaps dimensions and box.
     */
    public void m_6210_() {
        Pose pose = m_20089_();
        dimensions = m_6972_(pose);
        eyeHeight = getEyeHeight(pose, dimensions);
        m_20090_();
    }

    protected float getEyeHeight(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public final float m_20192_() {
        return eyeHeight;
    }

    public final double m_20188_() {
        return position.f_82480_ + eyeHeight;
    }

    public final Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public final Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0, eyeHeight, 0.0);
    }

    public Pose m_20089_() {
        return f_19804_.m_135370_(DATA_POSE);
    }

    public void m_20124_(Pose pose) {
        f_19804_.m_135381_(DATA_POSE, pose);
    }

    public HitResult m_19907_(double hitDistance, float partialTick, boolean hitFluids) {
        Vec3 eye = m_20299_(partialTick);
        Vec3 end = eye.m_82549_(m_20252_(partialTick).m_82490_(hitDistance));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public boolean m_6783_(double distance) {
        double size = (bb.m_82362_() + (bb.f_82292_ - bb.f_82289_) + bb.m_82385_()) / 3.0;
        if (Double.isNaN(size)) {
            size = 1.0;
        }
        // Vanilla also multiplies by the client's entity view scale; here the factor is a fixed
        // 64, so a 1-block cube averages size 1 and renders below a squared distance of 4096.
        size *= 64.0;
        return distance < size * size;
    }

    // ---- movement ----

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public boolean m_20068_() {
        return f_19804_.m_135370_(DATA_NO_GRAVITY);
    }

    public void m_20242_(boolean noGravity) {
        f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity);
    }

    public void m_6478_(MoverType type, Vec3 movement) {
        if (f_19794_) {
            m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
            return;
        }
        Vec3 moved = collide(movement);
        m_6034_(m_20185_() + moved.f_82479_, m_20186_() + moved.f_82480_, m_20189_() + moved.f_82481_);
        boolean xHit = Math.abs(movement.f_82479_ - moved.f_82479_) > 1.0E-5;
        boolean zHit = Math.abs(movement.f_82481_ - moved.f_82481_) > 1.0E-5;
        f_19862_ = xHit || zHit;
        f_19863_ = movement.f_82480_ != moved.f_82480_;
        m_6853_(f_19863_ && movement.f_82480_ < 0.0);
        checkFallDamage(moved.f_82480_, onGround);
        if (f_19862_) {
            m_20334_(xHit ? 0.0 : deltaMovement.f_82479_, deltaMovement.f_82480_, zHit ? 0.0 : deltaMovement.f_82481_);
        }
        if (f_19863_) {
            m_20334_(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
        }
    }

    private void checkFallDamage(double y, boolean onGround) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                // Vanilla routes landing through the block's fallOn, where hay bales or slime
                // change the multiplier or cancel the damage; here the multiplier is always 1.
                m_142535_(f_19789_, 1.0F, m_269291_().fall());
            }
            f_19789_ = 0.0F;
        } else if (y < 0.0) {
            f_19789_ -= (float) y;
        }
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        for (Entity passenger : m_20197_()) {
            passenger.m_142535_(fallDistance, multiplier, source);
        }
        return false;
    }

    private Vec3 collide(Vec3 movement) {
        if (movement.m_82556_() == 0.0) {
            return movement;
        }
        // Vanilla also collides with the world border; only block shapes and other entities are
        // gathered here.
        Vec3 result = collideBox(movement, bb);
        boolean xHit = movement.f_82479_ != result.f_82479_;
        boolean zHit = movement.f_82481_ != result.f_82481_;
        boolean grounded = onGround || movement.f_82480_ != result.f_82480_ && movement.f_82480_ < 0.0;
        if (maxUpStep > 0.0F && grounded && (xHit || zHit)) {
            Vec3 stepped = collideBox(new Vec3(movement.f_82479_, maxUpStep, movement.f_82481_), bb);
            Vec3 up = collideBox(new Vec3(0.0, maxUpStep, 0.0), bb.m_82363_(movement.f_82479_, 0.0, movement.f_82481_));
            if (up.f_82480_ < maxUpStep) {
                Vec3 across = collideBox(new Vec3(movement.f_82479_, 0.0, movement.f_82481_), bb.m_82383_(up)).m_82549_(up);
                if (across.m_165925_() > stepped.m_165925_()) {
                    stepped = across;
                }
            }
            if (stepped.m_165925_() > result.m_165925_()) {
                return stepped.m_82549_(collideBox(new Vec3(0.0, -stepped.f_82480_ + movement.f_82480_, 0.0), bb.m_82383_(stepped)));
            }
        }
        return result;
    }

    private Vec3 collideBox(Vec3 movement, AABB box) {
        AABB area = box.m_82369_(movement);
        List<AABB> shapes = new ArrayList<>();
        for (VoxelShape shape : level.m_186434_(this, area)) {
            shapes.addAll(shape.m_83299_());
        }
        for (Entity other : level.m_6443_(Entity.class, area.m_82400_(EPSILON), e -> e != this && m_7337_(e))) {
            shapes.add(other.m_20191_());
        }
        double dx = movement.f_82479_;
        double dy = movement.f_82480_;
        double dz = movement.f_82481_;
        if (dy != 0.0) {
            dy = clip(1, dy, box, shapes);
            box = box.m_82386_(0.0, dy, 0.0);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0) {
            dz = clip(2, dz, box, shapes);
            box = box.m_82386_(0.0, 0.0, dz);
        }
        if (dx != 0.0) {
            dx = clip(0, dx, box, shapes);
            box = box.m_82386_(dx, 0.0, 0.0);
        }
        if (!zFirst && dz != 0.0) {
            dz = clip(2, dz, box, shapes);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double clip(int axis, double delta, AABB box, List<AABB> shapes) {
        for (AABB shape : shapes) {
            if (!overlaps(axis == 0 ? 1 : 0, box, shape) || !overlaps(axis == 2 ? 1 : 2, box, shape)) {
                continue;
            }
            if (delta > 0.0 && min(axis, shape) >= max(axis, box) - EPSILON) {
                delta = Math.min(delta, min(axis, shape) - max(axis, box));
            } else if (delta < 0.0 && max(axis, shape) <= min(axis, box) + EPSILON) {
                delta = Math.max(delta, max(axis, shape) - min(axis, box));
            }
        }
        return delta;
    }

    private static boolean overlaps(int axis, AABB a, AABB b) {
        return min(axis, a) < max(axis, b) - EPSILON && max(axis, a) > min(axis, b) + EPSILON;
    }

    private static double min(int axis, AABB box) {
        return axis == 0 ? box.f_82288_ : axis == 1 ? box.f_82289_ : box.f_82290_;
    }

    private static double max(int axis, AABB box) {
        return axis == 0 ? box.f_82291_ : axis == 1 ? box.f_82292_ : box.f_82293_;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_7337_(Entity other) {
        return other.m_5829_() && !isPassengerOfSameVehicle(other);
    }

    private boolean isPassengerOfSameVehicle(Entity other) {
        return m_20201_() == other.m_20201_();
    }

    public boolean m_6087_() {
        return false;
    }

    public void m_7334_(Entity other) {
        if (isPassengerOfSameVehicle(other) || other.f_19794_ || f_19794_) {
            return;
        }
        double dx = other.m_20185_() - m_20185_();
        double dz = other.m_20189_() - m_20189_();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max >= 0.01) {
            max = Math.sqrt(max);
            double scale = Math.min(1.0, 1.0 / max) * 0.05 / max;
            dx *= scale;
            dz *= scale;
            if (!m_20160_() && m_6094_()) {
                m_5997_(-dx, 0.0, -dz);
            }
            if (!other.m_20160_() && other.m_6094_()) {
                other.m_5997_(dx, 0.0, dz);
            }
        }
    }

    public boolean m_6094_() {
        return false;
    }

    // ---- fluids and fire ----

    private void updateInWater() {
        // Vanilla also lets currents push the entity and splashes on entry; here only contact is
        // recorded, judged by any water block cell touching the box shrunk by 0.001, with no check
        // of surface height.
        wasTouchingWater = touching(false);
        if (wasTouchingWater) {
            remainingFireTicks = 0;
            f_19789_ = 0.0F;
        }
    }

    private boolean touching(boolean lava) {
        AABB box = bb.m_82406_(0.001);
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) {
            FluidState fluid = level.m_6425_(pos);
            if (!fluid.m_76178_() && fluid.m_76188_().m_60734_() == (lava ? Blocks.f_49991_ : Blocks.f_49990_)) {
                return true;
            }
        }
        return false;
    }

    public boolean m_20069_() {
        return wasTouchingWater;
    }

    public boolean m_20072_() {
        return m_20069_();
    }

    public boolean m_20077_() {
        return touching(true);
    }

    public boolean m_6060_() {
        // Vanilla never reports a fire-immune entity as burning; this stub does.
        return level.f_46443_ ? getSharedFlag(FLAG_ONFIRE) : remainingFireTicks > 0;
    }

    // ---- flags, names, tags ----

    protected boolean getSharedFlag(int flag) {
        return (f_19804_.m_135370_(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0;
    }

    protected void setSharedFlag(int flag, boolean value) {
        byte flags = f_19804_.m_135370_(DATA_SHARED_FLAGS_ID);
        f_19804_.m_135381_(DATA_SHARED_FLAGS_ID, (byte) (value ? flags | 1 << flag : flags & ~(1 << flag)));
    }

    public boolean m_6144_() {
        return getSharedFlag(FLAG_SHIFT_KEY_DOWN);
    }

    public void m_20260_(boolean down) {
        setSharedFlag(FLAG_SHIFT_KEY_DOWN, down);
    }

    public boolean m_20145_() {
        return getSharedFlag(FLAG_INVISIBLE);
    }

    public boolean m_142038_() {
        return level.f_46443_ ? getSharedFlag(FLAG_GLOWING) : hasGlowingTag;
    }

    public void m_146915_(boolean glowing) {
        hasGlowingTag = glowing;
        setSharedFlag(FLAG_GLOWING, glowing);
    }

    public boolean m_20067_() {
        return f_19804_.m_135370_(DATA_SILENT);
    }

    public void setSilent(boolean silent) {
        f_19804_.m_135381_(DATA_SILENT, silent);
    }

    public void m_20340_(boolean visible) {
        // Vanilla keeps this in synched data so clients can show the name; here it is a plain
        // field read only when saving.
        customNameVisible = visible;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }
    public Component m_7770_() {
        return f_19804_.m_135370_(DATA_CUSTOM_NAME).orElse(null);
    }

    public void m_6593_(Component name) {
        f_19804_.m_135381_(DATA_CUSTOM_NAME, Optional.ofNullable(name));
    }

    public boolean m_8077_() {
        return f_19804_.m_135370_(DATA_CUSTOM_NAME).isPresent();
    }

    protected Component m_5677_() {
        return type.m_20676_();
    }

    public Component m_7755_() {
        Component name = m_7770_();
        return name != null ? name : m_5677_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public String m_6302_() {
        return m_20149_();
    }
    public Team m_5647_() {
        return level.m_6188_().m_83500_(m_6302_());
    }

    public boolean m_7307_(Entity other) {
        Team team = m_5647_();
        return team != null && team == other.m_5647_();
    }

    public int m_19876_() {
        Team team = m_5647_();
        Integer color = team == null ? null : team.m_7414_().getColor();
        return color == null ? 0xFFFFFF : color;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_7306_(Entity entity) {
        return this == entity;
    }

    public boolean isMultipartEntity() {
        return false;
    }
    public PartEntity<?>[] getParts() {
        return null;
    }

    // ---- damage, events, removal ----

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(DamageTypeTags.f_268738_) && !source.m_269014_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        f_19864_ = true;
        return false;
    }

    public void m_7822_(byte id) {
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_6123_(Player player) {
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        if (reason.m_146965_()) {
            m_8127_();
        }
        m_20197_().forEach(Entity::m_8127_);
        for (ServerPlayer player : new ArrayList<>(seenBy)) {
            m_6452_(player);
        }
        seenBy.clear();
        level.entityRemoved(this);
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void revive() {
        removalReason = null;
    }

    public boolean m_142391_() {
        // Vanilla also refuses to save a vehicle whose only passenger is a player and checks the
        // type's serialize flag elsewhere; here the type is checked directly.
        return (removalReason == null || removalReason.m_146966_()) && !m_20159_() && type.m_20584_();
    }

    // ---- riding ----

    public boolean m_20329_(Entity vehicle) {
        return m_7998_(vehicle, false);
    }

    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity e = vehicle; e.vehicle != null; e = e.vehicle) {
            if (e.vehicle == this) {
                return false;
            }
        }
        // Vanilla's canRide also waits out a boarding cooldown set on dismount, and vanilla puts a
        // player passenger first when no player leads; this stub has neither.
        if (!force && (m_6144_() || !vehicle.m_7310_(this))) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) {
            return false;
        }
        if (m_20159_()) {
            m_8127_();
        }
        m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.m_7332_(this);
        return true;
    }

    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    public void m_8127_() {
        m_6038_();
    }

    public void m_6038_() {
        if (vehicle != null) {
            Entity old = vehicle;
            if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false))) {
                return;
            }
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void m_20153_() {
        List<Entity> list = m_20197_();
        for (int i = list.size() - 1; i >= 0; i--) {
            list.get(i).m_8127_();
        }
    }

    public void m_7332_(Entity passenger) {
        m_19956_(passenger, Entity::m_6034_);
    }

    protected void m_19956_(Entity passenger, MoveFunction callback) {
        if (m_20363_(passenger)) {
            callback.m_20372_(passenger, m_20185_(), m_20186_() + m_20206_() * 0.75, m_20189_());
        }
    }

    public Vec3 m_7688_(LivingEntity passenger) {
        return new Vec3(m_20185_(), bb.f_82292_, m_20189_());
    }

    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    public boolean m_20363_(Entity passenger) {
        return passengers.contains(passenger);
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }
    public Entity m_20202_() {
        return vehicle;
    }

    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    // ---- dimensions ----

    public boolean m_6072_() {
        return true;
    }
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) {
            return null;
        }
        if (!(level instanceof ServerLevel current) || m_213877_()) {
            return null;
        }
        m_8127_();
        m_20153_();
        // Vanilla first asks the teleporter for portal info, returns null without it, places the
        // copy at that target's position, rotation and speed, and builds the End platform; here
        // the copy keeps the old coordinates and motion.
        Entity moved = teleporter.placeEntity(this, current, destination, yRot, portal -> {
            Entity copy = type.m_20615_(destination);
            if (copy != null) {
                copy.m_20361_(this);
                copy.m_7678_(m_20185_(), m_20186_(), m_20189_(), yRot, xRot);
                copy.m_20256_(deltaMovement);
                destination.m_7967_(copy);
            }
            return copy;
        });
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        return moved;
    }

    public void m_20361_(Entity other) {
        m_20258_(other.m_20240_(new CompoundTag()));
    }

    // ---- sound, drops, commands ----

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!m_20067_()) {
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
        }
    }
    public ItemEntity m_19998_(ItemLike item) {
        return m_19983_(new ItemStack(item));
    }
    public ItemEntity m_19983_(ItemStack stack) {
        // Forge puts the drop in the entity's capture list while one is active instead of spawning
        // it; this stub always spawns.
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        entity.m_32010_(10);
        level.m_7967_(entity);
        return entity;
    }

    protected int m_8088_() {
        return 0;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, position, level instanceof ServerLevel server ? server : null, m_8088_(),
                level.m_7654_(), this);
    }

    public void m_213846_(Component message) {
    }

    // ---- packets ----

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    public void m_141965_(ClientboundAddEntityPacket packet) {
        m_20234_(packet.getId());
        m_20084_(packet.getUUID());
        m_7678_(packet.getX(), packet.getY(), packet.getZ(), packet.getYRot(), packet.getXRot());
        m_20256_(packet.getMotion());
    }

    // ---- NBT ----

    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        // Vanilla saves fire ticks as a short and also writes Air, PortalCooldown, TicksFrozen and
        // Forge capability data, none of which appear here.
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        Component name = m_7770_();
        if (name != null) {
            tag.m_128359_("CustomName", Component.Serializer.m_130703_(name));
        }
        if (customNameVisible) {
            tag.m_128379_("CustomNameVisible", true);
        }
        if (m_20067_()) {
            tag.m_128379_("Silent", true);
        }
        if (m_20068_()) {
            tag.m_128379_("NoGravity", true);
        }
        if (hasGlowingTag) {
            tag.m_128379_("Glowing", true);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.m_129297_(t));
            }
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.valueOf(value));
        }
        return list;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        // Vanilla zeroes any saved motion component beyond ±10, clamps the position to world
        // limits and rejects non-finite values; here stored numbers are used as they are.
        if (motion.size() == 3) {
            m_20334_(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        if (pos.size() == 3) {
            m_20343_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        if (rotation.size() == 2) {
            m_146922_(rotation.getFloat(0));
            m_146926_(rotation.getFloat(1));
        }
        m_146867_();
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        m_6593_(tag.m_128441_("CustomName") ? Component.Serializer.m_130701_(tag.m_128461_("CustomName")) : null);
        m_20340_(tag.m_128471_("CustomNameVisible"));
        setSilent(tag.m_128471_("Silent"));
        m_20242_(tag.m_128471_("NoGravity"));
        m_146915_(tag.m_128471_("Glowing"));
        tags.clear();
        for (Tag t : tag.m_128437_("Tags", 8)) {
            tags.add(t.m_7916_());
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        m_7378_(tag);
        m_20090_();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + ", id " + id + ", " + level.m_46472_().m_135782_()
                + ", " + position + "]";
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() {
            return destroy;
        }

        public boolean m_146966_() {
            return save;
        }
    }
}
