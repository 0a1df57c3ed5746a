/*
 * Renders frames on the test client and checks the geometry the Sinestro renderers submit for
 * bosses, allies and constructs. The checks cover vertex counts per render type, bounding boxes
 * and vertex positions, compared against the server entity or its client twin. Each test stages
 * the player at its own x, so models from other tests stay out of frame. Counts come in multiples
 * of 24, the vertices of one box (six faces of four), so 288 is a twelve-box player model.
 */
package dev.lanterns.sinestro.client;

import static dev.lanterns.Frames.*;
import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.lanterns.TestHost;
import dev.lanterns.sinestro.*;
import dev.lanterns.sinestro.rescue.*;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class SinestroRenderersTest {
    /**
     * Render types are rebuilt from texture paths and compared with what was drawn, so a wrong
     * path shows up as an empty result.
     */
    private static final String TEX = "lanterns_boss:textures/entity/";
    private static final RenderType GLOW = RenderType.m_234338_(tex(TEX + "construct.png"));
    private static final RenderType PALETTE = RenderType.m_234338_(tex(TEX + "skill_palette.png"));

    /**
     * Cutout render type for the body skins of the mod's own entities, such as Sinestro, Guy,
     * Krona and Hal.
     */
    private static RenderType skin(String name) {
        return RenderType.m_110473_(tex(TEX + name + ".png"));
    }

    /**
     * Layer render type for textures under the foi1ys_lanterns models folder: suits, logos, masks
     * and rings.
     */
    private static RenderType pack(String texture) {
        return RenderType.m_110458_(tex("foi1ys_lanterns:textures/models/" + texture));
    }

    /**
     * Distance between vertices a and b. Dividing two edges of one box gives its width-to-length
     * ratio, with the model scale cancelled out.
     */
    private static double edge(List<Vertex> v, int a, int b) {
        return new Vec3(v.get(a).x() - v.get(b).x(), v.get(a).y() - v.get(b).y(), v.get(a).z() - v.get(b).z()).m_82553_();
    }

    @Test
    void sinestroWearsTheSuitAndRaisesHisArmsToCastThePrisonerDoesNot() {
        ServerPlayer p = stage(0.5);
        SinestroEntity boss = spawn(SinestroMod.BOSS.get(), 0, 64, 6.5);
        HOST.tick(2);
        frame();
        assertEquals(288, drawn(skin("sinestro")).size()); // the player model
        assertEquals(288, drawn(pack("green_lantern/suits/alfred.png")).size());
        assertEquals(288, drawn(pack("green_lantern/logo.png")).size());
        assertEquals(24, drawn(GLOW).size()); // the ring on his hand
        // Reach of the skin at rest is the baseline; casting must push it at least 0.15 further as
        // both arms come forward.
        double rest = reach(skin("sinestro"), boss);
        boss.begin(Skill.DOMINION, p);
        HOST.tick(2);
        frame();
        assertTrue(reach(skin("sinestro"), boss) > rest + 0.15); // both arms forward
        // This count is 24 for the hand ring plus four dominion rings of 32 boxes each, 24 + 3072
        // = 3096 vertices.
        assertEquals(24 + 4 * 32 * 24, drawn(GLOW).size()); // and the four dominion rings
        // Restaging puts the player at the prison cell, turned to yaw 180 toward the prisoner 5.5
        // blocks north, who is drawn with the skin but no suit.
        stage(0.5).m_6021_(0.5, 129, -5); // at the prison cell
        p.m_146922_(180);
        spawn(SinestroMod.PRISONER.get(), 0, 129, -10.5);
        HOST.tick(2);
        frame();
        assertEquals(288, drawn(skin("sinestro")).size());
        assertTrue(drawn(pack("green_lantern/suits/alfred.png")).isEmpty());
    }

    @Test
    void executionConstructMeshFollowsItsKeyframesInsideItsRing() {
        ServerPlayer p = stage(40.5);
        TestHost.ring(p);
        SkillRecord.get(p).learn(p.m_20148_());
        TestHost.willpower(p, 1000);
        p.m_146926_(30);
        assertTrue(Skills.cast(p, 0));
        ConstructEntity construct = TestHost.overworld().m_45976_(ConstructEntity.class, p.m_20191_().m_82400_(48)).get(0);
        HOST.tick(7);
        frame();
        // young is the mesh width at the twin's age after 7 ticks, kept to compare with the width
        // 10 ticks later.
        double young = box(PALETTE).m_82362_(), age = twin(construct).age();
        assertEquals(6.2, box(GLOW).m_82362_(), 1e-3); // the marker ring: radius 3
        HOST.tick(10);
        frame();
        // the placeholder mesh scales from 0.5 at 0 s to 1 at 1 s
        assertEquals(0.5 + 0.5 * age / 20, young / box(PALETTE).m_82362_(), 1e-3);
        Skills.cancel(p);
    }

    @Test
    void guySwingsTheBatOnlyAfterAHitAndHisGroundFistRises() {
        ServerPlayer p = stage(80.5);
        GuyEntity guy = spawn(SinestroMod.GUY.get(), 0, 64, 6.5);
        guy.owner(p.m_20148_());
        HOST.tick(2);
        frame();
        assertEquals(288, drawn(skin("guy_gardner")).size());
        RenderType bat = RenderType.m_110488_(tex("foi1ys_lanterns:textures/models/green_lantern/construct/baseball_bat.png"));
        // No bat is drawn before Guy has swung at anything.
        assertTrue(drawn(bat).isEmpty());
        Zombie zombie = spawn(EntityType.f_20501_, 0, 66, 8.5);
        zombie.m_20242_(true); // airborne: Guy flies up and swings
        zombie.m_21557_(true);
        zombie.m_20331_(true);
        // Ticks until Guy's bat flag turns on, capped at 100; the extra tick and frame let the
        // client draw it.
        for (int t = 0; t < 100 && !guy.bat(); t++) HOST.tick();
        HOST.tick();
        frame();
        assertEquals(288, drawn(bat).size()); // glowing, on the parent model
        zombie.m_146870_();
        Zombie target = spawn(EntityType.f_20501_, 0, 64, 12.5);
        HOST.tick(2);
        GuyFist fist = GuyFist.spawn(guy, target); // at the grounded target's feet
        RenderType middle = RenderType.m_234338_(tex(TEX + "guy_fist_middle.png"));
        for (int t = 0; t < 3; t++) { // rises from 2.4 below the ground over 10 ticks, grows over 6
            HOST.tick(2);
            frame();
            int age = twin(fist).age();
            // At client age 4, for example, the middle part's bottom sits 2.4 - 1.2 = 1.2 below
            // the target's feet, and its width is 2.56 * 4 / 6, about 1.71.
            assertEquals(target.m_20186_() - 2.4 + 0.3 * age, box(middle).f_82289_, 1e-3);
            assertEquals(2.56 * age / 6, box(middle).m_82362_(), 1e-3);
        }
    }

    @Test
    void kronaAtCastTick80FiresAlongHerAimWithRegaliaGauntletAndFists() {
        stage(120.5);
        KronaEntity krona = spawn(RescueRegistry.KRONA.get(), 0, 64, 8.5);
        Wolf wolf = spawn(EntityType.f_20499_, 6, 64, 8.5);
        wolf.m_20331_(true);
        wolf.m_21557_(true);
        HOST.tick(4);
        frame();
        double rest = reach(skin("krona"), krona);
        // At rest Krona is drawn with fourteen regalia boxes and one gauntlet box.
        assertEquals(14 * 24, drawn(RenderType.m_110458_(tex(TEX + "krona_regalia.png"))).size());
        assertEquals(24, drawn(RenderType.m_110458_(tex(TEX + "ion_gauntlet.png"))).size());
        while (krona.castTick() != 30) HOST.tick(); // after the introduction: charging
        frame();
        assertEquals(25 * 24, drawn(GLOW).size()); // a thin core and a ring of 24
        while (krona.castTick() != 80) HOST.tick();
        frame(); // firing: the wide beam and its core from the muzzle along her aim
        assertEquals(2 * 24, drawn(GLOW).size());
        KronaEntity k = twin(krona);
        // The beam box's centre must lie halfway along beamReach from the muzzle, in the direction
        // the client twin faces.
        Vec3 middle = k.muzzle().m_82549_(k.m_20154_().m_82490_(k.beamReach() / 2));
        assertEquals(0, box(GLOW).m_82399_().m_82554_(middle), 1e-3);
        assertTrue(reach(skin("krona"), krona) > rest + 0.15); // the gauntlet arm raised
        KronaFist.spawn(krona, wolf); // the floating wolf: a fist launched from her eyes, its mesh turned toward him
        KronaFist fist = TestHost.overworld().m_45976_(KronaFist.class, krona.m_20191_().m_82400_(8)).get(0);
        HOST.tick();
        frame();
        // A dot product of 1 between the two unit vectors means the mesh centre lies on the line
        // from the fist toward the wolf's centre.
        Vec3 at = twin(fist).m_20318_(0), toward = wolf.m_20191_().m_82399_().m_82546_(at).m_82541_();
        assertEquals(1, box(PALETTE).m_82399_().m_82546_(at).m_82541_().m_82526_(toward), 1e-3);
    }

    @Test
    void halWearsThePackLayersCastsLastLightAtHisHandAndTiltsInFlight() {
        ServerPlayer p = stage(160.5);
        TestHost.ring(p);
        TestHost.willpower(p, 1000);
        HalEntity hal = spawn(RescueRegistry.HAL.get(), 2, 64, 4.5);
        hal.owner(p.m_20148_());
        HOST.tick(2);
        frame();
        for (String layer : List.of("suits/dcu_lanterns.png", "logo.png", "masks/lanterns_dcu/1_base.png"))
            assertEquals(288, drawn(pack("green_lantern/" + layer)).size());
        assertEquals(288, drawn(pack("rings/green/ring_dcu_lanterns.png")).size()); // owned: his ring
        double rest = reach(skin("hal_jordan"), hal);
        hal.sequence(1, 100); // Last Light charging: the arm raised, the charge captured at its hand
        HOST.tick();
        hal.sequence(1, 101);
        HOST.tick();
        frame();
        AABB light = box(RenderType.m_234338_(tex("lantern_machines:textures/entity/last_light.png")));
        assertTrue(reach(skin("hal_jordan"), hal) > rest + 0.15);
        // The light's box must be under one block wide, with its centre inside Hal's skin box,
        // which places it at his raised hand.
        assertTrue(light.m_82362_() < 1 && box(skin("hal_jordan")).m_82390_(light.m_82399_()));
        hal.sequence(0, 0); // following his owner in flight: the body tilts with the owner's motion
        fly(p, true);
        // Twenty ticks of 0.6-block southward motion give Hal a flying owner to follow and tilt
        // with.
        for (int t = 0; t < 20; t++) {
            p.m_20256_(new Vec3(0, 0, 0.6));
            HOST.tick();
        }
        frame(CameraType.THIRD_PERSON_FRONT); // looking back at him
        // The flight tilt must push reach past rest by more than 0.25, a larger margin than the
        // 0.15 required for a raised arm.
        assertTrue(hal.flightPresentation() && reach(skin("hal_jordan"), hal) > rest + 0.25);
        // Flight is switched off again so the shared player does not carry it into later tests.
        fly(p, false);
    }

    @Test
    void halsJetsFlyAlongTheirHeadingAndHisSnareFitsTheTarget() {
        ServerPlayer p = stage(240.5);
        HalEntity hal = spawn(RescueRegistry.HAL.get(), 2, 64, 4.5);
        hal.owner(p.m_20148_());
        Zombie zombie = spawn(EntityType.f_20501_, -3, 64, 14.5);
        zombie.m_21557_(true);
        HOST.tick();
        HalJet jet = HalJet.launch(hal, zombie, 1);
        HOST.tick();
        frame();
        List<Vertex> v = drawn(RenderType.m_234338_(tex(TEX + "hal_jet.png")));
        List<Vec3> w = world(v);
        Vec3 length = w.get(4).m_82546_(w.get(0)); // the mesh's 16-unit axis, scaled 0.085
        assertEquals(16 * 0.085, length.m_82553_(), 1e-4);
        // An absolute dot product of 1 means the mesh axis is parallel to the jet's facing, in
        // either direction.
        assertEquals(1, Math.abs(length.m_82541_().m_82526_(twin(jet).m_20154_())), 1e-4);
        jet.m_146870_();
        assertTrue(HalTrap.capture(hal, zombie)); // a cage of 4 posts and 12 bars around the zombie
        HOST.tick();
        frame();
        // Sixteen boxes make the cage: 4 posts and 12 bars.
        assertEquals(16 * 24, drawn(GLOW).size());
        // The cage is 2 * (0.7 + 0.045) = 1.49 wide, 0.7 either side of the zombie plus 0.045 on
        // each side.
        assertEquals(2 * (0.7 + 0.045), box(GLOW).m_82362_(), 1e-3);
        assertEquals(zombie.m_20206_() + 0.4 + 0.045, height(box(GLOW)), 1e-3); // posts from the ground, bars up to height + 0.4
        Zombie boss = spawn(EntityType.f_20501_, -3, 64, 14.5);
        boss.m_21051_(Attributes.f_22276_).m_22100_(200); // a boss: a flat ring of 24
        boss.m_21557_(true);
        HOST.tick();
        assertTrue(HalTrap.capture(hal, boss));
        HOST.tick();
        frame();
        // Capturing the 200-health zombie adds 24 boxes, its flat ring, on top of the first cage's
        // 16.
        assertEquals(16 * 24 + 24 * 24, drawn(GLOW).size());
    }

    @Test
    void gauntletLayerSitsOnTheMainArmInBothViewsNarrowerOnSlimArms() {
        ServerPlayer p = stage(200.5);
        Minecraft mc = Minecraft.m_91087_();
        RenderType gauntlet = RenderType.m_110458_(tex(TEX + "ion_gauntlet.png"));
        CuriosApi.getCuriosInventory(p).resolve().orElseThrow().getStacksHandler("ring").orElseThrow().getStacks()
                .setStackInSlot(1, new ItemStack(BuiltInRegistries.ITEM.get(dev.lanterns.machines.IonGauntlet.ITEM)));
        HOST.tick();
        // For each arm model the gauntlet must be one box in both views, with edge 1–2 over edge
        // 0–1 equal to 1 on the default arm and 0.75 on the slim one.
        for (String model : List.of("default", "slim")) {
            mc.f_91074_.setModelName(model);
            double width = model.equals("slim") ? 0.75 : 1;
            frame(); // first person: drawn on the arm from RenderArmEvent
            List<Vertex> v = drawn(gauntlet);
            assertEquals(24, v.size());
            assertEquals(width, edge(v, 1, 2) / edge(v, 0, 1), 1e-4);
            frame(CameraType.THIRD_PERSON_BACK); // the layer on the player model
            v = drawn(gauntlet);
            assertEquals(24, v.size());
            assertEquals(width, edge(v, 1, 2) / edge(v, 0, 1), 1e-4);
        }
        mc.f_91074_.setModelName("default");
        // Emptying slot 1 and ticking must leave nothing drawn, so the layer follows what the slot
        // holds.
        CuriosApi.getCuriosInventory(p).resolve().orElseThrow().getStacksHandler("ring").orElseThrow().getStacks()
                .setStackInSlot(1, ItemStack.f_41583_);
        HOST.tick();
        frame();
        assertTrue(drawn(gauntlet).isEmpty());
    }
}
