// Stand-in for Curios' SlotResult: a found curio and where it is worn.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(String identifier, int index, ItemStack stack) {
}
