// Stand-in for TaCZ's shooter state of a living entity: the drawn gun, aiming (no spread), fire rate (a shot every
// 2 ticks), a 40-tick reload from the gun's dummy ammo (creative players reload freely) and real bullets.
package com.tacz.guns.entity;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class GunOperator implements IGunOperator {
    private static final Map<LivingEntity, GunOperator> OPERATORS = new WeakHashMap<>();
    private static final int FIRE_INTERVAL = 2;
    private static final int RELOAD_TICKS = 40;
    private final LivingEntity shooter;
    private Supplier<ItemStack> drawn;
    private boolean aiming;
    private long nextShot;
    private long reloadDone;

    private GunOperator(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public static synchronized GunOperator of(LivingEntity entity) {
        return OPERATORS.computeIfAbsent(entity, GunOperator::new);
    }

    private ItemStack gun() {
        return drawn == null ? ItemStack.f_41583_ : drawn.get();
    }

    private long now() {
        return shooter.m_9236_().m_46467_();
    }

    private int reserve(ItemStack stack, IGun gun) {
        if (gun.useDummyAmmo(stack)) {
            return gun.getDummyAmmoAmount(stack);
        }
        return shooter instanceof Player player && player.m_7500_() ? ModernKineticGunItem.MAGAZINE : 0;
    }

    @Override
    public void draw(Supplier<ItemStack> gun) {
        drawn = gun;
        reloadDone = 0;
    }

    @Override
    public void aim(boolean aim) {
        aiming = aim;
    }

    @Override
    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
        ItemStack stack = gun();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) {
            return ShootResult.NOT_DRAW;
        }
        // A finished reload is applied only here, on the first shoot call at or after reloadDone.
        // Nothing ticks it, so until then the magazine count stays as it was, unlike TaCZ, which
        // advances reloads every tick.
        if (reloadDone > 0) {
            if (now() < reloadDone) {
                return ShootResult.IS_RELOADING;
            }
            int loaded = Math.min(ModernKineticGunItem.MAGAZINE - gun.getCurrentAmmoCount(stack), reserve(stack, gun));
            if (gun.useDummyAmmo(stack)) {
                gun.setDummyAmmoAmount(stack, gun.getDummyAmmoAmount(stack) - loaded);
            }
            gun.setCurrentAmmoCount(stack, gun.getCurrentAmmoCount(stack) + loaded);
            reloadDone = 0;
        }
        if (now() < nextShot) {
            return ShootResult.COOL_DOWN;
        }
        int ammo = gun.getCurrentAmmoCount(stack);
        if (ammo <= 0) {
            return ShootResult.NO_AMMO;
        }
        gun.setCurrentAmmoCount(stack, ammo - 1);
        nextShot = now() + FIRE_INTERVAL;
        EntityKineticBullet bullet = new EntityKineticBullet(EntityKineticBullet.TYPE, shooter.m_9236_());
        bullet.m_5602_(shooter);
        bullet.m_146884_(shooter.m_146892_());
        Vec3 direction = Vec3.m_82498_(pitch.get(), yaw.get());
        bullet.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 5.0F, aiming ? 0.0F : 2.0F);
        shooter.m_9236_().m_7967_(bullet);
        return ShootResult.SUCCESS;
    }

    @Override
    public void reload() {
        ItemStack stack = gun();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun != null && reloadDone == 0 && gun.getCurrentAmmoCount(stack) < ModernKineticGunItem.MAGAZINE && reserve(stack, gun) > 0) {
            reloadDone = now() + RELOAD_TICKS;
        }
    }

    @Override
    public void cancelReload() {
        reloadDone = 0;
    }

    /** The only gun here is automatic: there is never a bolt to work. */
    @Override
    public void bolt() {
    }
}
