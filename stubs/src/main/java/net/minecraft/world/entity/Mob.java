// Stand-in for Minecraft 1.20.1's Mob: goal/target selectors, look/move/jump/body controls, straight-line navigation,
// target, equipment slots, persistence and despawning, melee doHurtTarget (plain working version).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Imitates Minecraft's Mob: the server AI step ticks sensing and goal selectors, then navigation
 * and the move, look and jump controls, with despawning and melee attacks on top.
 */
public abstract class Mob extends LivingEntity {
    private static final EntityDataAccessor<Byte> DATA_MOB_FLAGS_ID = SynchedEntityData.m_135353_(Mob.class, EntityDataSerializers.f_135027_);

    protected int f_21364_;
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected JumpControl f_21343_;
    private final BodyRotationControl bodyRotationControl;
    protected PathNavigation f_21344_;
    public final GoalSelector f_21345_;
    public final GoalSelector f_21346_;
    private LivingEntity target;
    private final Sensing sensing;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private boolean canPickUpLoot;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.bodyRotationControl = m_7560_();
        // The navigation is built directly here, unlike Minecraft, which gets it from an
        // overridable createNavigation hook.
        this.f_21344_ = new PathNavigation(this, level);
        this.sensing = new Sensing(this);
        if (!level.f_46443_) {
            m_8099_();
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_MOB_FLAGS_ID, (byte) 0);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0);
    }

    protected void m_8099_() {
    }

    protected BodyRotationControl m_7560_() {
        return new BodyRotationControl(this);
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    public JumpControl m_21569_() {
        return f_21343_;
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public Sensing m_21574_() {
        return sensing;
    }
    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public boolean m_6779_(LivingEntity target) {
        if (target instanceof Player && m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            return false;
        }
        return target.m_142066_();
    }

    public boolean m_21525_() {
        return (f_19804_.m_135370_(DATA_MOB_FLAGS_ID) & 1) != 0;
    }

    public void m_21557_(boolean noAi) {
        byte flags = f_19804_.m_135370_(DATA_MOB_FLAGS_ID);
        f_19804_.m_135381_(DATA_MOB_FLAGS_ID, (byte) (noAi ? flags | 1 : flags & ~1));
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public void m_21553_(boolean canPickUp) {
        canPickUpLoot = canPickUp;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    public boolean m_8023_() {
        return false;
    }

    protected boolean m_8028_() {
        return false;
    }

    @Override
    public void m_6043_() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) {
            m_146870_();
            return;
        }
        if (persistenceRequired || m_8023_()) {
            f_20891_ = 0;
            return;
        }
        double nearest = Double.MAX_VALUE;
        for (Player player : m_9236_().m_6907_()) {
            if (!player.m_5833_()) {
                nearest = Math.min(nearest, player.m_20280_(this));
            }
        }
        if (nearest == Double.MAX_VALUE) {
            return;
        }
        // The distances 128 and 32 are fixed in this stub, whereas Minecraft takes them from the
        // mob's category.
        if (nearest > 128.0 * 128.0 && m_6785_(nearest)) {
            m_146870_();
        } else if (f_20891_ > 600 && f_19796_.nextInt(800) == 0 && nearest > 32.0 * 32.0 && m_6785_(nearest)) {
            m_146870_();
        } else if (nearest < 32.0 * 32.0) {
            f_20891_ = 0;
        }
    }

    @Override
    public boolean m_21515_() {
        return super.m_21515_() && !m_21525_();
    }

    @Override
    protected final void m_6140_() {
        f_20891_++;
        sensing.m_26789_();
        if ((f_19797_ + m_19879_()) % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    protected void m_8024_() {
    }

    @Override
    protected float m_5632_(float bodyTarget, float amount) {
        bodyRotationControl.m_8121_();
        return amount;
    }

    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        f_20902_ = speed;
    }

    public void m_21564_(float zza) {
        f_20902_ = zza;
    }

    /**
     * Deals only the attack-damage attribute in this stub, unlike Minecraft, which also adds
     * enchantment bonus, knockback and fire aspect.
     */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            m_21335_(target);
        }
        return hurt;
    }

    @Override
    protected int m_213860_() {
        return f_21364_;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        InteractionResult result = m_6071_(player, hand);
        return result.m_19077_() ? result : super.m_6096_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /**
     * Lacks Minecraft's check that the mob is not already leashed.
     */
    public boolean m_6573_(Player player) {
        return !(this instanceof Enemy);
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            handItems[slot.m_20749_()] = stack;
        } else {
            armorItems[slot.m_20749_()] = stack;
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128365_("ArmorItems", items(armorItems));
        tag.m_128365_("HandItems", items(handItems));
        if (m_21525_()) {
            tag.m_128379_("NoAI", true);
        }
    }

    private static ListTag items(ItemStack[] stacks) {
        ListTag list = new ListTag();
        for (ItemStack stack : stacks) {
            list.add(stack.m_41739_(new CompoundTag()));
        }
        return list;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        ListTag armor = tag.m_128437_("ArmorItems", 10);
        for (int i = 0; i < armorItems.length && i < armor.size(); i++) {
            armorItems[i] = ItemStack.m_41712_(armor.m_128728_(i));
        }
        ListTag hands = tag.m_128437_("HandItems", 10);
        for (int i = 0; i < handItems.length && i < hands.size(); i++) {
            handItems[i] = ItemStack.m_41712_(hands.m_128728_(i));
        }
        m_21557_(tag.m_128471_("NoAI"));
    }
}
