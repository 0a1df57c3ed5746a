/*
 * Draws the glowing construct for each Skill. Every skill except BLAST gets a SkillMesh built once
 * in the constructor and named after the lower-cased enum name. At render time, an animation clock
 * derived from the construct's age and playback rate drives the mesh. Each skill applies its own
 * placement, rotation and scale inside one pushed pose. BLAST and the ground markers are drawn
 * from tinted boxes by the shared box helper, which is package-visible.
 */
package dev.lanterns.sinestro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.lanterns.sinestro.ConstructEntity;
import dev.lanterns.sinestro.Skill;

import java.util.EnumMap;
import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ConstructRenderer extends EntityRenderer<ConstructEntity> {
    private static final ResourceLocation WHITE = new ResourceLocation("lanterns_boss:textures/entity/construct.png");
    /**
     * Holds no BLAST entry, so only the BLAST case may skip the mesh lookup.
     */
    private final EnumMap<Skill, SkillMesh> meshes = new EnumMap<>(Skill.class);

    public ConstructRenderer(EntityRendererProvider.Context context) {
        super(context);
        for (Skill skill : Skill.values()) if (skill != Skill.BLAST) meshes.put(skill, new SkillMesh(skill.name().toLowerCase(Locale.ROOT)));
    }

    @Override public ResourceLocation m_5478_(ConstructEntity construct) { return WHITE; }

    @Override
    public void m_7392_(ConstructEntity construct, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // The partial tick is scaled by the playback rate, and seconds divide by 20 ticks; at age
        // 40, partial 0.5 and rate 2, age is 41 and seconds 2.05.
        float age = construct.age() + partial * construct.playbackRate();
        float seconds = age / 20f;
        pose.m_85836_();
        switch (construct.skill()) {
            case EXECUTION -> {
                // A ring of radius 3, lifted 0.04 above the origin so it does not z-fight with the
                // ground.
                marker(pose, buffers, 0, 0.04, 0, 3);
                pose.m_85841_(0.125f, 0.125f, 0.125f);
                meshes.get(construct.skill()).render(pose, buffers, seconds, false);
            }
            case PRISON -> {
                pose.m_85837_(-1.25, -1, 0);
                pose.m_85841_(0.10f, 0.10f, 0.10f);
                // Clamps the clock to 3.6 seconds, so the prison mesh holds the pose it reaches at
                // that time.
                meshes.get(construct.skill()).render(pose, buffers, Math.min(seconds, 3.6f), true);
            }
            case DOMINION -> {
                for (int index = 0; index < 4; index++) {
                    // Places four rings at the corners (±3, ±3), each vanishing 20 ticks after the
                    // previous: index 0 at (-3,-3) until age 48, index 1 at (3,-3) until 68, index
                    // 2 at (-3,3) until 88, index 3 at (3,3) until 108.
                    if (age < 48 + index * 20) marker(pose, buffers, ((index % 2) == 0 ? -3 : 3), 0.04, ((index < 2) ? -3 : 3), 3.5);
                }
                // The negative x scale mirrors the dominion mesh.
                pose.m_85841_(-0.125f, 0.125f, 0.125f);
                meshes.get(construct.skill()).render(pose, buffers, seconds, false);
            }
            case SHIELD -> {
                orient(pose, construct);
                pose.m_252781_(Axis.f_252436_.m_252977_(180));
                pose.m_85837_(0, -1.76, 0);
                pose.m_85841_(0.08f, 0.08f, 0.08f);
                meshes.get(construct.skill()).render(pose, buffers, seconds, false);
            }
            case SPEAR, BREAKER -> {
                orient(pose, construct);
                pose.m_252781_(Axis.f_252529_.m_252977_(90));
                pose.m_85841_(0.065f, 0.065f, 0.065f);
                // The shift is applied after scaling, so -14 mesh units is about 0.91 blocks.
                if (construct.skill() == Skill.BREAKER) pose.m_252880_(0f, -14f, 0f);
                meshes.get(construct.skill()).render(pose, buffers, seconds, false);
            }
            case BLAST -> {
                orient(pose, construct);
                // A thin bolt with half extents 0.1, 0.1 and 0.5, long along z, which orient
                // turned to face the travel direction.
                box(pose, buffers, 0, 0, 0, 0.1, 0.1, 0.5, 0.95f);
            }
        }
        // Pops before calling super, so the parent's extra drawing is not affected by the skill
        // transforms.
        pose.m_85849_();
        super.m_7392_(construct, yaw, partial, pose, buffers, light);
    }

    /**
     * Rotates the pose so that local +Z points along the construct's direction vector.
     */
    private static void orient(PoseStack pose, ConstructEntity construct) {
        Vec3 direction = construct.direction();
        pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 0, 1), new Vector3f((float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_)));
    }

    private static void marker(PoseStack pose, MultiBufferSource buffers, double x, double y, double z, double radius) {
        // Draws 32 small boxes spaced π/16 apart, which closes a full circle around (x, z).
        for (int index = 0; index < 32; index++) {
            double angle = Math.PI * index / 16;
            box(pose, buffers, x + Math.cos(angle) * radius, y, z + Math.sin(angle) * radius, 0.1, 0.035, 0.1, 0.9f);
        }
    }

    /**
     * Emits an axis-aligned cuboid centred on (x, y, z) with half extents sx, sy, sz, as six quads
     * built from the eight corners. Every vertex has the same green tint, a UV at the texture
     * centre, full-bright light and an upward normal, so shading does not vary by face.
     */
    static void box(PoseStack pose, MultiBufferSource buffers, double x, double y, double z, double sx, double sy, double sz, float alpha) {
        VertexConsumer vertices = buffers.m_6299_(RenderType.m_234338_(WHITE));
        float[][] points = {{(float) (x-sx), (float) (y-sy), (float) (z-sz)}, {(float) (x+sx), (float) (y-sy), (float) (z-sz)}, {(float) (x+sx), (float) (y+sy), (float) (z-sz)}, {(float) (x-sx), (float) (y+sy), (float) (z-sz)}, {(float) (x-sx), (float) (y-sy), (float) (z+sz)}, {(float) (x+sx), (float) (y-sy), (float) (z+sz)}, {(float) (x+sx), (float) (y+sy), (float) (z+sz)}, {(float) (x-sx), (float) (y+sy), (float) (z+sz)}};
        int[][] faces = {{0,3,2,1},{4,5,6,7},{0,4,7,3},{1,2,6,5},{0,1,5,4},{3,7,6,2}};
        for (int[] face : faces) for (int index : face) {
            float[] point = points[index];
            vertices.m_252986_(pose.m_85850_().m_252922_(), point[0], point[1], point[2]).m_85950_(0.22f, 1f, 0.38f, alpha).m_7421_(0.5f, 0.5f).m_86008_(OverlayTexture.f_118083_).m_85969_(0xf000f0).m_252939_(pose.m_85850_().m_252943_(), 0, 1, 0).m_5752_();
        }
    }
}
