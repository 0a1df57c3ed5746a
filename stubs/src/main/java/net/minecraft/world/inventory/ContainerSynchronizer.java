// Stand-in for Minecraft 1.20.1's ContainerSynchronizer: where a server menu sends its changes (set by ServerPlayer.initMenu).
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void m_142589_(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data);

    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

    void m_142529_(AbstractContainerMenu menu, ItemStack stack);

    void m_142145_(AbstractContainerMenu menu, int id, int value);

    /** Stand-in: applies a server menu's changes straight to its client twin (server and client share this process). */
    static ContainerSynchronizer mirror(AbstractContainerMenu client) {
        return new ContainerSynchronizer() {
            @Override
            public void m_142589_(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
                client.m_182410_(menu.m_182424_(), items, carried);
                for (int i = 0; i < data.length; i++) {
                    client.m_7511_(i, data[i]);
                }
            }

            @Override
            public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) {
                client.m_182406_(slot, menu.m_182424_(), stack);
            }

            @Override
            public void m_142529_(AbstractContainerMenu menu, ItemStack stack) {
                client.m_142503_(stack);
            }

            @Override
            public void m_142145_(AbstractContainerMenu menu, int id, int value) {
                client.m_7511_(id, value);
            }
        };
    }
}
