// Stand-in for Minecraft 1.20.1's InventoryMenu: the player's own menu (craft result 0, grid 1-4, armor 5-8 head..feet, storage 9-35, hotbar 36-44, offhand 45).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.power.ability.Abilities;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.RestrictSlotsAbility;
import net.threetag.palladium.util.PlayerSlot;

public class InventoryMenu extends AbstractContainerMenu {
    private static final EquipmentSlot[] SLOT_IDS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    // The recipe book and crafting are not part of the stand-in: the grid only holds items.
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        m_38897_(new Slot(new SimpleContainer(1), 0, 154, 28) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        SimpleContainer craftSlots = new SimpleContainer(4);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                m_38897_(new Slot(craftSlots, j + i * 2, 98 + j * 18, 18 + i * 18));
            }
        }
        for (int i = 0; i < 4; i++) {
            final EquipmentSlot equipmentSlot = SLOT_IDS[i];
            // Vanilla's armor slot also refuses pickup of a stack with Curse of Binding outside
            // creative and has an empty-slot icon; this stub allows any pickup.
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int m_6641_() {
                    return 1;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.canEquip(equipmentSlot, owner) && !restricted(owner, equipmentSlot);
                }
            });
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                m_38897_(new Slot(inventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
            }
        }
        for (int i = 0; i < 9; i++) {
            m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        }
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    // In the real game Palladium's mixin on this armor slot refuses slots a RestrictSlotsAbility holds.
    private static boolean restricted(Player owner, EquipmentSlot slot) {
        for (AbilityInstance entry : AbilityUtil.getEnabledEntries(owner, Abilities.RESTRICT_SLOTS.get())) {
            for (PlayerSlot restricted : entry.getProperty(RestrictSlotsAbility.SLOTS)) {
                if (restricted.getEquipmentSlot() == slot) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = m_38853_(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved;
        // Vanilla moves the craft result in reverse order and drops it after taking, sends any
        // armor-slot equipable item to its slot, and sends offhand items to an empty slot 45; this
        // stub does none of these.
        if (index < 9 || index == 45) {
            moved = m_38903_(stack, 9, 45, false);
        } else if (stack.m_41720_() instanceof ArmorItem armorItem && !m_38853_(8 - armorItem.m_40402_().m_20749_()).m_6657_()) {
            int armor = 8 - armorItem.m_40402_().m_20749_();
            moved = m_38903_(stack, armor, armor + 1, false);
        } else if (index < 36) {
            moved = m_38903_(stack, 36, 45, false);
        } else {
            moved = m_38903_(stack, 9, 36, false);
        }
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        return before;
    }
}
