/*
 * Swaps the slot at index 5 of a player's InventoryMenu for a wrapper that accepts the smoke
 * goggles where only the green suit's own head restriction would refuse them. Every other slot
 * behavior is forwarded to the original slot, so only the placement test changes.
 */
package dev.lanterns.machines;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.threetag.palladium.power.ability.Abilities;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.RestrictSlotsAbility;

public final class SmokeGogglesSlot {
    private SmokeGogglesSlot() {}
    /**
     * Each call wraps whatever slot sits at index 5 at that moment.
     */
    public static void install(InventoryMenu menu, Player player) {
        Slot original = menu.f_38839_.get(5);
        Slot replacement = new Slot(original.f_40218_, original.m_150661_(), original.f_40220_, original.f_40221_) {
            @Override public boolean m_5857_(ItemStack stack) {
                // Anything the original slot accepts is still accepted.
                if (original.m_5857_(stack)) return true;
                // Beyond that, only the goggles item qualifies, and only if this player can equip
                // it on the head.
                if (!"manhunter:smoke_goggles".equals(String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) || !stack.canEquip(EquipmentSlot.HEAD, player)) return false;
                // only the green suit's own head restriction may be bypassed
                boolean suit = false; for (AbilityInstance entry : AbilityUtil.getEnabledEntries(player, Abilities.RESTRICT_SLOTS.get())) { boolean head = entry.getProperty(RestrictSlotsAbility.SLOTS).stream().anyMatch(slot -> slot.getEquipmentSlot() == EquipmentSlot.HEAD); if (!head) continue; if (RingSuppression.green(entry) && entry.getConfiguration().getId().equals("restrict_slots")) suit = true; else return false; }
                // With no head restriction at all, the result is false, so the original's test
                // alone decides.
                return suit;
            }
            @Override public void m_5852_(ItemStack stack) { original.m_5852_(stack); }
            @Override public int m_6641_() { return original.m_6641_(); }
            @Override public int m_5866_(ItemStack stack) { return original.m_5866_(stack); }
            @Override public boolean m_8010_(Player other) { return original.m_8010_(other); }
            @Override public void m_142406_(Player other, ItemStack stack) { original.m_142406_(other, stack); }
            @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() { return original.m_7543_(); }
        };
        // The original's f_40219_ is copied before the wrapper takes its place in the slot list.
        replacement.f_40219_ = original.f_40219_; menu.f_38839_.set(5, replacement);
    }
}
