// Stand-in for Minecraft 1.20.1's ItemStack (+ Forge's canEquip): an item, a count and an optional NBT tag (plain working version).
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0, null);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.m_5456_(), count, null);
    }

    private ItemStack(Item item, int count, CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null) {
            return f_41583_;
        }
        // Count is read as an int here, so values above 127 survive; vanilla reads it as a byte.
        return new ItemStack(item, nbt.m_128451_("Count"), nbt.m_128425_("tag", 10) ? nbt.m_128469_("tag").m_6426_() : null);
    }

    public CompoundTag m_41739_(CompoundTag nbt) {
        nbt.m_128359_("id", String.valueOf(BuiltInRegistries.ITEM.getKey(m_41720_())));
        // Written as an int tag here; vanilla writes Count as a byte.
        nbt.m_128405_("Count", m_41613_());
        if (tag != null) {
            nbt.m_128365_("tag", tag.m_6426_());
        }
        return nbt;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        count += amount;
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }

    public ItemStack m_255036_(int count) {
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /**
     * There is no damage check here; vanilla also treats a damaged damageable item as not
     * stackable.
     */
    public boolean m_41753_() {
        return m_41741_() > 1;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** Stores the name in display.Name as component JSON, like vanilla; null removes it. */
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        if (name != null) {
            display.m_128359_("Name", Component.Serializer.m_130703_(name));
            tag.m_128365_("display", display);
        } else {
            display.m_128473_("Name");
        }
        return this;
    }

    public boolean hasCustomHoverName() {
        return tag != null && tag.m_128469_("display").m_128425_("Name", 8);
    }

    public Component getHoverName() {
        if (hasCustomHoverName()) {
            Component name = Component.Serializer.m_130701_(tag.m_128469_("display").m_128461_("Name"));
            if (name != null) {
                return name;
            }
        }
        // This is always the translated description id; vanilla asks the item for its name, which
        // some items override, such as a written book showing its title.
        return Component.m_237115_(m_41720_().m_5524_());
    }

    public boolean m_41735_(BlockState state) {
        return m_41720_().m_8096_(state);
    }

    public boolean canEquip(EquipmentSlot slot, Entity entity) {
        return m_41720_().canEquip(this, slot, entity);
    }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult m_41661_(UseOnContext context) {
        // This goes straight to the item; vanilla first returns PASS for players whom
        // adventure-mode rules stop from building there, and awards the item-used stat on success.
        return m_41720_().m_6225_(context);
    }

    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) {
        return m_41720_().m_6880_(this, player, target, hand);
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return m_41656_(a, b) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.m_41619_() && b.m_41619_() || a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
