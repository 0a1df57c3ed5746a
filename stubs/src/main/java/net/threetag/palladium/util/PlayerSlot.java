// Stand-in for Palladium's PlayerSlot: an equipment slot named in a power's JSON ("head", "chest", ...).
package net.threetag.palladium.util;

import java.util.Locale;

import net.minecraft.world.entity.EquipmentSlot;

public final class PlayerSlot {
    private final EquipmentSlot slot;

    private PlayerSlot(EquipmentSlot slot) {
        this.slot = slot;
    }

    public static PlayerSlot get(String name) {
        return new PlayerSlot(EquipmentSlot.valueOf(name.toUpperCase(Locale.ROOT)));
    }

    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }
}
