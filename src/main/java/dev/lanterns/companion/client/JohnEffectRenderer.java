/*
 * Draws the effect entity in one of two forms chosen by its kind. For CEREMONY it renders the ring
 * item sliding in from the side and from above to a resting spot; for ARTILLERY it builds a
 * translucent cannon out of boxes with a flared ring at the barrel's mouth. box and tube break
 * shapes into quads through point, which writes each vertex with a fixed colour, alpha and normal.
 * Any other kind draws nothing.
 */
package dev.lanterns.companion.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.lanterns.companion.JohnEffectEntity;
import dev.lanterns.companion.JohnEntity;
import dev.lanterns.companion.JohnProgression;
import dev.lanterns.companion.JohnStewart;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class JohnEffectRenderer extends EntityRenderer<JohnEffectEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(JohnStewart.ID, "textures/entity/construct.png");

    public JohnEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0;
    }

    @Override public void m_7392_(JohnEffectEntity entity, float yaw, float partial, PoseStack pose,
                                 MultiBufferSource buffers, int light) {
        // Ages are fractional so movement stays smooth between ticks: age 10 with partial .5 gives
        // 10.5.
        float age = entity.age() + partial;
        pose.m_85836_();
        // kind 3: the ring item drifting in and facing the camera
        if (entity.kind() == JohnProgression.CEREMONY) {
            // r falls from 1 to 0 over 30 ticks: at age 0 the item starts at (5, 3.65, .85), at
            // age 15 it is at (2.5, 2.65, .85), and from age 30 it rests at (0, 1.65, .85).
            double r = 1 - Math.min(1, age / 30.0);
            pose.m_85837_(r * 5, 1.65 + r * 2, .85);
            pose.m_252781_(f_114476_.m_253208_());
            // The tilt follows sin(age * .05) scaled by 8, repeating about every 126 ticks (2π /
            // .05).
            pose.m_252781_(Axis.f_252403_.m_252977_(8 * (float)Math.sin(age * .05)));
            pose.m_85841_(1.25f, 1.25f, 1.25f);
            // The ring stack is made fresh each frame from a registry lookup of
            // JohnEntity.RING_ITEM.
            Minecraft.m_91087_().m_91291_().m_269128_(new ItemStack(ForgeRegistries.ITEMS.getValue(JohnEntity.RING_ITEM)),
                    ItemDisplayContext.FIXED, 15728880, OverlayTexture.f_118083_, pose, buffers, entity.m_9236_(), entity.m_19879_());
        } else {
            // One consumer serves every box and the tube, so all share this texture's render type.
            VertexConsumer v = buffers.m_6299_(RenderType.m_234338_(TEXTURE));
            // The construct turns with the entity's yaw, and everything drawn after inherits that
            // turn.
            pose.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
            // kind 1: a cannon construct built from boxes, growing in and charging its barrel
            if (entity.kind() == JohnProgression.ARTILLERY) {
                // Scale reaches full size after 11 ticks: (0 + 1) / 12 ≈ .08 at age 0, .5 at age
                // 5, capped at 1 from age 11.
                float grow = Math.min(1, (age + 1) / 12);
                pose.m_85841_(grow, grow, grow);
                float boxAlpha = .55f;
                box(pose.m_85850_(), v, -1.05f, .05f, -.7f, 1.05f, .22f, .7f, boxAlpha);
                box(pose.m_85850_(), v, -.7f, .05f, -1.05f, .7f, .22f, 1.05f, boxAlpha);
                // Four legs, one per corner at x and z of ±.65, each .24 wide and .6 tall.
                for (int x : new int[]{-1, 1}) for (int z : new int[]{-1, 1}) {
                    box(pose.m_85850_(), v, x * .65f - .12f, 0, z * .65f - .12f, x * .65f + .12f, .6f, z * .65f + .12f, .75f);
                }
                box(pose.m_85850_(), v, -.45f, .22f, -.45f, .45f, .85f, .45f, .7f);
                // Parts drawn after this lift turn with the entity's pitch about a pivot 1.1 up,
                // while the base and legs drawn before stay level.
                pose.m_85837_(0, 1.1, 0);
                pose.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
                box(pose.m_85850_(), v, -.65f, -.38f, -.70f, .65f, .38f, .50f, boxAlpha);
                // The barrel runs from z .3 to 1.8; the next box widens its last .35 into a muzzle
                // ending at the same 1.8.
                box(pose.m_85850_(), v, -.24f, -.24f, .30f, .24f, .24f, 1.80f, .80f);
                box(pose.m_85850_(), v, -.37f, -.37f, 1.45f, .37f, .37f, 1.80f, boxAlpha);
                for (int side : new int[]{-1, 1}) box(pose.m_85850_(), v, side * .45f - .06f, -.08f, -.2f, side * .45f + .06f, .08f, 1.3f, .9f);
                // Tube radius grows from .04 to .18 over 40 ticks: at age 20 build is .5 and the
                // radius .11.
                float build = Math.min(1, age / 40);
                // Placed at z 1.8, the barrel's front face, with length .25 so only the flared
                // quad has depth.
                tube(pose.m_85850_(), v, .25f, .04f + build * .14f, .9f, true, 1.8f);
            }
        }
        // Both branches end here, balancing the single push before them.
        pose.m_85849_();
    }

    /**
     * Corners 0 to 3 lie on z0 and 4 to 7 on z1, each four going x0y0, x1y0, x1y1, x0y1; the face
     * table orders each side's corners so its computed normal points outward. Each face becomes
     * four vertices, 24 per box.
     */
    private static void box(PoseStack.Pose pose, VertexConsumer v, float x0, float y0, float z0,
                            float x1, float y1, float z1, float alpha) {
        Vec3[] c = {new Vec3(x0, y0, z0), new Vec3(x1, y0, z0), new Vec3(x1, y1, z0), new Vec3(x0, y1, z0),
                new Vec3(x0, y0, z1), new Vec3(x1, y0, z1), new Vec3(x1, y1, z1), new Vec3(x0, y1, z1)};
        int[][] faces = {{0, 3, 2, 1}, {4, 5, 6, 7}, {0, 4, 7, 3}, {1, 2, 6, 5}, {0, 1, 5, 4}, {3, 7, 6, 2}};
        for (int[] face : faces) {
            // The normal comes from the two edges leaving the face's first corner: for face
            // {0,3,2,1} of a box with positive width w and height h they are (0,h,0) and (w,h,0),
            // giving (0,0,-wh), which normalises to -z for the z0 side.
            Vec3 n = c[face[1]].m_82546_(c[face[0]]).m_82537_(c[face[2]].m_82546_(c[face[0]])).m_82541_();
            for (int i : face) point(pose, v, c[i], n, alpha, false);
        }
    }

    /**
     * A ring of 32 segments, each drawn as two quads. The first flares from radius .07 at z to
     * radius at z + min(4, length); the second is a cylinder from there to z + length. With length
     * .25 the second quad has zero depth. white is passed on as point's white flag, so true selects
     * the paler colour.
     */
    private static void tube(PoseStack.Pose pose, VertexConsumer v, float length, float radius,
                             float alpha, boolean white, float z) {
        int sides = 32;
        for (int i = 0; i < sides; i++) {
            // Steps of π/16 split the full turn into 32 segments, and at i = 31 a1 reaches 2π,
            // closing the ring; each unit direction also serves as the vertex normal.
            double a0 = Math.PI * i / (sides / 2.0);
            double a1 = Math.PI * (i + 1) / (sides / 2.0);
            Vec3 n0 = new Vec3(Math.cos(a0), Math.sin(a0), 0);
            Vec3 n1 = new Vec3(Math.cos(a1), Math.sin(a1), 0);
            for (int quad = 0; quad < 2; quad++) {
                double cap0 = quad == 0 ? 0 : Math.min(4, length);
                double cap1 = quad == 0 ? Math.min(4, length) : length;
                double inner0 = quad == 0 ? .07 : radius;
                // The points run inner start and outer end along n0, then outer end and inner
                // start along n1, making one quad per segment.
                point(pose, v, n0.m_82490_(inner0).m_82520_(0, 0, cap0 + z), n0, alpha, white);
                point(pose, v, n0.m_82490_(radius).m_82520_(0, 0, cap1 + z), n0, alpha, white);
                point(pose, v, n1.m_82490_(radius).m_82520_(0, 0, cap1 + z), n1, alpha, white);
                point(pose, v, n1.m_82490_(inner0).m_82520_(0, 0, cap0 + z), n1, alpha, white);
            }
        }
    }

    /**
     * Colour is fixed per call, white giving (.78, 1, .8) and otherwise (.12, 1, .22), with only
     * alpha varying; every vertex takes texture coordinate .5, .5, so the texture contributes one
     * texel rather than an image.
     */
    private static void point(PoseStack.Pose pose, VertexConsumer v, Vec3 p, Vec3 n, float alpha, boolean white) {
        v.m_252986_(pose.m_252922_(), (float)p.f_82479_, (float)p.f_82480_, (float)p.f_82481_)
                .m_85950_(white ? .78f : .12f, 1, white ? .8f : .22f, alpha)
                .m_7421_(.5f, .5f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(pose.m_252943_(), (float)n.f_82479_, (float)n.f_82480_, (float)n.f_82481_)
                .m_5752_();
    }

    @Override public ResourceLocation m_5478_(JohnEffectEntity entity) {
        return TEXTURE;
    }
}
