// Stand-in for Minecraft 1.20.1's CreativeModeTab: a named tab holding the items added to it when the host builds the tabs.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    /** Host side: replaces the tab's items with what BuildCreativeModeTabContentsEvent collected. */
    public void setDisplayItems(Collection<ItemStack> items) {
        displayItems.clear();
        displayItems.addAll(items);
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS
    }

    public interface Output {
        void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void m_246326_(ItemLike item) {
            accept(new ItemStack(item));
        }
    }
}
