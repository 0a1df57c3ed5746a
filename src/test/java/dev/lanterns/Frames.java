package dev.lanterns;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import java.util.List;
import dev.lanterns.machines.DrillMachines;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import standin.Sync;

/** What the renderer tests share: a clean stage in front of the player, one drawn frame, where its vertices lie. */
public final class Frames {
    private Frames() {
    }

    /** Removes every entity but the player from the overworld; the player stands at (x, 64, 0.5) facing +z. */
    public static ServerPlayer stage(double x) {
        ServerPlayer p = TestHost.player();
        for (Entity e : TestHost.overworld().allEntities()) if (!(e instanceof Player)) e.m_146870_();
        p.m_6021_(x, 64, 0.5);
        p.m_146922_(0);
        p.m_146926_(0);
        TestHost.HOST.tick();
        return p;
    }

    /** Spawns an entity on the stage: dx blocks beside the player, at (y, z). */
    public static <T extends Entity> T spawn(EntityType<T> type, double dx, double y, double z) {
        return TestHost.spawn(type, TestHost.overworld(), TestHost.player().m_20185_() + dx, y, z);
    }

    /** The client twin of a server entity. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> T twin(T entity) {
        return (T) Minecraft.m_91087_().f_91073_.m_6815_(entity.m_19879_());
    }

    /** Draws one frame (partial tick 0). */
    public static void frame() {
        Sync.render(0);
    }

    /** Draws one frame seen through that camera, then goes back to first person. */
    public static void frame(CameraType camera) {
        Minecraft.m_91087_().f_91066_.m_92157_(camera);
        frame();
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    /** Starts (or ends) the player's Palladium flight with the ring's flight ability. */
    public static void fly(ServerPlayer p, boolean on) {
        if (on) AbilityUtil.getEntry(p, DrillMachines.POWER, "flight").setEnabled(true);
        ((PalladiumPlayerExtension) p).palladium$getFlightHandler()
                .setFlightType(on ? FlightHandler.FlightType.NORMAL : FlightHandler.FlightType.NONE);
        p.m_150110_().f_35935_ = on;
    }

    /** The vertices the last frame drew with that render type (of that texture). */
    public static List<Vertex> drawn(RenderType type) {
        return Minecraft.m_91087_().m_91269_().m_110104_().vertices(type);
    }

    public static ResourceLocation tex(String id) {
        return new ResourceLocation(id);
    }

    /** Where drawn level vertices lie in the world: the frame's view rotation and camera offset undone. */
    public static List<Vec3> world(List<Vertex> vertices) {
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Quaternionf back = new Quaternionf(camera.m_253121_()).rotateY((float) Math.PI);
        Vec3 at = camera.m_90583_();
        return vertices.stream().map(v -> back.transform(new Vector3f(v.x(), v.y(), v.z())))
                .map(v -> at.m_82520_(v.x, v.y, v.z)).toList();
    }

    /** The world box around the vertices drawn with that render type in the last frame. */
    public static AABB box(RenderType type) {
        return box(world(drawn(type)));
    }

    public static AABB box(List<Vec3> points) {
        if (points.isEmpty()) throw new IllegalStateException("nothing drawn");
        double[] b = {1e9, 1e9, 1e9, -1e9, -1e9, -1e9};
        for (Vec3 p : points) {
            b[0] = Math.min(b[0], p.f_82479_); b[1] = Math.min(b[1], p.f_82480_); b[2] = Math.min(b[2], p.f_82481_);
            b[3] = Math.max(b[3], p.f_82479_); b[4] = Math.max(b[4], p.f_82480_); b[5] = Math.max(b[5], p.f_82481_);
        }
        return new AABB(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    public static double height(AABB box) {
        return box.f_82292_ - box.f_82289_;
    }

    /** How far from the entity (its client twin, where the frame drew it) the type's vertices reach horizontally. */
    public static double reach(RenderType type, Entity entity) {
        Vec3 at = twin(entity).m_20318_(0);
        return world(drawn(type)).stream()
                .mapToDouble(v -> Math.hypot(v.f_82479_ - at.f_82479_, v.f_82481_ - at.f_82481_)).max().orElse(0);
    }
}
