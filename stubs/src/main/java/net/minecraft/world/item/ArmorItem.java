// Stand-in for Minecraft 1.20.1's ArmorItem: an equipable item of an armor material for one armor slot.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item implements Equipable {
    protected final ArmorItem.Type type;
    protected final ArmorMaterial material;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public ArmorMaterial getMaterial() {
        return material;
    }

    @Override
    public EquipmentSlot m_40402_() {
        return type.m_266308_();
    }

    // Vanilla's Equipable.swapWithEquipmentSlot: the held stack is put on, the worn one (if any) goes to the hand.
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(m_40402_());
        if (ItemStack.m_41728_(held, worn)) {
            return InteractionResultHolder.m_19100_(held);
        }
        ItemStack back = worn.m_41619_() ? held : worn.m_41777_();
        player.m_8061_(m_40402_(), held.m_41777_());
        held.m_41764_(0);
        return InteractionResultHolder.m_19092_(back, level.f_46443_);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot m_266308_() {
            return slot;
        }
    }
}
