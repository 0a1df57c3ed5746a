// Stand-in for TaCZ's IGun: a gun item; its ammo lives in the stack's NBT (GunCurrentAmmoCount: the magazine,
// DummyAmmo: a reserve to reload from without ammo items).
package com.tacz.guns.api.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IGun gun ? gun : null;
    }

    default int getCurrentAmmoCount(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        return tag == null ? 0 : tag.m_128451_("GunCurrentAmmoCount");
    }

    default void setCurrentAmmoCount(ItemStack gun, int count) {
        gun.m_41784_().m_128405_("GunCurrentAmmoCount", count);
    }

    default boolean useDummyAmmo(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        return tag != null && tag.m_128441_("DummyAmmo");
    }

    default int getDummyAmmoAmount(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        return tag == null ? 0 : tag.m_128451_("DummyAmmo");
    }

    default void setDummyAmmoAmount(ItemStack gun, int amount) {
        gun.m_41784_().m_128405_("DummyAmmo", Math.max(0, amount));
    }
}
