/*
 * Tests the pilot side of a summoned mecha. Once assembly ends, the owner mounts it by interacting
 * with it. Input packets sent over MechaPiloting.CHANNEL then steer it or make it punch or fire,
 * and each packet takes effect on the next host tick. The tests also check that ordinary damage to
 * the rider goes to the mecha while a kill-type source still reaches the rider, and that leaving
 * the cockpit gives slow falling with no fall damage.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.TestHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MechaPilotingTest {
    /**
     * Builds a fresh mecha for each test: the player first leaves any vehicle and any earlier
     * mecha is dismissed, then the player is placed at x with pitch 10 and toggle summons a new
     * one.
     */
    private static MechaEntity summon(double x) {
        TestHost.player().m_8127_();
        Mechas.dismiss(TestHost.player());
        ServerPlayer p = TestHost.ringBearer(x, 10);
        Mechas.toggle(p);
        return Mechas.active(p);
    }

    /**
     * Sends one Input with only the forward axis and the punch flag set, then ticks once so the
     * server applies it.
     */
    private static void send(float forward, boolean punch) {
        MechaPiloting.CHANNEL.sendToServer(new MechaPiloting.Input(forward, 0, 0, 0, 0, punch, false));
        HOST.tick();
    }

    @Test
    void ownerMountsSteersPunchesAndShieldsHimselfWithTheTitan() {
        MechaEntity mecha = summon(0.5);
        ServerPlayer p = TestHost.player();
        HOST.tick(40); // assembled: idle
        // The interaction is consumed only because the mecha is now idle, and it seats the player
        // as rider.
        assertEquals(InteractionResult.CONSUME, HOST.interact(mecha));
        assertSame(mecha, p.m_20202_());
        double z = mecha.m_20189_();
        for (int t = 0; t < 10; t++) send(1, false);
        // Ten inputs give nine ticks of motion: 9 * 0.32 = 2.88 blocks along z.
        assertEquals(z + 9 * 0.32, mecha.m_20189_(), 0.01); // .32 a tick forward, from the tick after the first input
        // The zombie stands 3 blocks ahead of the mecha's new position.
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 0.5, 64, mecha.m_20189_() + 3);
        zombie.m_21557_(true);
        send(0, true);
        // The tick inside send plus six more gives the fist time to land.
        HOST.tick(6);
        assertTrue(!zombie.m_6084_()); // 30 from the fist
        float health = p.m_21223_();
        // Five generic damage to the pilot leaves the pilot's health as it was and takes 5 from
        // the mecha instead.
        p.m_6469_(p.m_269291_().generic(), 5);
        assertEquals(health, p.m_21223_());
        assertEquals(mecha.m_21233_() - 5, mecha.m_21223_());
        p.m_8127_(); // dismount: slow falling from the cockpit, no fall damage
        assertTrue(p.m_21023_(MobEffects.f_19591_));
        // 120 ticks are enough to reach the ground, and unchanged health shows no fall damage was
        // taken.
        HOST.tick(120);
        assertTrue(p.m_20096_());
        assertEquals(health, p.m_21223_());
        Mechas.dismiss(p);
    }

    @Test
    void onlyAnIdleTitanTakesItsOwnerIgnoresBadInputAndFiresAlongTheAim() {
        // Uses x 40.5 so the entities from the other test are out of the way.
        MechaEntity mecha = summon(40.5);
        ServerPlayer p = TestHost.player();
        // Assembly needs 40 ticks, so this early interaction is refused and the player has no
        // vehicle.
        HOST.interact(mecha); // still assembling
        assertNull(p.m_20202_());
        HOST.tick(40);
        HOST.interact(mecha);
        double z = mecha.m_20189_();
        MechaPiloting.CHANNEL.sendToServer(new MechaPiloting.Input(Float.NaN, 0, 0, 0, 0, false, false)); // dropped
        HOST.tick();
        assertEquals(z, mecha.m_20189_(), 1e-6);
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 40.5, 64, z + 15);
        zombie.m_21557_(true);
        // Unit vector from the mecha's chest to the centre of the zombie's box; the pitch is minus
        // the angle whose sine is its y part, so the rider looks straight at the zombie.
        Vec3 aim = zombie.m_20191_().m_82399_().m_82546_(mecha.chest(1)).m_82541_();
        p.m_146926_((float) -Math.toDegrees(Math.asin(aim.f_82480_))); // PilotClient sends the rider's look every 2 ticks
        // The pilot's pitch goes in the fifth field, and the last flag asks for the beam.
        MechaPiloting.CHANNEL.sendToServer(new MechaPiloting.Input(0, 0, 0, 0, p.m_146909_(), false, true));
        HOST.tick(42); // 40 ticks of charge, then the beam along the pilot's aim
        assertEquals(MechaEntity.BEAM, mecha.phase());
        assertTrue(!zombie.m_6084_());
        float health = p.m_21223_();
        p.m_6469_(p.m_269291_().genericKill(), 5); // bypasses invulnerability: the rider takes it
        assertEquals(health - 5, p.m_21223_());
        // The kill-type source reached the rider, so the mecha keeps full health.
        assertEquals(mecha.m_21233_(), mecha.m_21223_());
        p.m_8127_();
        Mechas.dismiss(p);
    }
}
