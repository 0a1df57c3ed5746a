/*
 * Renders frames through the Frames helpers and checks the vertices recorded for each RenderType
 * when the Manhunter, his drones, an energy bolt, a smoke cloud and the hazard warnings are drawn.
 * Tests spawn entities, tick the host, call frame, and then read back the vertex lists and the
 * boxes or heights that drawn, box and height give for a render type. Vertex counts are asserted
 * as products of parts, quads and four vertices per quad, so any change to a model's parts or to
 * the sphere tessellation changes these totals.
 */
package dev.lanterns.manhunter.client;

import static dev.lanterns.Frames.*;
import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.lanterns.TestHost;
import dev.lanterns.manhunter.*;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ManhunterRenderersTest {
    /**
     * SKIN and DRONE are the texture render types whose vertices stand for the boss body and the
     * drone models.
     */
    private static final RenderType SKIN = RenderType.m_110458_(tex("manhunter:textures/entity/manhunter.png"));
    private static final RenderType DRONE = RenderType.m_110458_(tex("manhunter:textures/entity/drone.png"));

    @Test
    void manhunterModelIsScaledTiltsInPursuitFlightAndWarnsOfTheSmokeAndHisBoltGlows() {
        stage(0.5);
        ManhunterEntity boss = spawn(ManhunterMod.MANHUNTER.get(), 0, 64, 8.5);
        boss.m_21557_(true);
        HOST.tick(2);
        frame();
        // Seven boxes, each of six four-vertex faces, give 168 vertices.
        assertEquals(7 * 24, drawn(SKIN).size()); // the humanoid ManhunterModel
        // The model's height is 2.03125 scaled by 1.35, about 2.742, checked to within 0.02.
        assertEquals(2.03125 * 1.35, height(box(SKIN)), 0.02);
        boss.setPursuitFlight(true); // tilted 55 degrees forward
        boss.setSmokeWarning(30); // the warning sphere grows 0.225 a tick from radius 1 at 40
        HOST.tick();
        frame();
        // Tilting forward brings the drawn height below 2.2, well under the upright 2.742.
        assertTrue(height(box(SKIN)) < 2.2);
        AABB sphere = box(HazardGeometry.GLOW);
        // A warning value of 30 is ten ticks past the start at 40, so the radius is 1 + 10 × 0.225
        // = 3.25 and the sphere is 6.5 wide.
        assertEquals(2 * (1 + 10 * 0.225), sphere.m_82362_(), 1e-3);
        // The sphere is centered halfway up the boss's height above his feet at y 64.
        assertEquals(64 + boss.m_20206_() / 2, sphere.m_82399_().f_82480_, 1e-3);
        spawn(ManhunterMod.ENERGY_BOLT.get(), 0, 65, 4.5);
        HOST.tick();
        frame(); // the core item sprite at 0.65 scale, full bright
        List<Vertex> bolt = drawn(RenderType.entityCutout(tex("manhunter:textures/item/manhunter_core.png")));
        assertEquals(4, bolt.size());
        // Each vertex is mapped to world space on its own before the box is taken, giving a sprite
        // width of 0.65.
        assertEquals(0.65, box(bolt.stream().map(v -> world(List.of(v)).get(0)).toList()).m_82362_(), 1e-3);
        // 0xF000F0 is the packed maximum for both block light and sky light.
        assertTrue(bolt.stream().allMatch(v -> v.light() == 0xF000F0));
    }

    @Test
    void droneWarningsFollowChargeAndFireAndTheSmokeCloudHidesBehindGoggles() {
        ServerPlayer p = stage(40.5);
        p.m_21051_(Attributes.f_22276_).m_22100_(1000);
        p.m_21153_(1000);
        ManhunterEntity boss = spawn(ManhunterMod.MANHUNTER.get(), 0, 64, 20.5);
        List<DroneEntity> drones = List.of();
        // Ticks until drones exist within 30 blocks of the boss and every one of them has begun
        // charging.
        while (drones.isEmpty() || drones.stream().anyMatch(d -> d.chargeTicks() == 0)) {
            HOST.tick();
            drones = TestHost.overworld().m_45976_(DroneEntity.class, boss.m_20191_().m_82400_(30));
        }
        p.m_146922_(180); // looking away: charging drones are still drawn, the boss is not
        HOST.tick();
        frame();
        // Four drones, each of 8 boxes at 24 vertices, give 768 vertices.
        assertEquals(4 * 8 * 24, drawn(DRONE).size());
        assertTrue(drawn(SKIN).isEmpty());
        // Per drone, 16 quads for the line plus a 12 by 24 quad sphere, at four vertices a quad,
        // give 4 × (64 + 1152) = 4864.
        assertEquals(4 * (16 * 4 + 12 * 24 * 4), drawn(HazardGeometry.GLOW).size()); // a thin line and the aim sphere each
        while (drones.get(0).pulseTicks() == 0) HOST.tick();
        frame();
        // Four drones with two 16-quad beams each, at four vertices a quad, give 512.
        assertEquals(4 * 2 * 16 * 4, drawn(HazardGeometry.GLOW).size()); // firing: the wide beam and its core
        while (drones.get(0).pulseTicks() > 0) HOST.tick();
        SmokeCloudEntity smoke = spawn(ManhunterMod.SMOKE.get(), 0, 64, 20.5);
        smoke.configure(boss);
        HOST.tick();
        frame();
        // Eight spheres of 12 by 24 four-vertex quads give 9216 vertices.
        assertEquals(8 * 12 * 24 * 4, drawn(HazardGeometry.GLOW).size()); // the cloud and its seven puffs
        // The widest sphere spans 20 blocks.
        assertEquals(20, box(HazardGeometry.GLOW).m_82362_(), 1e-3);
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(ManhunterMod.GOGGLES.get()));
        HOST.tick();
        frame();
        assertTrue(drawn(HazardGeometry.GLOW).isEmpty());
        p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        // Sets the attribute raised to 1000 at the start back to 20.
        p.m_21051_(Attributes.f_22276_).m_22100_(20);
    }
}
