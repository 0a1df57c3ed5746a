/*
 * Tests the Sinestro boss on the host player. A static listener on the Forge event bus adds the
 * source entity of every LivingHurtEvent on a ServerPlayer to HITS, so a test can tell what dealt
 * damage. tough() gives the player 400 health so the fight lasts. bar() reads the private boss bar
 * field to check its title, viewers and visibility.
 */
package dev.lanterns.sinestro;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.Test;

class SinestroBossTest {
    /**
     * Static and shared by every test in the class. The egg test clears it just before its fight
     * loop.
     */
    private static final List<Entity> HITS = new ArrayList<>();

    static {
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer) HITS.add(e.getSource().m_7640_());
        });
    }

    @Test
    void eggBossFightsIsDefeatedAndImprisoned() throws Exception {
        ServerPlayer player = tough();
        player.m_20137_("Sinestro_Defeated");
        // The prison record is reset so the defeat below has to start a new imprisonment.
        PrisonRecord.get(HOST.server).pendingTicks = 0;
        PrisonRecord.get(HOST.server).imprisoned = false;
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SinestroMod.EGG.get()));
        // Using the egg on (0, 63, 8) brings out the boss, found as the SinestroEntity within 16
        // of the player.
        HOST.useItemOn(new BlockPos(0, 63, 8), Direction.UP);
        SinestroEntity boss = overworld().m_6443_(SinestroEntity.class, player.m_20191_().m_82400_(16), e -> true).get(0);
        assertEquals(1200F, boss.m_21223_());
        HITS.clear();
        // Ticks until a ConstructEntity appears in HITS. The 300-tick cap makes a boss that never
        // attacks fail the assertion instead of looping forever.
        for (int i = 0; i < 300 && HITS.stream().noneMatch(ConstructEntity.class::isInstance); i++) HOST.tick();
        assertSame(player, boss.m_5448_());
        assertTrue(boss.m_20068_() && boss.m_20186_() > 64.5, "the boss flies");
        assertTrue(HITS.stream().anyMatch(ConstructEntity.class::isInstance), "a construct hurt the player");
        assertTrue(player.m_21223_() < 400F);
        // Health 700 and then 300 reach the phases titled Absolute Order and Willpower Dominion.
        // Each title is read on the tick after the change.
        boss.m_21153_(700F);
        HOST.tick();
        assertEquals("Sinestro — Absolute Order", bar(boss).getName().getString());
        assertTrue(bar(boss).getPlayers().contains(player), "the player sees the boss bar");
        boss.m_21153_(300F);
        HOST.tick();
        assertEquals("Sinestro — Willpower Dominion", bar(boss).getName().getString());

        // A 5000 hit does not kill the boss. It is flagged defeated but still alive, drops the
        // bound ring, technique scroll and experience, tags the player, and hides its bar.
        boss.m_6469_(player.m_269291_().m_269075_(player), 5000F);
        assertTrue(boss.defeated() && boss.m_6084_() && !boss.m_213877_());
        List<String> drops = overworld().m_6443_(ItemEntity.class, boss.m_20191_().m_82400_(4), e -> true).stream()
                .map(e -> e.m_32055_().m_41720_().toString()).toList();
        assertTrue(drops.contains("lanterns_boss:bound_ring") && drops.contains("lanterns_boss:technique_scroll"), drops.toString());
        assertFalse(overworld().m_6443_(ExperienceOrb.class, boss.m_20191_().m_82400_(4), e -> true).isEmpty());
        assertTrue(player.m_19880_().contains("Sinestro_Defeated"));
        assertFalse(bar(boss).isVisible());
        // Imprisonment follows about 200 ticks after defeat: not yet after 199, done by 201, when
        // m_213877_ is also true for the boss.
        HOST.tick(199);
        assertFalse(PrisonRecord.get(HOST.server).imprisoned);
        HOST.tick(2);
        assertTrue(PrisonRecord.get(HOST.server).imprisoned && boss.m_213877_());
    }

    @Test
    void bossSparesCreativeCapsBeamHitsAndIgnoresHitsOnceDefeated() {
        ServerPlayer player = tough();
        player.f_8941_.m_143473_(GameType.CREATIVE);
        SinestroEntity boss = spawn(SinestroMod.BOSS.get(), overworld(), 0.5, 64, -10.5);
        // Over 40 ticks a creative player is never taken as a target.
        HOST.tick(40);
        assertNull(boss.m_5448_(), "a creative player is no target");
        player.f_8941_.m_143473_(GameType.SURVIVAL);
        GuyEntity guy = spawn(SinestroMod.GUY.get(), overworld(), 0.5, 64, -14.5);
        // The beam source is built from Guy. A Float.MAX_VALUE hit leaves 1120 of 1200, so one
        // beam hit deals at most 80.
        DamageSource beam = new DamageSource(guy.m_269291_().m_287172_().m_269150_(), guy);
        assertTrue(boss.m_6469_(beam, Float.MAX_VALUE));
        assertEquals(1120F, boss.m_21223_(), 0.01F);
        // f_19802_ is zeroed so the refusal cannot come from the usual hurt window, only from the
        // boss's own 10-tick beam rule.
        boss.f_19802_ = 0;
        assertFalse(boss.m_6469_(beam, Float.MAX_VALUE), "a second beam hit within 10 ticks is dropped");
        // After m_6667_ with the beam, the boss refuses a player hit and rests at 1 health, which
        // is the defeated state rather than removal.
        boss.m_6667_(beam);
        assertFalse(boss.m_6469_(player.m_269291_().m_269075_(player), 10F));
        assertEquals(1F, boss.m_21223_());
        guy.m_146870_();
        boss.m_146870_();
    }

    /** The host player with 400 health, so a fight does not kill him. */
    private static ServerPlayer tough() {
        ServerPlayer player = player();
        player.m_21051_(Attributes.f_22276_).m_22100_(400);
        player.m_21153_(400F);
        return player;
    }

    private static ServerBossEvent bar(SinestroEntity boss) throws ReflectiveOperationException {
        var field = SinestroEntity.class.getDeclaredField("bar");
        field.setAccessible(true);
        return (ServerBossEvent) field.get(boss);
    }
}
