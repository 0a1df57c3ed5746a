/*
 * Tests that the ring's own night vision, amplifier 0 and refreshed in spans of at most 300 ticks,
 * takes the place of a stronger outside effect. The outside effect is given back when the player
 * logs out or the ring leaves its curio slot, with about the duration it had left.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class RingNightVisionTest {
    @Test
    void ringKeepsItsNightVisionAndGivesBackTheOutsideOneAcrossLogout() {
        ServerPlayer p = player();
        // A 2000-tick potion at amplifier 1 is already active when the ring goes on.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 2000, 1)); // a potion's night vision
        ring(p);
        assertEquals(0, p.m_21124_(MobEffects.f_19611_).m_19564_()); // the ring's own, hidden one
        HOST.tick(320); // longer than the 300 ticks the ring gives at a time
        MobEffectInstance own = p.m_21124_(MobEffects.f_19611_);
        assertEquals(0, own.m_19564_());
        // After 320 ticks the ring's effect has been refreshed, so between 200 and 300 ticks
        // remain.
        assertTrue(own.m_19557_() > 200 && own.m_19557_() <= 300);

        // Leaving the server gives back the amplifier 1 effect before the player is saved.
        HOST.server.m_6846_().remove(p); // logout gives the potion's effect back, saved with the player
        assertEquals(1, p.m_21124_(MobEffects.f_19611_).m_19564_());
        HOST.tick();
        ServerPlayer back = new ServerPlayer(HOST.server, p.m_284548_(), p.m_36316_());
        HOST.server.m_6846_().placeNewPlayer(back);
        MobEffectInstance potion = back.m_21124_(MobEffects.f_19611_);
        assertEquals(1, potion.m_19564_());
        // The potion has run for about 320 ticks, so between 1600 and 1700 remain.
        assertTrue(potion.m_19557_() > 1600 && potion.m_19557_() < 1700, potion.toString());
        // Two ticks after rejoining, the ring's amplifier 0 effect takes over again.
        HOST.tick(2);
        assertEquals(0, back.m_21124_(MobEffects.f_19611_).m_19564_()); // still wearing the ring

        // Emptying the first ring curio slot gives back the potion with the time it had left.
        CuriosApi.getCuriosInventory(back).resolve().orElseThrow().getStacksHandler("ring").orElseThrow().getStacks()
                .setStackInSlot(0, ItemStack.f_41583_);
        HOST.tick();
        potion = back.m_21124_(MobEffects.f_19611_);
        assertEquals(1, potion.m_19564_());
        assertTrue(potion.m_19557_() > 1600 && potion.m_19557_() < 1700, potion.toString());
    }
}
