/*
 * Tests the free-standing mecha. Toggle summons it on the ground the owner aims at and charges a
 * willpower cost, then a periodic upkeep. After a 40-tick assembly it picks a punch for a large
 * enemy in reach, or a charge and beam for a far one, and adopts the owner's attack target.
 * Toggling again, or a defeating hit, starts a dissolve that removes the body after a fixed number
 * of ticks.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.told;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.*;

import dev.lanterns.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class MechasTest {
    /**
     * Damage multiplier for 12 armor: 1 - 2.4/25 = 0.904, so a 30 punch costs 27.12 health and an
     * 80 beam costs 72.32.
     */
    private static final float ARMOR = 1 - 2.4F / 25; // the Manhunter's 12 armor
    /**
     * Dismisses any mecha left from an earlier test, then places the ring bearer at x with pitch
     * 10.
     */
    private static ServerPlayer ready(double x) {
        Mechas.dismiss(TestHost.player());
        return TestHost.ringBearer(x, 10); // aimed at the ground about 9 blocks ahead
    }

    @SuppressWarnings("unchecked")
    private static Mob manhunter(double x, double z) { // a large enemy: 400 max health
        Mob mob = TestHost.spawn((EntityType<Mob>) BuiltInRegistries.ENTITY_TYPE.get(new ResourceLocation("manhunter:manhunter")), overworld(), x, 64, z);
        mob.m_21557_(true);
        return mob;
    }

    @Test
    void titanIsSummonedPunchesALargeEnemyAndDissolves() {
        ServerPlayer p = ready(0.5);
        Mob enemy = manhunter(0.5, 13.5);
        BlockPos stone = new BlockPos(1, 64, 14);
        // A stone block beside the enemy shows whether the fist breaks blocks around it.
        overworld().m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        Mechas.toggle(p);
        MechaEntity mecha = Mechas.active(p);
        assertEquals(9.5, mecha.m_20189_(), 1e-6); // on the aimed ground, at least 8 blocks away
        assertEquals(1000 - Mechas.SUMMON_COST, willpower(p));
        assertEquals(MechaEntity.ASSEMBLE, mecha.phase());
        // Forty ticks of assembly, and on the next tick the mecha picks the punch.
        HOST.tick(41);
        assertEquals(MechaEntity.PUNCH, mecha.phase()); // assembled, the enemy within reach
        HOST.tick(8); // the blow lands at phase age 6
        assertEquals(400 - 30 * ARMOR, enemy.m_21223_(), 0.01);
        assertTrue(overworld().m_8055_(stone).m_60795_()); // the fist breaks the blocks around the enemy
        // 49 ticks have passed, so two upkeep charges have been taken.
        assertEquals(1000 - Mechas.SUMMON_COST - 2 * Mechas.UPKEEP, willpower(p)); // 25 every 20 ticks
        Mechas.toggle(p); // pressed again: dismissed
        assertEquals(MechaEntity.DISSOLVE, mecha.phase());
        assertNull(Mechas.active(p));
        // Removal comes exactly DISSOLVE_TICKS after the dismissal.
        HOST.tick(MechaEntity.DISSOLVE_TICKS);
        assertTrue(mecha.m_213877_());
        enemy.m_146870_();
    }

    @Test
    void titanNeedsWillpowerBeamsFarEnemiesAndIsDefeatedInsteadOfDying() {
        ServerPlayer p = ready(60.5);
        // One willpower short of the cost: the summon is refused and the owner gets a message.
        willpower(p, Mechas.SUMMON_COST - 1);
        Mechas.toggle(p);
        assertNull(Mechas.active(p));
        assertTrue(told().get(told().size() - 1).endsWith("Mecha requires 50 willpower"));
        willpower(p, 1000);
        // The enemy is about 31 blocks past the mecha's landing point, which is too far for the
        // fist.
        Mob enemy = manhunter(60.5, 40.5); // beyond the fist: the beam
        Mechas.toggle(p);
        MechaEntity mecha = Mechas.active(p);
        Zombie small = TestHost.spawn(EntityType.f_20501_, overworld(), 64, 64, 9.5); // within reach, but small
        small.m_21557_(true);
        // After assembly the far target leads to CHARGE; 41 more ticks bring the BEAM.
        HOST.tick(41);
        assertEquals(MechaEntity.CHARGE, mecha.phase());
        HOST.tick(41);
        assertEquals(MechaEntity.BEAM, mecha.phase());
        assertEquals(400 - 80 * ARMOR, enemy.m_21223_(), 0.01);
        // The zombie in reach stays at full health until the owner marks it as a target.
        assertEquals(20, small.m_21223_());
        HOST.attack(small); // the owner's target becomes the titan's
        HOST.tick(30);
        assertFalse(small.m_6084_());
        // A hit far above max health marks the mecha defeated and starts the dissolve instead of
        // killing it.
        mecha.m_6469_(mecha.m_269291_().m_269333_(enemy), 1000);
        assertTrue(mecha.defeated());
        assertEquals(MechaEntity.DISSOLVE, mecha.phase());
        assertNull(Mechas.active(p));
        // One tick short of collapse plus dissolve the body is still present; the next tick
        // removes it.
        HOST.tick(MechaEntity.COLLAPSE_TICKS + MechaEntity.DISSOLVE_TICKS - 1);
        assertFalse(mecha.m_213877_()); // the body collapses first
        HOST.tick();
        assertTrue(mecha.m_213877_());
        enemy.m_146870_();
    }
}
