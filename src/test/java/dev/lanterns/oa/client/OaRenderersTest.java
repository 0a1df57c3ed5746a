package dev.lanterns.oa.client;

import static dev.lanterns.Frames.*;
import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.lanterns.TestHost;
import dev.lanterns.oa.*;
import dev.lanterns.sinestro.story.SinestroStory;
import dev.lanterns.sinestro.story.StoryNetwork;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * Parallax and its Fear Spawn are refused by the level while encounters are off, so they are made where the game
 * would show them: created directly in the client level, given the synched values the server's data packet would
 * carry (the entity's own data accessors), and drawn by the next frame (before the next tick's mirror drops them).
 */
class OaRenderersTest {
    private static RenderType mesh(String name) {
        return RenderType.m_110458_(tex("lantern_oa:textures/entity/" + name + ".png"));
    }

    private static <T extends Entity> T client(EntityType<T> type, double dx, double y, double z) {
        T entity = type.m_20615_(Minecraft.m_91087_().f_91073_);
        entity.m_7678_(TestHost.player().m_20185_() + dx, y, z, 0, 0);
        Minecraft.m_91087_().f_91073_.addEntity(entity);
        return entity;
    }

    @SuppressWarnings("unchecked")
    private static <T> void data(Entity entity, String key, T value) throws ReflectiveOperationException {
        Field field = entity.getClass().getDeclaredField(key);
        field.setAccessible(true);
        entity.m_20088_().m_135381_((EntityDataAccessor<T>) field.get(null), value);
    }

    @Test
    void guardiansWearTheirVariantsMesh() {
        stage(0.5);
        List<String> names = List.of("ganthet", "sayd", "appa_ali_apsa", "scar");
        for (int i = 0; i < 4; i++) spawn(OaMod.GUARDIAN.get(), 2 * i - 3, 64, 6.5).variant(i);
        HOST.tick();
        frame();
        for (String name : names) assertEquals(2 * 24, drawn(mesh(name)).size(), name); // body and head
    }

    @Test
    void parallaxHidesBrokenNodesGlowsAndSweepsItsBeam() throws ReflectiveOperationException {
        stage(40.5);
        ParallaxEntity boss = client(OaMod.BOSS.get(), 0, 64, 20.5);
        data(boss, "NODES", 14);
        frame();
        List<Vertex> all = List.copyOf(drawn(mesh("parallax")));
        assertEquals(14 * 24, all.size());
        // the eye, the three armor nodes and the core glow; the rest takes the level's light
        assertEquals(5 * 24, all.stream().filter(v -> v.light() == 0xF000F0).count());
        data(boss, "NODES", 14 & ~2); // the right node broken
        frame();
        assertEquals(13 * 24, drawn(mesh("parallax")).size());
        data(boss, "NODES", 0);
        data(boss, "ATTACK", 2); // the sweeping beam, from 15 above the body to its synced end
        data(boss, "AGE", 50);
        Vec3 end = boss.m_20182_().m_82520_(-10, 0, 30);
        data(boss, "BEAM_X", (float) end.f_82479_);
        data(boss, "BEAM_Y", (float) end.f_82480_);
        data(boss, "BEAM_Z", (float) end.f_82481_);
        frame();
        List<Vertex> drawn = drawn(mesh("parallax"));
        assertEquals(11 * 24 + 8 * 4, drawn.size());
        List<Vertex> beam = drawn.subList(11 * 24, drawn.size());
        assertTrue(beam.stream().allMatch(v -> v.u() == 0.97F && v.v() == 0.5F));
        AABB box = box(world(beam));
        Vec3 start = boss.m_20182_().m_82520_(0, 15, 0);
        assertEquals(end.m_82546_(start).m_82541_().m_82526_(box.m_82399_().m_82546_(start).m_82541_()), 1, 1e-4);
    }

    @Test
    void fearSpawnRolesPickTheirMeshAndOnlyMovingOnesStride() throws ReflectiveOperationException {
        stage(80.5);
        ParallaxEntity boss = client(OaMod.BOSS.get(), 0, 90, 60.5);
        List<String> roles = List.of("fear_rusher", "fear_flyer", "fear_protector");
        FearSpawn[] goons = new FearSpawn[3];
        for (int role = 0; role < 3; role++) {
            goons[role] = client(OaMod.GOON.get(), 4 * role - 4, 64, 10.5);
            goons[role].configure(boss, role);
        }
        frame();
        for (String role : roles) assertEquals(10 * 24, drawn(mesh(role)).size(), role);
        List<Vertex> still = List.copyOf(drawn(mesh("fear_rusher")));
        goons[0].m_20256_(new Vec3(0.2, 0, 0));
        frame();
        List<Vertex> moving = drawn(mesh("fear_rusher"));
        assertEquals(still.subList(0, 120), moving.subList(0, 120)); // thorax, head, jaw, tail, arm
        assertNotEquals(still.subList(120, 216), moving.subList(120, 216)); // the four legs
    }

    @Test
    void ganthetProjectionAppearsInTheOverworldBriefingInGreen() {
        ServerPlayer p = stage(120.5);
        SinestroStory.visitCouncil(p); // then the briefing starts at home, synced to the client
        while (StoryNetwork.clientAge < 100) HOST.tick();
        frame();
        RenderType type = RenderType.m_110473_(tex("lantern_oa:dynamic/ganthet_projection"));
        List<Vertex> drawn = drawn(type);
        assertEquals(2 * 24, drawn.size());
        assertTrue(drawn.stream().allMatch(v -> Math.round(v.alpha() * 255) == 173)); // faded in: 0.68
        assertEquals(0, box(world(drawn)).m_82399_().m_82546_(StoryNetwork.clientOrigin).m_165924_(), 0.5);
        DynamicTexture texture = (DynamicTexture) Minecraft.m_91087_().m_91097_().getTexture(type.texture());
        assertEquals(0xFF99FF3F, texture.getPixels().m_84985_(0, 0)); // white ganthet.png tinted green
    }
}
