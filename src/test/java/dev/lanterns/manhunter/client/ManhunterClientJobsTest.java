/*
 * Runs a Manhunter fight on the test host and checks the client side of it: the sounds in the
 * sound manager's active list, and the fog values and vertices left after a render. fight clears
 * all non-player entities from the overworld and makes the player tough. It then hands the boss an
 * edited tag before adding it to the world, and waits until the boss targets the player. until
 * ticks the host one step at a time and fails if its condition is still false once the budget is
 * spent.
 */
package dev.lanterns.manhunter.client;

import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import dev.lanterns.TestHost;
import dev.lanterns.manhunter.*;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Sync;

/** The Manhunter's client jobs: voice lines from entity events 80-85, the smoke fog and smoke hidden by goggles. */
class ManhunterClientJobsTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /** A tough survival player at (x, 64, 0) with a drone-less Manhunter 6 blocks away that has picked him as its target. */
    private static ManhunterEntity fight(int x) {
        ServerPlayer p = TestHost.player();
        // Clearing other entities first keeps bosses, drones or smoke left by earlier tests out of
        // this fight.
        TestHost.overworld().allEntities().stream().filter(e -> !(e instanceof ServerPlayer)).forEach(Entity::m_146870_);
        p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        p.m_21051_(Attributes.f_22276_).m_22100_(1000);
        p.m_21153_(1000);
        p.m_6021_(x + 6.5, 64, 0.5);
        ManhunterEntity boss = ManhunterMod.MANHUNTER.get().m_20615_(TestHost.overworld());
        CompoundTag tag = boss.m_20240_(new CompoundTag());
        // Setting DroneHealth0 through DroneHealth3 to zero in the tag is what leaves the boss
        // without drones; the tag goes back to the boss before it enters the world.
        for (int i = 0; i < 4; i++) tag.m_128350_("DroneHealth" + i, 0);
        tag.m_128405_("PursuitPullCooldown", 240);
        boss.m_20258_(tag);
        boss.m_6034_(x + 0.5, 64, 0.5);
        TestHost.overworld().m_7967_(boss);
        until(() -> boss.m_5448_() == p, 200);
        return boss;
    }

    private static void until(BooleanSupplier done, int ticks) {
        // The condition is checked before each tick, so a condition that is already true costs no
        // ticks; the final assert names the budget on failure.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) HOST.tick();
        assertTrue(done.getAsBoolean(), "not within " + ticks + " ticks");
    }

    /**
     * Returns the first active sound whose location is manhunter:<name>, or null when none is
     * playing, which lets tests poll it with until.
     */
    private static TickableSoundInstance voice(String name) {
        return MC.m_91106_().active().stream().filter(s -> s.getLocation().toString().equals("manhunter:" + name))
                .findFirst().orElse(null);
    }

    @Test
    void voiceLinesFollowTheBossAndANewLineCutsTheOldOneButTheDefeatLineOutlivesHim() {
        ManhunterEntity boss = fight(9000);
        // The opening line must start within 5 ticks of the boss picking its target.
        until(() -> voice("voice_opening") != null, 5);
        TickableSoundInstance opening = voice("voice_opening");
        assertEquals(SoundSource.HOSTILE, opening.getSource());
        assertEquals(3F, opening.getVolume());
        boss.m_6021_(9002.5, 64, 0.5);
        HOST.tick();
        // After the boss moves 2 blocks along x and one tick passes, the sound's coordinates must
        // match the boss's, so the voice follows him rather than staying where it began.
        assertEquals(boss.m_20185_(), opening.getX(), 1e-6);
        assertTrue(opening.getX() > 9002);
        assertEquals(boss.m_20188_(), opening.getY(), 1e-6);
        boss.m_21153_(190); // overdrive: the half-health line at once
        until(() -> voice("voice_half_health") != null, 3);
        // The old opening instance must have left the active list once the half-health line began.
        assertFalse(MC.m_91106_().active().contains(opening));
        // A 1000-point hit from the player ends the boss; one tick later the half-health line is
        // gone and the defeat line is playing.
        boss.m_6469_(TestHost.player().m_269291_().m_269075_(TestHost.player()), 1000);
        HOST.tick();
        assertNull(voice("voice_half_health"));
        TickableSoundInstance defeat = voice("voice_defeat");
        HOST.tick(40);
        assertTrue(boss.m_213877_());
        // Forty ticks later the boss is removed, yet the same defeat instance is still active.
        assertTrue(MC.m_91106_().active().contains(defeat));
        HOST.tick(240); // no line lasts past 280 ticks
        assertNull(voice("voice_defeat"));
    }

    @Test
    void smokeCloudDarkensAndShortensTheFogUnlessTheGogglesAreWorn() {
        ManhunterEntity boss = fight(9500);
        boss.m_21153_(190);
        // Waits up to 60 ticks for a SmokeCloudEntity within 20 blocks of the boss's box; one more
        // tick and a render then produce the fog state read below.
        until(() -> !TestHost.overworld().m_45976_(SmokeCloudEntity.class, boss.m_20191_().m_82400_(20)).isEmpty(), 60);
        HOST.tick();
        Sync.render(0);
        // Only the first three fog color components are compared, so any fourth component in the
        // array is ignored.
        assertArrayEquals(new float[] {0.025F, 0.020F, 0.025F}, java.util.Arrays.copyOf(RenderSystem.getShaderFogColor(), 3));
        assertEquals(3F, RenderSystem.getShaderFogEnd());
        assertEquals(FogShape.SPHERE, RenderSystem.getShaderFogShape());
        assertFalse(MC.m_91269_().m_110104_().vertices(HazardGeometry.GLOW).isEmpty());
        TestHost.player().m_8061_(EquipmentSlot.HEAD, new ItemStack(ManhunterMod.GOGGLES.get()));
        HOST.tick();
        Sync.render(0);
        // With goggles on, the fog must reach past 3 blocks, its blue must rise above 0.025, and
        // nothing may be drawn in the GLOW type.
        assertTrue(RenderSystem.getShaderFogEnd() > 3 && RenderSystem.getShaderFogColor()[2] > 0.025F);
        assertTrue(MC.m_91269_().m_110104_().vertices(HazardGeometry.GLOW).isEmpty());
        // Taking the goggles off leaves the shared player bare-headed again for later tests.
        TestHost.player().m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        boss.m_146870_();
    }
}
