// Stand-in for Palladium's RestrictSlotsAbility: while enabled, a player's listed equipment slots must stay empty;
// anything in them goes back to the inventory (or is dropped when the inventory is full).
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.PlayerSlot;
import net.threetag.palladium.util.property.PalladiumProperty;

public class RestrictSlotsAbility extends Ability {
    public static final PalladiumProperty<List<PlayerSlot>> SLOTS = new PalladiumProperty<>("slots", List.of(), json -> {
        List<PlayerSlot> slots = new ArrayList<>();
        json.getAsJsonArray().forEach(slot -> slots.add(PlayerSlot.get(slot.getAsString())));
        return List.copyOf(slots);
    });

    public RestrictSlotsAbility() {
        super(SLOTS);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || !(entity instanceof Player player)) {
            return;
        }
        for (PlayerSlot slot : entry.getProperty(SLOTS)) {
            EquipmentSlot equipment = slot.getEquipmentSlot();
            ItemStack stack = player.m_6844_(equipment);
            if (!stack.m_41619_()) {
                player.m_8061_(equipment, ItemStack.f_41583_);
                if (!player.m_150109_().m_36054_(stack)) {
                    player.m_36176_(stack, true);
                }
            }
        }
    }
}
