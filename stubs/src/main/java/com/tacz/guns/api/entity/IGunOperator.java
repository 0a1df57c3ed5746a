// Stand-in for TaCZ's IGunOperator: what a living entity does with a gun (draw, aim, shoot, reload, bolt).
package com.tacz.guns.api.entity;

import java.util.function.Supplier;

import com.tacz.guns.entity.GunOperator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return GunOperator.of(entity);
    }

    void draw(Supplier<ItemStack> gun);

    void aim(boolean aim);

    ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw);

    void reload();

    void cancelReload();

    void bolt();
}
