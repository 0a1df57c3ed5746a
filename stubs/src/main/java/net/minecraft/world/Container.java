// Stand-in for Minecraft 1.20.1's Container: a fixed number of item stack slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack m_8020_(int slot);

    ItemStack m_7407_(int slot, int amount);

    void m_6836_(int slot, ItemStack stack);

    default int m_6893_() {
        return 64;
    }

    void m_6596_();
}
