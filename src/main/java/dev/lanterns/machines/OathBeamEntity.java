/*
 * Drives the oath beam, an entity that follows a point by its owner's main hand. It waits out a
 * charge of OATH_TICKS, then for BEAM_TICKS damages enemies in a 128-block beam along the owner's
 * look and breaks blocks in a disc-shaped tunnel. OathUltimate spawns it after configure has set
 * the owner, and the server branch ends it once the owner is gone, in another level, or no longer
 * eligible. Owner id, firing flag and age are synced as entity data for the client branch and
 * OathEffects, while the server keeps the real owner and counter in fields. Every server-side
 * removal reports to OathUltimate.finished.
 */
package dev.lanterns.machines;

import dev.lanterns.machines.client.OathEffects;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

public final class OathBeamEntity extends Entity {
    /**
     * OWNER carries the owner's entity id (-1 until configure runs) so caster can resolve it on
     * clients; AGE mirrors the server's elapsed counter.
     */
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.m_135353_(OathBeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> FIRING = SynchedEntityData.m_135353_(OathBeamEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(OathBeamEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set only by configure, so it stays null on client copies of the entity; caster covers that
     * side through OWNER.
     */
    private ServerPlayer owner;
    private int elapsed;
    /**
     * Running disc counter for carve; it persists across ticks so each tick continues the sweep
     * where the previous one stopped.
     */
    private int slice;
    /**
     * Positions refused by a permission check or BreakEvent, kept for the life of the beam so
     * later discs skip them without posting the event again; carve caps it at 16,384 entries.
     */
    private final Set<BlockPos> protectedBlocks = new HashSet<>();

    public OathBeamEntity(EntityType<? extends OathBeamEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    /**
     * Must run before the entity is added to the level: without it the server branch of m_8119_
     * finds no owner and discards the beam on its first run. It also places the beam at the hand
     * origin so the spawn position matches the first tick's.
     */
    public void configure(ServerPlayer player) {
        this.owner = player;
        this.f_19804_.m_135381_(OWNER, player.m_19879_());
        this.m_146884_(origin(player, 1.0F));
    }

    public ServerPlayer owner() {
        return this.owner;
    }

    /**
     * On the client the owner field is never set, so the synced OWNER id is looked up in the
     * level, and a non-living result gives null. The server returns the field directly.
     */
    public LivingEntity caster() {
        return this.m_9236_().f_46443_ ? this.m_9236_().m_6815_(this.f_19804_.m_135370_(OWNER)) instanceof LivingEntity living
                ? living : null : this.owner;
    }

    public boolean firing() {
        return this.f_19804_.m_135370_(FIRING);
    }

    public int elapsed() {
        return this.m_9236_().f_46443_ ? this.f_19804_.m_135370_(AGE) : this.elapsed;
    }

    // Point slightly in front of the eyes, shifted towards the main hand and down.
    public static Vec3 origin(LivingEntity entity, float partialTick) {
        Vec3 look = entity.m_20252_(partialTick);
        // Crossing the look with world up gives the horizontal sideways axis that the hand offset
        // is applied along.
        Vec3 side = look.m_82537_(new Vec3(0.0D, 1.0D, 0.0D)).m_82541_();
        return entity.m_20299_(partialTick).m_82549_(look.m_82490_(0.7D))
                .m_82549_(side.m_82490_(entity.m_5737_() == HumanoidArm.RIGHT ? 0.28D : -0.28D))
                .m_82520_(0.0D, -0.35D, 0.0D);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies only drive visual effects; all beam logic below runs on the server.
        if (this.m_9236_().f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OathEffects.tick(this));
            return;
        }
        // Any of these ends the beam early, during the charge as well, and removal then reaches
        // OathUltimate.finished through m_142687_.
        if (this.owner == null || this.owner.m_9236_() != this.m_9236_() || !BubbleShields.eligible(this.owner)) {
            this.m_146870_();
            return;
        }
        // Re-anchored every tick so the beam always starts from the owner's current hand position.
        this.m_146884_(origin(this.owner, 1.0F));
        // The charge phase ends here, and the ring's launch is recorded exactly once.
        if (this.elapsed == OathUltimate.OATH_TICKS) {
            this.f_19804_.m_135381_(FIRING, true);
            // Records exhaustion and cooldown; because this comes before the end check, the firing
            // branch below already runs on this same tick.
            OathUltimate.launch(this.owner);
        }
        // The firing branch runs for elapsed values 262 to 361, 100 ticks in all.
        if (this.elapsed >= OathUltimate.OATH_TICKS + OathUltimate.BEAM_TICKS) {
            this.m_146870_();
            return;
        }
        if (this.firing()) {
            // Multiplying by (1, 0, 1) keeps the owner's horizontal motion and zeroes vertical
            // motion on each firing tick.
            this.owner.m_20256_(this.owner.m_20184_().m_82542_(1.0D, 0.0D, 1.0D));
            this.owner.f_19864_ = true;
            this.owner.f_19789_ = 0.0F;
            // The direction is read fresh from the owner's look each tick rather than stored, so
            // turning steers both the damage and the tunnel.
            Vec3 direction = this.owner.m_20154_().m_82541_();
            this.strike(direction);
            this.carve(direction);
        }
        // The counter advances only after the checks above, so the charge check sees 0 on the
        // first run and OATH_TICKS exactly once.
        this.elapsed++;
        this.f_19804_.m_135381_(AGE, this.elapsed);
    }

    /**
     * The exclusions come first, so anything that is a villager, animal, water or ambient
     * creature, or golem is rejected even if it also implements Enemy. Players, the owner, m_7307_
     * matches, owned pets and one excluded mod namespace are never targets. What remains counts if
     * it implements Enemy or is a Mob whose m_5448_() is non-null.
     */
    public static boolean enemy(ServerPlayer owner, LivingEntity target) {
        if (target == owner || !target.m_6084_() || target instanceof Player || owner.m_7307_(target)) {
            return false;
        }
        if (target instanceof OwnableEntity pet && pet.m_21805_() != null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (id != null && id.m_135827_().equals("john_stewart")) {
            return false;
        }
        if (target instanceof AbstractVillager || target instanceof Animal || target instanceof WaterAnimal
                || target instanceof AmbientCreature || target instanceof AbstractGolem) {
            return false;
        }
        return target instanceof Enemy || target instanceof Mob mob && mob.m_5448_() != null;
    }

    private void strike(Vec3 direction) {
        // Ids already handled in this call: after inflation the 16 segment boxes overlap, so one
        // target can be returned by several queries.
        Set<Integer> hit = new HashSet<>();
        // Walks the beam in 8-block segments from 0 to 128, and grows each segment box by 4 on
        // every side to cover the beam radius.
        for (int d = 0; d < 128; d += 8) {
            Vec3 from = this.m_20182_().m_82549_(direction.m_82490_(d));
            Vec3 to = this.m_20182_().m_82549_(direction.m_82490_(d + 8));
            AABB box = new AABB(from, to).m_82400_(4.0D);
            for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, box,
                    entity -> enemy(this.owner, entity))) {
                if (!hit.add(target.m_19879_())) {
                    continue;
                }
                // Only hit targets within the beam cylinder, widened by the target's size.
                Vec3 delta = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
                double along = delta.m_82526_(direction);
                // Example: a target 0.6 wide and 1.8 tall gets allowance 0.9, so its box center
                // must lie within 4.9 blocks of the axis (squared 24.01). The allowance caps at 2,
                // which gives a radius of 6.
                double allowance = Math.min(2.0D, Math.max(target.m_20205_(), target.m_20206_()) * 0.5D);
                if (along >= 0.0D && along <= 128.0D
                        && delta.m_82546_(direction.m_82490_(along)).m_82556_() <= Math.pow(4.0D + allowance, 2.0D)) {
                    // Float.MAX_VALUE is the largest representable amount; the source names this
                    // entity as the direct cause and the owner as the attacker.
                    target.m_6469_(new DamageSource(this.owner.m_269291_().m_287172_().m_269150_(), this, this.owner), Float.MAX_VALUE);
                }
            }
        }
    }

    private void carve(Vec3 direction) {
        // Builds a frame across the beam. When the beam is nearly vertical (|y| > 0.95) it is
        // crossed with world X instead of world up, which keeps the cross product from shrinking
        // toward zero.
        Vec3 side = direction.m_82537_(Math.abs(direction.f_82480_) > 0.95D ? new Vec3(1.0D, 0.0D, 0.0D)
                : new Vec3(0.0D, 1.0D, 0.0D)).m_82541_();
        Vec3 up = side.m_82537_(direction).m_82541_();
        // Spans only this call. Discs half a block apart share many block positions, and this
        // stops them from being processed twice in one tick.
        Set<BlockPos> visited = new HashSet<>();
        // Each tick carves 16 discs, advancing half a block along the beam per disc.
        for (int n = 0; n < 16; n++) {
            // The slice wraps every 256 discs, so depth cycles through 0 to 127.5. At 16 discs per
            // tick, firing ticks 1 to 16 cover the full 128 blocks and tick 17 starts again at
            // depth 0.
            double depth = (this.slice++ % 256) * 0.5D;
            Vec3 center = this.m_20182_().m_82549_(direction.m_82490_(depth));
            for (int x = -7; x <= 7; x++) {
                for (int y = -7; y <= 7; y++) {
                    // Keeps grid points within sqrt(56) ≈ 7.48 steps of the center, about 3.74
                    // blocks at 0.5 per step.
                    if (x * x + y * y > 56) {
                        continue;
                    }
                    BlockPos pos = BlockPos.m_274446_(center.m_82549_(side.m_82490_(x * 0.5D)).m_82549_(up.m_82490_(y * 0.5D)));
                    // The cheap set lookups run first (repeats within this call, cached refusals),
                    // then the three level checks, all before any block state is read.
                    if (!visited.add(pos) || this.protectedBlocks.contains(pos) || !this.m_9236_().m_46805_(pos)
                            || this.m_9236_().m_151570_(pos)
                            || !this.m_9236_().m_6857_().m_61937_(pos)) {
                        continue;
                    }
                    BlockState state = this.m_9236_().m_8055_(pos);
                    // Skips states matching m_60795_ or m_155947_, positions holding a block
                    // entity, and states whose m_60800_ is negative.
                    if (state.m_60795_() || state.m_155947_() || this.m_9236_().m_7702_(pos) != null
                            || state.m_60800_(this.m_9236_(), pos) < 0.0F) {
                        continue;
                    }
                    // A block is broken only if m_7966_ allows the owner, m_36187_ does not
                    // restrict it, and no handler cancels the posted Forge BreakEvent; post
                    // returns true when the event is cancelled.
                    if (!this.m_9236_().m_7966_(this.owner, pos)
                            || this.owner.m_36187_(this.m_9236_(), pos, this.owner.f_8941_.m_9290_())
                            || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this.m_9236_(), pos, state,
                            this.owner))) {
                        // Remember refused blocks so they are not checked again.
                        if (this.protectedBlocks.size() < 16_384) {
                            this.protectedBlocks.add(pos.m_7949_());
                        }
                        continue;
                    }
                    this.m_9236_().m_46953_(pos, false, this.owner);
                }
            }
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Every server-side removal, whatever the reason, reaches OathUltimate.finished, which
        // clears the ACTIVE entry only if it still maps to this beam.
        super.m_142687_(reason);
        if (!this.m_9236_().f_46443_) {
            OathUltimate.finished(this);
        }
    }

    @Override
    protected void m_8097_() {
        // OWNER starts at -1 to mark that no owner has been configured yet.
        this.f_19804_.m_135372_(OWNER, -1);
        this.f_19804_.m_135372_(FIRING, false);
        this.f_19804_.m_135372_(AGE, 0);
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
