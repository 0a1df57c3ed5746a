/*
 * Lets a John companion fire a TaCZ gun. fire saves the stack's dummy-ammo tags once under a
 * reserve key, then refills the dummy ammo on every call. It draws the gun only when the stack
 * differs from the last one drawn, then aims and shoots. stop ends aiming for a John that fire
 * drew for, and restore writes the saved tags back. The DRAWN map is the state shared by fire and
 * stop, and two event handlers stop John's bullets from hurting protected entities or hitting
 * blocks.
 */
package dev.lanterns.companion;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.server.AmmoHitBlockEvent;
import com.tacz.guns.api.item.IGun;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Lets John operate TaCZ guns, keeping the stack's original dummy ammo so it can be restored later. */
public final class GunCompat {
    private static final String ORIGINAL = "JohnStewartReserve";
    /**
     * Weak keys mean a John entity that is no longer referenced elsewhere can drop out of the map;
     * each value is the last stack drawn, compared by identity in fire.
     */
    private static final Map<JohnEntity, ItemStack> DRAWN = new WeakHashMap<>();

    public static boolean isGun(ItemStack stack) {
        return IGun.getIGunOrNull(stack) != null;
    }

    public static void fire(JohnEntity john) {
        ItemStack stack = john.m_21205_();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return;
        CompoundTag tag = stack.m_41784_();
        // Saving only when the reserve key is absent keeps the first values, so the refill below
        // never overwrites them on later shots.
        if (!tag.m_128441_(ORIGINAL)) {
            CompoundTag saved = new CompoundTag();
            for (String key : List.of("DummyAmmo", "MaxDummyAmmo")) {
                if (tag.m_128441_(key)) saved.m_128365_(key, tag.m_128423_(key).m_6426_());
            }
            // If neither ammo key existed, the saved compound is empty and restore then simply
            // removes both keys.
            tag.m_128365_(ORIGINAL, saved);
        }
        gun.setDummyAmmoAmount(stack, 100_000);
        IGunOperator operator = IGunOperator.fromLivingEntity(john);
        // The gun is drawn on the first shot and after any stack swap, and this entry is what lets
        // stop know aiming has to end.
        if (DRAWN.get(john) != stack) { operator.draw(john::m_21205_); DRAWN.put(john, stack); }
        operator.aim(true);
        ShootResult result = operator.shoot(john::m_146909_, john::m_146908_);
        // Any other result needs no follow-up here.
        if (result == ShootResult.NO_AMMO) operator.reload();
        else if (result == ShootResult.NEED_BOLT) operator.bolt();
    }

    public static void stop(JohnEntity john) {
        // Removing the entry also makes the next fire draw the gun again.
        if (DRAWN.remove(john) != null) {
            IGunOperator operator = IGunOperator.fromLivingEntity(john);
            operator.aim(false);
            operator.cancelReload();
        }
    }

    public static void restore(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(ORIGINAL)) return;
        CompoundTag saved = tag.m_128469_(ORIGINAL);
        for (String key : List.of("DummyAmmo", "MaxDummyAmmo")) {
            // Each key is removed first, so a key that was absent when saved is absent again
            // afterwards.
            tag.m_128473_(key);
            if (saved.m_128441_(key)) tag.m_128365_(key, saved.m_128423_(key).m_6426_());
        }
        tag.m_128473_(ORIGINAL);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hit(EntityHurtByGunEvent.Pre event) {
        if ((event.getAttacker() instanceof JohnEntity || CompanionEvents.johnSource(event.getBullet()))
            && CompanionEvents.protectedEntity(event.getHurtEntity())) {
            // At highest priority the cancel is applied before other listeners run, and the bullet
            // is discarded so it doesn't carry on.
            event.setCanceled(true);
            event.getBullet().m_146870_();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void block(AmmoHitBlockEvent event) {
        if (CompanionEvents.johnSource(event.getAmmo())) { event.setCanceled(true); event.getAmmo().m_146870_(); }
    }
}
