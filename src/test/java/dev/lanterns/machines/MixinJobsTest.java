/*
 * Tests mixin-driven behaviour through rendered frames, key mappings, menus and container clicks.
 * The frames check the camera distance while the player rides a mecha and how the heart row is
 * drawn with the suit on. Black smoke must switch telekinesis off while the suit stays on. Goggles
 * must fit the head slot over the suit, and the planets menu opened by a high climb must respect
 * disabledPlanets and whether the level exists. Each test puts back the camera mode, ability,
 * equipment or game mode it changed.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.TestHost;
import dev.lanterns.manhunter.ManhunterMod;
import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.common.config.AdAstraConfig;
import earth.terrarium.adastra.common.menus.PlanetsMenu;
import earth.terrarium.adastra.common.planets.AdAstraData;
import earth.terrarium.adastra.common.utils.ModUtils;
import java.util.function.Predicate;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.PalladiumKeyMappings;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;
import standin.Sync;

class MixinJobsTest {
    /** MechaCameraMixin on Camera.setup, reached through a rendered frame. */
    @Test
    void cameraChasesTheMechaFromSixteenBlocks() {
        ServerPlayer player = player();
        ring(player);
        willpower(player, 1000);
        Minecraft mc = Minecraft.m_91087_();
        // Third person back starts at a camera distance of 4.
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        assertEquals(4.0, cameraDistance(mc), 1e-6);
        // Summons the mecha 12 blocks along x from the player.
        assertTrue(Mechas.summonAt(player, player.m_20182_().m_82520_(12, 0, 0)));
        MechaEntity mecha = Mechas.active(player);
        // 45 ticks cover assembly; the extra tick after mounting lets the camera follow the mecha.
        HOST.tick(45);
        HOST.interact(mecha);
        HOST.tick();
        assertSame(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
        assertEquals(16.0, cameraDistance(mc), 1e-6);
        player.m_8127_();
        Mechas.dismiss(player);
        // Waits for the dismissed mecha to finish, then puts back first person for later tests.
        HOST.tick(40);
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    /** RingHeartsMixin on Gui.renderHearts draws the 20 suit hearts (10..29 of 30) with RingHeartArtwork. */
    @Test
    void suitHeartsAreDrawnGreen() {
        ServerPlayer player = player();
        ring(player);
        AbilityInstance suit = AbilityUtil.getEntry(player, DrillMachines.POWER, "suit_up");
        suit.setEnabled(true);
        HOST.tick();
        // Health is filled only after one tick, once the suit has raised max health to 60.
        player.m_21153_(player.m_21233_());
        HOST.tick();
        assertEquals(60.0F, player.m_21233_());
        GuiGraphics frame = Sync.render(1.0F);
        // At 60 max health there are 30 hearts: the 20 suit hearts take 16 fills each in this
        // colour and the other 10 are blits at u 52. With the suit off, max health drops to 40 and
        // all 20 hearts are blits.
        assertEquals(20 * 16, count(frame, d -> d.kind().equals("fill") && d.color() == 0xFF071A0C));
        assertEquals(10, count(frame, d -> d.kind().equals("blit") && d.u() == 52));
        suit.setEnabled(false);
        HOST.tick(2);
        frame = Sync.render(1.0F);
        assertEquals(0, count(frame, d -> d.kind().equals("fill") && d.color() == 0xFF071A0C));
        assertEquals(20, count(frame, d -> d.kind().equals("blit") && d.u() == 52));
    }

    /** Under black smoke SmokeAbilityMixin turns green abilities off and drops their key presses. */
    @Test
    void blackSmokeKeepsGreenAbilitiesOff() {
        ServerPlayer player = player();
        ring(player);
        AbilityInstance telekinesis = AbilityUtil.getEntry(player, DrillMachines.POWER, "telekinesis");
        AbilityInstance suit = AbilityUtil.getEntry(player, DrillMachines.POWER, "suit_up");
        suit.setEnabled(true);
        // The test depends on the fourth ability key switching telekinesis on.
        KeyMapping key = PalladiumKeyMappings.ABILITY_KEYS[3];
        key.setDown(true);
        // Two ticks let the press reach the ability.
        HOST.tick(2);
        assertTrue(telekinesis.isEnabled());
        // One smoke tick turns telekinesis off and clears its pressed state, while the suit stays
        // on.
        smoke(player);
        assertTrue(player.m_21023_(ManhunterMod.SMOKE_EXPOSURE.get()));
        assertFalse(telekinesis.isEnabled());
        assertFalse(telekinesis.keyPressed);
        assertTrue(suit.isEnabled());
        // A release and a new press while still in smoke must not switch telekinesis back on.
        key.setDown(false);
        smoke(player);
        key.setDown(true);
        smoke(player);
        assertFalse(telekinesis.keyPressed || telekinesis.isEnabled());
        key.setDown(false);
        // Once the smoke is gone, a release followed by a press switches it on again.
        HOST.tick(2);
        key.setDown(true);
        HOST.tick(2);
        assertTrue(telekinesis.isEnabled());
        key.setDown(false);
        suit.setEnabled(false);
        HOST.tick();
    }

    // The manhunter's smoke cloud around the player for one tick (a cloud without its boss leaves after that tick).
    private static void smoke(ServerPlayer player) {
        // Spawns the cloud at the player's position and ticks once so the exposure is applied.
        TestHost.spawn(ManhunterMod.SMOKE.get(), player.m_284548_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
        HOST.tick();
    }

    /** The head slot takes smoke goggles over the suit, and the suit's restriction then spares the head. */
    @Test
    void gogglesGoOnOverTheSuit() {
        ServerPlayer player = player();
        ring(player);
        AbilityInstance suit = AbilityUtil.getEntry(player, DrillMachines.POWER, "suit_up");
        suit.setEnabled(true);
        HOST.tick();
        ItemStack goggles = new ItemStack(ManhunterMod.GOGGLES.get());
        player.m_150109_().m_6836_(0, goggles);
        // A quick move of menu slot 36, which holds inventory slot 0, sends the goggles to the
        // head slot.
        player.f_36095_.m_150399_(36, 0, ClickType.QUICK_MOVE, player);
        assertSame(ManhunterMod.GOGGLES.get(), player.m_6844_(EquipmentSlot.HEAD).m_41720_());
        // Goggles put in the chest slot do not stay there once the suit restriction runs; the head
        // keeps its goggles.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ManhunterMod.GOGGLES.get()));
        HOST.tick(2);
        assertSame(ManhunterMod.GOGGLES.get(), player.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        suit.setEnabled(false);
        player.m_150109_().m_6211_();
        HOST.tick();
    }

    /** A ring traveller's planets menu (opened by climbing past y=1200) follows disabledPlanets and level existence. */
    @Test
    void ringTravellerPlanetChoice() {
        ServerPlayer player = player();
        ring(player);
        // The climb opens the planets menu.
        climb(player);
        Planet earth = AdAstraData.getPlanet(Level.f_46428_);
        int button = AdAstraData.planets().indexOf(earth);
        // With the overworld disabled, its button leaves the menu open. With the list empty, the
        // same button closes the menu and lands the player at y 64.
        AdAstraConfig.disabledPlanets = "ad_astra:moon, minecraft:overworld";
        Minecraft.m_91087_().f_91072_.m_105208_(player.f_36096_.f_38840_, button);
        assertTrue(player.f_36096_ instanceof PlanetsMenu);
        AdAstraConfig.disabledPlanets = "";
        Minecraft.m_91087_().f_91072_.m_105208_(player.f_36096_.f_38840_, button);
        assertSame(player.f_36095_, player.f_36096_);
        assertEquals(64.0, player.m_20186_(), 1e-6);
        // Ad Astra lets a creative player go anywhere; the ring traveller's menu still needs the level to exist.
        player.f_8941_.m_143473_(GameType.CREATIVE);
        climb(player);
        Planet moon = AdAstraData.getPlanet(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("ad_astra:moon")));
        // The moon check fails at first; it passes after m_6915_ is called on the player.
        assertFalse(ModUtils.canTeleportToPlanet(player, moon));
        player.m_6915_();
        assertTrue(ModUtils.canTeleportToPlanet(player, moon));
        player.f_8941_.m_143473_(GameType.SURVIVAL);
    }

    /**
     * Moves the player in two ticked steps, from y 1199 to y 1201, so the crossing of y 1200 is
     * seen, and asserts that the menu opened.
     */
    private static void climb(ServerPlayer player) {
        player.m_6021_(0.5, 1199, 0.5);
        HOST.tick();
        player.m_6021_(0.5, 1201, 0.5);
        HOST.tick();
        assertTrue(player.f_36096_ instanceof PlanetsMenu);
    }

    /**
     * Renders one frame, then returns the distance from the camera to the viewer's eye at partial
     * tick 1.
     */
    private static double cameraDistance(Minecraft mc) {
        Sync.render(1.0F);
        LocalPlayer viewer = mc.f_91074_;
        Vec3 eye = viewer.m_20318_(1.0F).m_82520_(0, viewer.m_20192_(), 0);
        return mc.f_91063_.m_109153_().m_90583_().m_82554_(eye);
    }

    /**
     * Counts the draw calls that the frame recorded and that match the filter.
     */
    private static long count(GuiGraphics frame, Predicate<GuiGraphics.Draw> filter) {
        return frame.draws.stream().filter(filter).count();
    }
}
