// Stand-in for Minecraft 1.20.1's ItemEntity: a dropped item stack that falls, ages and is picked up by players.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.f_135033_);
    private int age;
    private int pickupDelay;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_((float) (f_19796_.m_188500_() * 360.0));
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        m_32045_(stack);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    public ItemStack m_32055_() {
        return f_19804_.m_135370_(DATA_ITEM);
    }

    public void m_32045_(ItemStack stack) {
        f_19804_.m_135381_(DATA_ITEM, stack);
    }

    public void m_32010_(int delay) {
        pickupDelay = delay;
    }

    public void m_32052_(UUID thrower) {
        this.thrower = thrower;
    }

    @Override
    public void m_8119_() {
        if (m_32055_().m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        }
        m_6478_(MoverType.SELF, m_20184_());
        // Minecraft uses the friction of the block below rather than a fixed 0.6, and slows items
        // in water and lava, which this stub skips.
        double slip = m_20096_() ? 0.6 * 0.98 : 0.98;
        m_20256_(m_20184_().m_82542_(slip, 0.98, slip));
        if (m_20096_() && m_20184_().f_82480_ < 0.0) {
            m_20256_(m_20184_().m_82542_(1.0, -0.5, 1.0));
        }
        // Minecraft also merges nearby matching stacks and never expires an item whose age is
        // -32768; this stub does neither.
        if (!m_9236_().f_46443_ && ++age >= 6000) {
            m_146870_();
        }
    }

    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) {
            return;
        }
        ItemStack stack = m_32055_();
        int before = stack.m_41613_();
        player.m_150109_().m_36054_(stack);
        if (stack.m_41619_()) {
            m_146870_();
        } else if (stack.m_41613_() < before) {
            m_32045_(stack.m_41777_());
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) {
            tag.m_128362_("Thrower", thrower);
        }
        tag.m_128365_("Item", m_32055_().m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }
}
