// Stand-in for Minecraft 1.20.1's player Inventory: 36 main slots, 4 armor, 1 offhand, selected hotbar slot, NBT.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.m_41619_() && ItemStack.m_150942_(existing, stack) && existing.m_41753_()
                && existing.m_41613_() < existing.m_41741_() && existing.m_41613_() < m_6893_();
    }

    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) {
            return f_35977_;
        }
        if (hasRemainingSpaceForItem(m_8020_(40), stack)) {
            return 40;
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36050_(stack);
        if (slot == -1) {
            slot = m_36062_();
        }
        if (slot == -1) {
            return stack.m_41613_();
        }
        ItemStack existing = m_8020_(slot);
        if (existing.m_41619_()) {
            existing = stack.m_255036_(0);
            m_6836_(slot, existing);
        }
        int moved = Math.min(stack.m_41613_(), Math.min(existing.m_41741_(), m_6893_()) - existing.m_41613_());
        if (moved <= 0) {
            return stack.m_41613_();
        }
        existing.m_41769_(moved);
        return stack.m_41613_() - moved;
    }

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int start = stack.m_41613_();
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        // Success is judged against the starting count, so a partial add returns true and creative
        // mode empties the stack only when nothing fit; Minecraft compares with the count before
        // the last pass, so a partial add returns false unless in creative, which then empties the
        // stack.
        if (stack.m_41613_() == start && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < start;
    }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) {
            m_6836_(i, other.m_8020_(i));
        }
        f_35977_ = other.f_35977_;
    }

    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack existing : list) {
                if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    public ListTag m_36026_(ListTag list) {
        save(list, f_35974_, 0);
        save(list, f_35975_, 100);
        save(list, f_35976_, 150);
        return list;
    }

    private static void save(ListTag list, NonNullList<ItemStack> stacks, int offset) {
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).m_41619_()) {
                CompoundTag tag = new CompoundTag();
                // Slot is written as an int tag here; Minecraft writes it as a byte and reads it
                // back masked to 0 to 255.
                tag.m_128405_("Slot", i + offset);
                stacks.get(i).m_41739_(tag);
                list.add(tag);
            }
        }
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128451_("Slot");
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) {
                continue;
            }
            if (slot >= 0 && slot < f_35974_.size()) {
                f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + f_35975_.size()) {
                f_35975_.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + f_35976_.size()) {
                f_35976_.set(slot - 150, stack);
            }
        }
    }

    private NonNullList<ItemStack> listFor(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private int indexFor(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    public int m_6643_() {
        return 41;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < 41 ? listFor(slot).get(indexFor(slot)) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // A slot of 41 or more reaches the one-element offhand list and throws here, while
        // Minecraft ignores such a slot.
        listFor(slot).set(indexFor(slot), stack);
    }

    /**
     * Does nothing here; Minecraft increments a change counter on each call.
     */
    @Override
    public void m_6596_() {
    }

    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) {
            list.replaceAll(stack -> ItemStack.f_41583_);
        }
    }
}
