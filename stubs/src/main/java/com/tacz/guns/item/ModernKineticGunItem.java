// Stand-in for TaCZ's ModernKineticGunItem (tacz:modern_kinetic_gun): a gun with a 30-round magazine.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.Item;

public class ModernKineticGunItem extends Item implements IGun {
    public static final int MAGAZINE = 30;

    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
