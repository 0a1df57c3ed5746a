// Stand-in for Minecraft 1.20.1's Player (+ Forge hooks and Palladium's PalladiumPlayerExtension): profile, inventory,
// abilities and flight, menus, attack/interact flows, experience, item pickup, player tick events (plain working version).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;

public abstract class Player extends LivingEntity implements PalladiumPlayerExtension {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private static final EntityDataAccessor<Byte> DATA_PLAYER_MODE_CUSTOMISATION = SynchedEntityData.m_135353_(Player.class, EntityDataSerializers.f_135027_);

    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private final FlightHandler flightHandler;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        m_20084_(profile.getId());
        this.gameProfile = profile;
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        this.flightHandler = new FlightHandler(this);
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts with every skin layer shown; Minecraft defines this byte as 0, so no layer shows
        // until it is set.
        f_19804_.m_135372_(DATA_PLAYER_MODE_CUSTOMISATION, (byte) 0x7F);
    }

    @Override
    public FlightHandler palladium$getFlightHandler() {
        return flightHandler;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public Scoreboard m_36329_() {
        return m_9236_().m_6188_();
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public Component m_5446_() {
        return m_7755_();
    }

    public abstract boolean m_7500_();

    @Override
    public abstract boolean m_5833_();

    public boolean m_36326_() {
        return abilities.f_35938_;
    }

    public boolean m_36187_(Level level, BlockPos pos, GameType gameType) {
        // Ignores the level, position and held item; in adventure mode Minecraft still allows the
        // action when the main-hand item's adventure tag names that block.
        return gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE && !m_36326_();
    }

    public boolean m_36170_(PlayerModelPart part) {
        return (f_19804_.m_135370_(DATA_PLAYER_MODE_CUSTOMISATION) & part.m_36445_()) == part.m_36445_();
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_6885_() {
    }

    public void m_6915_() {
        f_36096_ = f_36095_;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    // ---- experience ----

    public int m_36323_() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    public void m_6756_(int amount) {
        // Leaves the score untouched; Minecraft also raises it by the same amount.
        f_36080_ += (float) amount / m_36323_();
        f_36079_ = Math.max(0, f_36079_ + amount);
        while (f_36080_ < 0.0F) {
            float points = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                f_36078_--;
                f_36080_ = 1.0F + points / m_36323_();
            } else {
                f_36078_ = 0;
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            f_36078_++;
            f_36080_ /= m_36323_();
        }
    }

    // ---- items ----

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // Skips Forge's item toss event, which in Forge wraps this drop and can cancel it.
        return m_7197_(stack, false, includeThrowerName);
    }
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) {
            item.m_32052_(m_20148_());
        }
        if (dropAround) {
            double angle = f_19796_.m_188500_() * Math.PI * 2.0;
            double speed = f_19796_.m_188500_() * 0.5;
            item.m_20334_(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0.0, 0.1, 0.0));
        }
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_() {
        // Drops everything even under the keep-inventory game rule, which Minecraft checks first,
        // and does not destroy curse-of-vanishing items.
        inventory.m_36071_();
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return inventory.m_36056_();
        }
        if (slot == EquipmentSlot.OFFHAND) {
            return inventory.f_35976_.get(0);
        }
        return inventory.f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            inventory.f_35976_.set(0, stack);
        } else {
            inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public HumanoidArm m_5737_() {
        // Always right here; Minecraft reads the main hand from synced entity data.
        return HumanoidArm.RIGHT;
    }

    // ---- combat and interaction ----

    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        // Deals the attribute value as it is; Minecraft also scales it by attack cooldown and adds
        // critical hits, sweeps, knockback and enchantment damage.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) {
            m_21335_(target);
        }
    }

    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        if (m_5833_()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = m_21120_(hand);
        ItemStack copy = stack.m_41777_();
        InteractionResult result = entity.m_6096_(this, hand);
        if (result.m_19077_()) {
            if (abilities.f_35937_ && stack == m_21120_(hand) && stack.m_41613_() < copy.m_41613_()) {
                stack.m_41764_(copy.m_41613_());
            }
            return result;
        }
        if (!stack.m_41619_() && entity instanceof LivingEntity living) {
            if (abilities.f_35937_) {
                stack = copy;
            }
            InteractionResult itemResult = stack.m_41647_(this, living, hand);
            if (itemResult.m_19077_()) {
                if (stack.m_41619_() && !abilities.f_35937_) {
                    m_21008_(hand, ItemStack.f_41583_);
                }
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_6673_(source)) {
            return false;
        }
        if (abilities.f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        f_20891_ = 0;
        if (m_21224_()) {
            return false;
        }
        // No difficulty scaling here: Minecraft turns damage that scales with difficulty to 0 on
        // peaceful, lowers it on easy and raises it by half on hard.
        return amount != 0.0F && super.m_6469_(source, amount);
    }

    @Override
    public boolean m_142066_() {
        return !abilities.f_35934_ && super.m_142066_();
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        if (abilities.f_35936_) {
            return false;
        }
        return super.m_142535_(fallDistance, multiplier, source);
    }

    // ---- ticking and movement ----

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) {
            m_6915_();
            f_36096_ = f_36095_;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void m_8107_() {
        m_7910_((float) m_21133_(Attributes.f_22279_));
        super.m_8107_();
        if (m_21223_() > 0.0F && !m_5833_() && !m_9236_().f_46443_) {
            for (Entity entity : m_9236_().m_6443_(Entity.class, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> e != this)) {
                if (!entity.m_213877_()) {
                    entity.m_6123_(this);
                }
            }
        }
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (abilities.f_35935_ && !m_20159_()) {
            double y = m_20184_().f_82480_;
            super.m_7023_(input);
            Vec3 motion = m_20184_();
            m_20334_(motion.f_82479_, y * 0.6, motion.f_82481_);
            f_19789_ = 0.0F;
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    protected float flyingSpeed() {
        // Ignores sprinting, which in Minecraft doubles the flying speed and raises the non-flying
        // value from 0.02 to about 0.026.
        return abilities.f_35935_ && !m_20159_() ? abilities.m_35942_() : 0.02F;
    }

    @Override
    protected float getEyeHeight(Pose pose, EntityDimensions dimensions) {
        // Covers only standing and crouching; Minecraft also uses 0.4 for swimming, gliding and
        // spin-attack poses and 0.2 when sleeping.
        return pose == Pose.CROUCHING ? 1.27F : 1.62F;
    }

    // ---- NBT ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        abilities.m_35945_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36080_ = tag.m_128457_("XpP");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        abilities.m_35950_(tag);
    }
}
