// Stand-in for Minecraft 1.20.1's Slot: one container slot placed in a menu.
package net.minecraft.world.inventory;

import com.mojang.datafixers.util.Pair;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int m_150661_() {
        return slot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    public Pair<ResourceLocation, ResourceLocation> m_7543_() {
        return null;
    }

    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }

    /** Moves up to {@code amount} of {@code stack} into this slot; returns what is left of it. */
    public ItemStack m_150659_(ItemStack stack, int amount) {
        if (stack.m_41619_() || !m_5857_(stack)) {
            return stack;
        }
        ItemStack current = m_7993_();
        int moved = Math.min(Math.min(amount, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (moved <= 0) {
            return stack;
        }
        if (current.m_41619_()) {
            m_269060_(stack.m_41620_(moved));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(moved);
            current.m_41769_(moved);
            m_269060_(current);
        }
        return stack;
    }

    /** Takes min(count, decrement) out of this slot for the player, or EMPTY if it may not be picked up. */
    public ItemStack m_150647_(int count, int decrement, Player player) {
        if (!m_8010_(player)) {
            return ItemStack.f_41583_;
        }
        // Vanilla also gives EMPTY when the player may not modify this slot and less than the
        // whole stack would be taken; this stub skips that check.
        ItemStack taken = m_6201_(Math.min(count, decrement));
        if (!taken.m_41619_()) {
            m_142406_(player, taken);
        }
        return taken;
    }
}
