// Stand-in for Curios' IDynamicStackHandler: the stacks of one slot type. A slot only takes an item in the item tag
// curios:<slot type> (or the empty stack); other items are refused and the slot keeps its stack.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);
}
