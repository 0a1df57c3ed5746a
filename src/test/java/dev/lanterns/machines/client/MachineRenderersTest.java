/*
 * Checks the machine renderers by rendering frames and measuring the captured vertices, using the
 * statically imported stage, frame, drawn, box, twin, world and height helpers. Each test prepares
 * the player with ready, summons a machine, ticks it to a known state, renders, and compares
 * vertex counts, alphas, normals or bounding boxes with values taken from the machine's state.
 * Machines are dismissed at the end so later tests start without them.
 */
package dev.lanterns.machines.client;

import static dev.lanterns.Frames.*;
import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.lanterns.TestHost;
import dev.lanterns.machines.*;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MachineRenderersTest {
    /**
     * Prefix for the mod's entity texture paths; the file name is appended per render type.
     */
    private static final String TEX = "lantern_machines:textures/entity/";

    /**
     * Stage at x 0.5, ring and 1000 willpower, so every machine here can be summoned and run.
     */
    private static ServerPlayer ready() {
        ServerPlayer p = stage(0.5);
        TestHost.ring(p);
        TestHost.willpower(p, 1000);
        OathRecord.get(p).recharge(p.m_20148_()); // not exhausted by an earlier Last Light
        return p;
    }

    private static double maxAlpha(RenderType type) {
        // Returns 0 when nothing of the type is drawn, so a vanished afterglow compares as the
        // lowest alpha.
        return drawn(type).stream().mapToDouble(Vertex::alpha).max().orElse(0);
    }

    @Test
    void mechaPlatesAssembleAndThePunchReachesForward() {
        ServerPlayer p = ready();
        p.m_146926_(10);
        Mechas.toggle(p);
        MechaEntity mecha = Mechas.active(p);
        RenderType skin = RenderType.m_110458_(tex(TEX + "emerald_mecha.png"));
        HOST.tick(4);
        frame(); // phase 0, age 4: few plates grown yet, the summoning ring on the ground
        // 864 vertices is 36 boxes of 24.
        assertEquals(864, drawn(skin).size());
        // The glow layer draws as many vertices as the skin does at this stage.
        assertEquals(drawn(skin).size(), drawn(RenderType.m_110488_(tex(TEX + "emerald_mecha_glow.png"))).size());
        // The summoning ring is 48 × 8 = 384 vertices.
        assertEquals(48 * 8, drawn(RenderType.m_234338_(tex(TEX + "last_light.png"))).size());
        HOST.tick(20);
        frame();
        // 7104 vertices is 296 boxes of 24.
        assertEquals(7104, drawn(skin).size()); // every plate
        HOST.tick(16); // idle
        HOST.interact(mecha); // piloted
        // Sends the punch input straight through the channel, as the client of a pilot would.
        MechaPiloting.CHANNEL.sendToServer(new MechaPiloting.Input(0, 0, 0, 0, 0, true, false));
        HOST.tick();
        assertEquals(MechaEntity.PUNCH, mecha.phase());
        frame();
        // rest is the skin box's f_82293_ bound at the start of the punch; five ticks later it
        // must be more than 4 past that.
        double rest = box(skin).f_82293_;
        HOST.tick(5); // punch_right at 0.3 s: the fist far ahead
        frame();
        assertTrue(box(skin).f_82293_ > rest + 4, rest + " " + box(skin));
        p.m_8127_();
        Mechas.dismiss(p);
    }

    @Test
    void drillCuttingHeadTurnsWithSpin() {
        ServerPlayer p = ready();
        DrillMachines.toggle(p);
        DrillMachineEntity drill = DrillMachines.active(p);
        RenderType type = RenderType.m_110458_(tex(TEX + "lantern_drill.png"));
        for (int t = 1; t <= 3; t++) { // 36 degrees a held tick
            DrillMachines.control(p, true);
            HOST.tick();
            frame();
            List<Vertex> v = drawn(type);
            // 41 boxes of 24 vertices each.
            assertEquals(41 * 24, v.size());
            // the west faces of the housing's first box and of the cutting head's (after 13 housing boxes)
            Vertex housing = v.get(8), head = v.get(13 * 24 + 8);
            // The normals are unit vectors, so their dot product is the cosine of the angle
            // between housing and head. At t = 1 the spin is 36°, giving about 0.809.
            double cos = housing.normalX() * head.normalX() + housing.normalY() * head.normalY() + housing.normalZ() * head.normalZ();
            assertEquals(Math.cos(Math.toRadians(twin(drill).spin(0))), cos, 1e-4);
            assertEquals(36 * t, twin(drill).spin(0), 1e-4);
        }
        DrillMachines.dismiss(p);
    }

    @Test
    void bubbleIsASphereOfItsRadiusAroundTheTarget() {
        ServerPlayer p = ready();
        BubbleShields.toggle(p);
        // m_20260_(true) while the control calls run, per the existing note, sets the shield on
        // the player himself.
        p.m_20260_(true); // for himself
        for (int t = 0; t < 5; t++) {
            BubbleShields.control(p, true);
            HOST.tick();
        }
        p.m_20260_(false);
        float radius = BubbleShields.active(p).radius();
        frame();
        AABB box = box(RenderType.m_110473_(tex(TEX + "bubble.png")));
        // The box centre must be the player's position raised by half of m_20206_.
        assertEquals(p.m_20182_().m_82520_(0, p.m_20206_() / 2, 0).m_82554_(box.m_82399_()), 0, 1e-3);
        // The box width along one axis must be the diameter, 2 × radius.
        assertEquals(2 * radius, box.m_82362_(), 1e-3);
        BubbleShields.dismiss(p);
    }

    @Test
    void missileModelNosePointsAlongItsFlight() {
        ServerPlayer p = ready();
        p.m_146922_(30);
        p.m_146926_(-20);
        assertTrue(Missiles.fire(p)); // nothing aimed: it flies along the look
        MissileEntity missile = Missiles.active(p).get(0);
        HOST.tick(3);
        frame();
        List<Vec3> v = world(drawn(RenderType.m_110458_(tex(TEX + "lantern_missile.png"))));
        assertEquals(4 * 24, v.size()); // body, nose, two fins
        // The nose direction is the normalised vector from the body box centre to the nose box
        // centre. A dot product of 1 with both m_20154_ vectors means they are parallel.
        Vec3 nose = box(v.subList(24, 48)).m_82399_().m_82546_(box(v.subList(0, 24)).m_82399_()).m_82541_();
        assertEquals(1, nose.m_82526_(twin(missile).m_20154_()), 1e-4);
        assertEquals(1, nose.m_82526_(p.m_20154_()), 1e-4);
        Missiles.dismiss(p);
    }

    @Test
    void tornadoGrowsOverSixteenTicksAndItsAfterglowFades() {
        ServerPlayer p = ready();
        p.m_146926_(30);
        RenderType body = RenderType.m_234338_(tex(TEX + "tornado.png"));
        double[] heights = new double[24];
        for (int t = 0; t < 24; t++) {
            Tornadoes.control(p, true);
            HOST.tick();
            frame();
            heights[t] = height(box(body));
        }
        // At the first tick the tornado is under a quarter of its full height, and at tick 8 it is
        // still more than 1 short of full.
        assertTrue(heights[0] < heights[15] / 4 && heights[8] < heights[15] - 1, heights[0] + " " + heights[8]);
        assertEquals(heights[15], heights[23], 1e-3); // full height from age 16 on
        TornadoEntity tornado = Tornadoes.entity(p);
        Tornadoes.control(p, false); // released: gone, but its collapse still drawn
        HOST.tick();
        // Once released, the tornado has no twin, yet its collapse is still drawn.
        assertNull(twin(tornado));
        frame();
        double alpha = maxAlpha(body);
        HOST.tick(10);
        frame();
        // Ten ticks later the collapse is fainter but still drawn; three more ticks and nothing is
        // drawn.
        assertTrue(maxAlpha(body) < alpha && !drawn(body).isEmpty());
        HOST.tick(3);
        frame();
        assertTrue(drawn(body).isEmpty());
    }

    @Test
    void lastLightChargesAtTheHandInBothViewsThenFires() {
        ServerPlayer p = ready();
        RenderType light = RenderType.m_234338_(tex(TEX + "last_light.png"));
        String skin = "minecraft:textures/entity/player/wide/steve.png";
        for (int t = 0; t < 100; t++) {
            OathUltimate.activate(p); // held
            HOST.tick();
        }
        frame(); // first person: the vanilla hand is replaced by the raised arm, the charge at its tip
        // In first person one box of 24 vertices is drawn for the arm.
        assertEquals(24, drawn(RenderType.m_110446_(tex(skin))).size());
        AABB arm = box(RenderType.m_110446_(tex(skin)));
        AABB charge = box(light);
        // The charge is under 1 wide, and its centre lies inside the arm box grown by 0.05.
        assertTrue(charge.m_82362_() < 1 && arm.m_82400_(0.05).m_82390_(charge.m_82399_()), arm + " " + charge);
        frame(CameraType.THIRD_PERSON_BACK); // the casting pose raises the right arm; the layer captures its hand
        AABB body = box(RenderType.m_110473_(tex(skin)));
        charge = box(light);
        // In third person the body box reaches more than 0.5 past the player's z, and the charge
        // centre sits inside it on the low-x side.
        assertTrue(body.f_82293_ > p.m_20189_() + 0.5, body.toString());
        assertTrue(body.m_82390_(charge.m_82399_()) && charge.m_82399_().f_82479_ < p.m_20185_() - 0.1, charge.toString());
        for (int t = 100; t < 264; t++) {
            OathUltimate.activate(p);
            HOST.tick();
        }
        assertTrue(OathUltimate.firing(p));
        frame();
        // The fired beam reaches more than 128 past the player's z.
        assertTrue(box(light).f_82293_ > p.m_20189_() + 128);
        OathUltimate.cancel(p);
    }
}
