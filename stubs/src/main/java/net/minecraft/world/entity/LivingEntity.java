// Stand-in for Minecraft 1.20.1's LivingEntity (+ Forge hooks): health, attributes, effects, hurt/die with the Forge
// living events, armor, equipment, swing, knockback, travel/aiStep with gravity and jumping (plain working version).
package net.minecraft.world.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_ABSORPTION_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("bypasses_armor"));
    private static final int FLAG_FALL_FLYING = 7;

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public int f_20913_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    protected boolean f_20899_;
    protected int f_20891_;
    protected float f_20898_;
    protected boolean f_20890_;
    private int noJumpDelay;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected int f_20889_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        @SuppressWarnings("unchecked")
        AttributeSupplier supplier = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) type);
        this.attributes = new AttributeMap(supplier);
        m_21153_(m_21233_());
        m_274367_(0.6F);
        f_20883_ = m_146908_();
        f_20885_ = m_146908_();
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
        f_19804_.m_135372_(DATA_ABSORPTION_ID, 0.0F);
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    // ---- attributes and health ----

    public AttributeMap m_21204_() {
        return attributes;
    }
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public float m_21223_() {
        return f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public void m_21153_(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(m_21233_(), health)));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /**
     * No Forge LivingHealEvent is posted here, while under Forge that event runs first and can
     * change the amount or stop the heal when it is zero or below.
     */
    public void m_5634_(float amount) {
        float health = m_21223_();
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public float m_6103_() {
        return f_19804_.m_135370_(DATA_ABSORPTION_ID);
    }

    public void m_7911_(float amount) {
        f_19804_.m_135381_(DATA_ABSORPTION_ID, Math.max(0.0F, amount));
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    public boolean m_6162_() {
        return false;
    }

    public boolean m_142066_() {
        return !m_20147_() && m_6084_() && !m_5833_();
    }

    // ---- effects ----

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return activeEffects;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!m_7301_(effect)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            m_142540_(effect, source);
            return true;
        }
        if (old.m_19558_(effect)) {
            m_141973_(old, true, source);
            return true;
        }
        return false;
    }

    /**
     * Any result but DENY lets the effect apply here, while Minecraft, on a DEFAULT result, also
     * refuses Regeneration and Poison for undead mobs.
     */
    public boolean m_7301_(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() != Event.Result.DENY;
    }

    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) {
            return false;
        }
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        m_7285_(removed);
        return true;
    }

    protected void m_21217_() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            // An effect that has run out is removed without the MobEffectEvent.Expired that Forge
            // posts before removing it.
            if (!effect.m_19552_(this, () -> m_141973_(effect, true, null))
                    && !m_9236_().f_46443_) {
                it.remove();
                m_7285_(effect);
            }
        }
    }

    protected void m_142540_(MobEffectInstance effect, Entity source) {
        if (!m_9236_().f_46443_) {
            effect.m_19544_().m_6385_(this, attributes, effect.m_19564_());
        }
    }

    protected void m_141973_(MobEffectInstance effect, boolean reapply, Entity source) {
        if (reapply && !m_9236_().f_46443_) {
            effect.m_19544_().m_6386_(this, attributes, effect.m_19564_());
            effect.m_19544_().m_6385_(this, attributes, effect.m_19564_());
        }
    }

    protected void m_7285_(MobEffectInstance effect) {
        if (!m_9236_().f_46443_) {
            effect.m_19544_().m_6386_(this, attributes, effect.m_19564_());
        }
    }

    // ---- equipment ----

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public abstract HumanoidArm m_5737_();

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    // Nothing in the stand-in starts using an item over time, so there is no use to stop.
    public void m_5810_() {
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    /**
     * The swing length is fixed at 6 ticks here, can restart from tick 3, and updateSelf is
     * ignored, while Minecraft changes the length with Haste and Mining Fatigue and, on a server,
     * sends the swing animation to nearby players.
     */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    private void updateSwingTime() {
        if (f_20911_) {
            f_20913_++;
            if (f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
    }

    // ---- combat ----
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity entity) {
        lastHurtByMob = entity;
        lastHurtByMobTimestamp = f_19797_;
    }

    /**
     * The body is empty here, while Minecraft records the given entity as the last one this mob
     * hurt, along with the current tick.
     */
    public void m_21335_(Entity entity) {
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        // Unlike Minecraft, nothing here lets Fire Resistance ignore fire damage, lets a raised
        // shield block the hit, or lets a helmet soften a falling block.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        f_20891_ = 0;
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) {
                return false;
            }
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) {
                m_6703_(living);
            }
            if (attacker instanceof Player player) {
                f_20889_ = 100;
            }
        }
        if (fresh) {
            f_19864_ = true;
            if (attacker != null && !source.m_276093_(DamageTypes.EXPLOSION) && !source.m_276093_(DamageTypes.PLAYER_EXPLOSION)) {
                double dx = attacker.m_20185_() - m_20185_();
                double dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
                    dz = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        // Death follows without Minecraft's check for a Totem of Undying in either hand, which
        // would cancel it.
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        // Armor lowers the damage without wearing the armor items down, and neither Resistance nor
        // protection enchantments cut it further, as they do in Minecraft.
        if (!source.m_269533_(BYPASSES_ARMOR)) {
            float armor = m_21230_();
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float f = 2.0F + toughness / 4.0F;
            float reduced = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / f));
            amount = amount * (1.0F - reduced / 25.0F);
        }
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        afterAbsorption = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (afterAbsorption != 0.0F) {
            m_21153_(m_21223_() - afterAbsorption);
        }
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || f_20890_) {
            return;
        }
        f_20890_ = true;
        if (m_9236_() instanceof ServerLevel) {
            m_6668_(source);
            m_9236_().m_7605_(this, (byte) 3);
        }
        m_20124_(Pose.DYING);
    }

    protected void m_6668_(DamageSource source) {
        // Drops spawn at once here, while under Forge Minecraft gathers them, posts a
        // LivingDropsEvent that can cancel or change them, and skips the loot table when the
        // doMobLoot rule is off.
        m_7625_(source, f_20889_ > 0);
        m_5907_();
        m_21226_();
    }

    // Drops the type's loot table data/<ns>/loot_tables/entities/<path>.json: per pool, rolls of one weighted item
    // entry with its set_count.
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        // Loot conditions such as killed_by_player or random_chance, looting, and every function
        // but set_count are not read, so hitByPlayer has no effect and a conditional entry drops
        // on every roll, while Minecraft evaluates all of these.
        ResourceLocation id = EntityType.m_20613_(m_6095_());
        String path = "data/" + id.m_135827_() + "/loot_tables/entities/" + id.m_135815_() + ".json";
        try (InputStream in = LivingEntity.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return;
            }
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement poolElement : table.getAsJsonArray("pools")) {
                JsonObject pool = poolElement.getAsJsonObject();
                for (int roll = lootNumber(pool.get("rolls")); roll > 0; roll--) {
                    JsonObject entry = pickEntry(pool.getAsJsonArray("entries"));
                    if (entry != null && entry.get("type").getAsString().equals("minecraft:item")) {
                        int count = 1;
                        if (entry.has("functions")) {
                            for (JsonElement function : entry.getAsJsonArray("functions")) {
                                if (function.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) {
                                    count = lootNumber(function.getAsJsonObject().get("count"));
                                }
                            }
                        }
                        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()));
                        if (count > 0) {
                            m_19983_(new ItemStack(item, count));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject pickEntry(JsonArray entries) {
        int total = 0;
        for (JsonElement entry : entries) {
            total += entry.getAsJsonObject().has("weight") ? entry.getAsJsonObject().get("weight").getAsInt() : 1;
        }
        int pick = total > 0 ? f_19796_.nextInt(total) : 0;
        for (JsonElement entry : entries) {
            pick -= entry.getAsJsonObject().has("weight") ? entry.getAsJsonObject().get("weight").getAsInt() : 1;
            if (pick < 0) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private int lootNumber(JsonElement value) {
        if (value == null) {
            return 1;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsInt();
        }
        int min = value.getAsJsonObject().get("min").getAsInt();
        int max = value.getAsJsonObject().get("max").getAsInt();
        return min + f_19796_.nextInt(max - min + 1);
    }

    protected void m_5907_() {
    }

    protected int m_213860_() {
        return 0;
    }

    protected void m_21226_() {
        // No LivingExperienceDropEvent is posted and the doMobLoot rule is not checked here,
        // unlike Minecraft under Forge, where the event can change the reward.
        if (m_9236_() instanceof ServerLevel level && f_20889_ > 0) {
            int reward = m_213860_();
            if (reward > 0) {
                ExperienceOrb.m_147082_(level, m_20182_(), reward);
            }
        }
    }

    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    protected void m_6088_() {
        m_6469_(m_269291_().fellOutOfWorld(), 4.0F);
    }

    public void m_147240_(double strength, double x, double z) {
        // No Forge LivingKnockBackEvent is posted here, while in Minecraft that event can cancel
        // the push or change its strength and direction before resistance applies.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength > 0.0) {
            Vec3 motion = m_20184_();
            Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
            m_20334_(motion.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                    motion.f_82481_ / 2.0 - push.f_82481_);
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, fallDistance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        super.m_142535_(event.getDistance(), event.getDamageMultiplier(), source);
        // Jump Boost does not raise the safe height here, while in Minecraft each level of it adds
        // one block to the 3-block allowance.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
        if (to.m_82554_(from) > 128.0) {
            return false;
        }
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_()
                == HitResult.Type.MISS;
    }

    // ---- ticking and movement ----

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        m_8107_();
        double dx = m_20185_() - f_19854_;
        double dz = m_20189_() - f_19856_;
        float bodyTarget = f_20883_;
        if (dx * dx + dz * dz > 0.0025F) {
            bodyTarget = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        }
        if (f_20911_) {
            bodyTarget = m_146908_();
        }
        m_5632_(bodyTarget, 0.0F);
    }

    @Override
    public void m_6075_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        // No drowning, suffocation inside blocks or air supply is handled here, unlike Minecraft's
        // base tick for living entities.
        super.m_6075_();
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (m_21224_()) {
            m_6153_();
        }
        if (f_20889_ > 0) {
            f_20889_--;
        } else {
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            m_6703_(null);
        }
        m_21217_();
    }

    protected float m_5632_(float bodyTarget, float amount) {
        f_20883_ += Mth.wrapDegrees(bodyTarget - f_20883_) * 0.3F;
        float headDiff = Mth.wrapDegrees(m_146908_() - f_20883_);
        if (Math.abs(headDiff) > 50.0F) {
            f_20883_ += headDiff - Math.signum(headDiff) * 50.0F;
        }
        return amount;
    }

    public void m_8107_() {
        if (noJumpDelay > 0) {
            noJumpDelay--;
        }
        Vec3 motion = m_20184_();
        m_20334_(Math.abs(motion.f_82479_) < 0.003 ? 0.0 : motion.f_82479_, Math.abs(motion.f_82480_) < 0.003 ? 0.0 : motion.f_82480_,
                Math.abs(motion.f_82481_) < 0.003 ? 0.0 : motion.f_82481_);
        if (m_6107_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (m_21515_()) {
            m_6140_();
        }
        if (f_20899_) {
            if (m_20069_()) {
                // Only water counts here, while Minecraft also lets a jumping entity rise in lava
                // and Forge scales the rise by the swim-speed attribute.
                m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0));
            } else if (m_20096_() && noJumpDelay == 0) {
                m_6135_();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        updateSwingTime();
        if (m_21515_()) {
            m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
            pushEntities();
        }
    }

    protected void m_6140_() {
    }

    public boolean m_21515_() {
        return !m_9236_().f_46443_;
    }

    public int m_21216_() {
        return f_20891_;
    }

    protected boolean m_6107_() {
        return m_21224_();
    }

    public void m_6862_(boolean jumping) {
        f_20899_ = jumping;
    }

    public float m_6113_() {
        return speed;
    }

    public void m_7910_(float speed) {
        this.speed = speed;
    }

    protected void m_6135_() {
        Vec3 motion = m_20184_();
        // The jump is a fixed 0.42 upward here, while Minecraft scales it by the block's jump
        // factor, adds Jump Boost and a forward push when sprinting, and posts Forge's
        // LivingJumpEvent.
        m_20334_(motion.f_82479_, 0.42, motion.f_82481_);
    }

    public boolean m_21255_() {
        return getSharedFlag(FLAG_FALL_FLYING);
    }

    public void m_7023_(Vec3 input) {
        double gravity = 0.08;
        if (m_20184_().f_82480_ <= 0.0 && m_21023_(MobEffects.f_19591_)) {
            gravity = 0.01;
            f_19789_ = 0.0F;
        }
        if (m_20069_()) {
            m_19920_(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 motion = m_20184_().m_82542_(0.8, 0.8, 0.8);
            m_20256_(m_20068_() ? motion : motion.m_82520_(0.0, -gravity / 16.0, 0.0));
            return;
        }
        // Ground friction is fixed at 0.6, the default block value, while Minecraft reads the
        // block below so that ice or slime change it, and also handles lava, climbing and
        // Levitation here.
        float friction = m_20096_() ? 0.6F : 1.0F;
        float slip = m_20096_() ? friction * 0.91F : 0.91F;
        m_19920_(m_20096_() ? m_6113_() * (0.21600002F / (friction * friction * friction)) : flyingSpeed(), input);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double y = motion.f_82480_;
        if (!m_20068_()) {
            y -= gravity;
        }
        m_20334_(motion.f_82479_ * slip, y * 0.98F, motion.f_82481_ * slip);
    }

    protected float flyingSpeed() {
        return 0.02F;
    }

    public void m_19920_(float amount, Vec3 input) {
        double length = input.m_82556_();
        if (length < 1.0E-7) {
            return;
        }
        Vec3 scaled = (length > 1.0 ? input.m_82541_() : input).m_82490_(amount);
        double sin = Math.sin(m_146908_() * Math.PI / 180.0);
        double cos = Math.cos(m_146908_() * Math.PI / 180.0);
        m_20256_(m_20184_().m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                scaled.f_82481_ * cos + scaled.f_82479_ * sin));
    }

    private void pushEntities() {
        for (Entity other : m_9236_().m_6443_(Entity.class, m_20191_(), e -> e != this && e.m_6094_())) {
            m_7324_(other);
        }
    }

    protected void m_7324_(Entity entity) {
        entity.m_7334_(this);
    }

    @Override
    public void m_8127_() {
        Entity vehicle = m_20202_();
        super.m_8127_();
        if (vehicle != null && vehicle != m_20202_() && !m_9236_().f_46443_ && !m_213877_()) {
            Vec3 at = vehicle.m_7688_(this);
            m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
        }
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_();
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    @Override
    public void m_141965_(ClientboundAddEntityPacket packet) {
        super.m_141965_(packet);
        f_20885_ = packet.getYHeadRot();
        f_20886_ = f_20885_;
        f_20883_ = f_20885_;
        f_20884_ = f_20885_;
    }

    // ---- NBT ----

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("HurtByTimestamp", lastHurtByMobTimestamp);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance effect : activeEffects.values()) {
                list.add(effect.m_19555_(new CompoundTag()));
            }
            tag.m_128365_("ActiveEffects", list);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128441_("Attributes")) {
            attributes.m_22168_(tag.m_128437_("Attributes", 10));
        }
        activeEffects.clear();
        for (Tag entry : tag.m_128437_("ActiveEffects", 10)) {
            MobEffectInstance effect = MobEffectInstance.m_19560_((CompoundTag) entry);
            if (effect != null) {
                activeEffects.put(effect.m_19544_(), effect);
            }
        }
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
        lastHurtByMobTimestamp = tag.m_128451_("HurtByTimestamp");
    }
}
