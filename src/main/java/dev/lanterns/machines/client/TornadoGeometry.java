package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Quad generator for the tornado effect: a banded funnel skin with green wind
 * ribbons around it, a glowing eye-core running up the center, streaks and
 * motes rising along it, rings sliding up the column, and glowing ground
 * effects at its foot.
 *
 * <p>Every surface gets a rim term that brightens the parts seen edge-on.
 *
 * <p>Two passes share one geometry: pass 1 draws the body with its intensity
 * as alpha; pass 2 draws the body again with its intensity scaling the color,
 * then the core, the ribbons and the streaks on top, then the rings, the
 * ground, the motes and the crown.
 */
final class TornadoGeometry {

    static final ResourceLocation TEXTURE =
            new ResourceLocation("lantern_machines", "textures/entity/tornado.png");

    static final float HEIGHT = 21.5F;
    static final float PULL = 4.0F;
    static final int GROW_TICKS = 16;
    static final int COLLAPSE_TICKS = 14;

    private static final float TAU = (float) Math.PI * 2.0F;
    private static final float[] GLOW = {0.10F, 1.00F, 0.28F};
    private static final float[] HOT = {0.60F, 1.00F, 0.64F};
    private static final float[] BODY = {0.02F, 0.50F, 0.15F};  // pass-1 body color

    private static final float RIBBON_V = 0.25F;  // texture v of the strips
    private static final float FLAT = 0.75F;  // texture uv of the funnel surfaces

    private final PoseStack.Pose p;
    private final Vec3 eye;
    private final Quaternionf camera;
    private final float age, s, grow, collapse, top, life, lift, spread;
    /**
     * render() sets v and glow before each pass, and every emitter writes through them.
     */
    private VertexConsumer v;
    private boolean glow;

    // Staging quad.
    private final float[] qx = new float[4], qy = new float[4], qz = new float[4],
            qk = new float[4], qu = new float[4], qv = new float[4],
            qr = new float[4], qg = new float[4], qb = new float[4], qn = new float[12];

    private TornadoGeometry(
            PoseStack.Pose pose, Vec3 eye, Quaternionf camera, float age, float collapse) {
        this.p = pose;
        this.eye = eye;
        this.camera = camera;
        this.age = age;
        this.collapse = collapse;
        // Seconds at 20 ticks per second; every phase below runs on s.
        this.s = age / 20.0F;
        float g = clamp(age / GROW_TICKS);
        // Cubic ease-out: a fast rise that slows near full height. At age 8, g = 0.5 and grow = 1
        // - 0.125 = 0.875, so top is about 18.8 blocks.
        this.grow = 1.0F - cube(1.0F - g);
        this.top = HEIGHT * grow;
        this.life = (1.0F - collapse) * (1.0F - collapse);  // quadratic vanish during the collapse
        // At collapse 0.5 the effect is raised 1.0 block and life is 0.25. At collapse 1 it is
        // raised 4.0 blocks and life is 0.
        this.lift = PULL * collapse * collapse;
        this.spread = 1.0F + 0.6F * collapse;  // the funnel widens as it collapses
    }

    /**
     * Emits the whole effect: a body pass where intensity drives alpha, and a
     * glow pass where intensity scales the color.
     */
    static void render(PoseStack pose, MultiBufferSource buffers, Vec3 eye, Quaternionf camera,
            float age, float collapse) {
        TornadoGeometry geometry =
                new TornadoGeometry(pose.m_85850_(), eye, camera, age, collapse);
        geometry.v = buffers.m_6299_(RenderType.m_234338_(TEXTURE));
        geometry.glow = false;
        // Below 0.05 blocks the funnel is not drawn, so the body pass emits nothing at all.
        if (geometry.top >= 0.05F) {
            geometry.shell();
        }
        geometry.v = buffers.m_6299_(RenderType.m_110488_(TEXTURE));
        geometry.glow = true;
        // At age 0, grow and top are 0, so the effect begins as floor glow and the birth ring.
        if (geometry.top < 0.05F) {
            geometry.ground();  // funnel not risen yet: ground effects only
            return;
        }
        geometry.shell();
        geometry.core();
        geometry.ribbons();
        geometry.streaks();
        geometry.rings();
        geometry.ground();
        geometry.motes();
        geometry.crown();
    }

    /**
     * Radius of the funnel at a height in blocks: 0.55 at the ground, widening
     * toward the top, with a slight flare at the crown.
     */
    static float profile(float y) {
        // y is clamped, so heights above HEIGHT reuse the top radius: profile(21.5) = 0.55 + 3.4 +
        // 0.22 = 4.17. The flare starts at t = 0.84, about 18.1 blocks.
        float t = clamp(y / HEIGHT);
        return 0.55F
                + 3.4F * (float) Math.pow(t, 0.72)
                + 0.22F * smooth((t - 0.84F) / 0.16F);
    }

    private float cx(float y) {
        // The whole funnel leans and sways: the offset grows with the square of
        // the relative height.
        float t = clamp(y / HEIGHT);
        // t * t is zero at the ground, so the foot stays on the origin, where the floor effects
        // are centered. The lean is at most 0.30 blocks, at the top.
        return 0.30F * t * t * Mth.m_14031_(s * 1.1F + y * 0.16F);
    }

    private float cz(float y) {
        float t = clamp(y / HEIGHT);
        return 0.30F * t * t * Mth.m_14089_(s * 0.83F + y * 0.13F);
    }

    /**
     * Alpha envelope along the height: fades in from the ground, tapers near the
     * top and scales with the remaining life; zero outside the funnel.
     */
    private float envelope(float y) {
        // The 0.01 slack keeps the last row, computed as top * rows / rows, when float rounding
        // puts it a hair above top.
        if (y < 0.0F || y > top + 0.01F) {
            return 0.0F;
        }
        // The ground fade widens as the collapse progresses.
        float fadeIn = smooth((y + 0.2F) / (1.4F + 7.0F * collapse));
        // The top keeps 15 percent: at y = top the factor is 1 - 0.85 = 0.15. From 3.5 blocks
        // below top downward it is 1.
        float fadeOut = 1.0F - 0.85F * smooth((y - top + 3.5F) / 3.5F);
        return fadeIn * fadeOut * life;
    }

    private float front(float y) {
        // Bright band at the growing tip of the column, fading out as growth
        // completes.
        float d = (y - top) / 0.9F;
        // A Gaussian of width 0.9 centered on top. The (1 - grow) factor makes it vanish once
        // growth is complete.
        return (1.0F - grow) * 0.9F * (float) Math.exp(-d * d);
    }

    private float rim(float x, float z, float nx, float nz) {
        // 1 where the surface is seen edge-on, 0 where it faces the eye
        // (measured in the horizontal plane).
        double dx = eye.f_82479_ - x;
        double dz = eye.f_82481_ - z;
        double l = Math.sqrt(dx * dx + dz * dz);
        if (l < 1.0e-4) {
            return 0.0F;
        }
        // Only the horizontal components count, so looking down the funnel does not change the
        // rim. The guard above returns 0 when the eye is straight above or below the point, which
        // avoids dividing by zero.
        return 1.0F - (float) Math.min(1.0, Math.abs((dx * nx + dz * nz) / l));
    }

    /**
     * The funnel skin: a 36x30 grid with spiralling bands. In the body pass the
     * intensity drives alpha; in the glow pass the color shifts from green toward
     * the hot tone on the brightest bands.
     */
    private void shell() {
        // One extra column closes the ring. Column cols sits at angle TAU, the same place as
        // column 0, but keeps its own vertex so the quad indices never wrap. That gives 31 x 37 =
        // 1147 vertices.
        final int rows = 30, cols = 36, w = cols + 1;
        float spin = s * 2.3F;  // rad/s
        float[] x = new float[w * (rows + 1)], y = new float[x.length],
                z = new float[x.length], k = new float[x.length],
                mix = new float[x.length], nx = new float[x.length],
                nz = new float[x.length];
        for (int r = 0; r <= rows; r++) {
            float yy = top * r / rows;
            float rad = profile(yy) * spread;
            float ox = cx(yy), oz = cz(yy);
            float env = envelope(yy);
            for (int c = 0; c <= cols; c++) {
                int i = r * w + c;
                float th = c * TAU / cols;
                float ca = Mth.m_14089_(th + spin);
                float sa = Mth.m_14031_(th + spin);
                x[i] = ox + rad * ca;
                y[i] = yy;
                z[i] = oz + rad * sa;
                nx[i] = ca;
                nz[i] = sa;
                // Band pattern: a 3-fold and a 5-fold wave spiralling with
                // height, raised to powers to sharpen them.
                float b1 = 0.5F + 0.5F * Mth.m_14031_(3.0F * th + yy * 0.42F - s * 5.5F);
                float b2 = 0.5F + 0.5F * Mth.m_14031_(5.0F * th - yy * 0.9F - s * 8.0F + 1.7F);
                // Both waves lie in [0, 1] and the weights sum to 1, so band stays in [0, 1].
                float band = 0.65F * b1 * b1 * b1 + 0.35F * b2 * b2 * b2 * b2;
                if (glow) {
                    float rim = rim(x[i], z[i], ca, sa);  // edge-on parts brighter
                    k[i] = env * (0.03F + 0.42F * band * band * band + 0.32F * rim * rim * rim)
                            // Bright growth front, modulated by the bands.
                            + front(yy) * life * (0.15F + 0.85F * band);
                    // The brightest bands shift toward the hot color.
                    mix[i] = 0.55F * band * band * band * band;
                } else {
                    // Body pass: a base opacity plus the bands.
                    k[i] = env * (0.20F + 0.24F * band);
                }
            }
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Normals point outward, tilted slightly up.
                int[] id = new int[] {r * w + c, (r + 1) * w + c, (r + 1) * w + c + 1, r * w + c + 1};
                for (int j = 0; j < 4; j++) {
                    int i = id[j];
                    if (glow) {
                        set(j, x[i], y[i], z[i], GLOW, HOT, mix[i], k[i], FLAT, FLAT);
                    } else {
                        set(j, x[i], y[i], z[i], BODY, BODY, 0.0F, k[i], FLAT, FLAT);
                    }
                    // These writes must come after set(), which resets every corner normal to
                    // straight up; in the other order the skin would be lit like a flat floor.
                    qn[j * 3] = nx[i];
                    qn[j * 3 + 1] = RIBBON_V;
                    qn[j * 3 + 2] = nz[i];
                }
                quad();
            }
        }
    }

    /**
     * The eye: a thin hot cylinder up the center, brightest near the ground.
     * Drawn in the glow pass only.
     */
    private void core() {
        final int rows = 24, cols = 14, w = cols + 1;
        float spin = -s * 3.4F;  // against the shell's spin
        float[] x = new float[w * (rows + 1)], y = new float[x.length],
                z = new float[x.length], k = new float[x.length];
        for (int r = 0; r <= rows; r++) {
            float yy = top * r / rows;
            float rad = (0.10F + 0.55F * (float) Math.pow(clamp(yy / HEIGHT), 0.8)) * spread;
            float ox = cx(yy), oz = cz(yy);
            // Brighter toward the ground.
            float tall = 0.3F + 0.7F * (float) Math.exp(-yy / 5.0F) + 1.4F * (float) Math.exp(-yy / 1.6F);
            float env = envelope(yy) * tall;
            for (int c = 0; c <= cols; c++) {
                int i = r * w + c;
                float th = c * TAU / cols;
                float ca = Mth.m_14089_(th + spin);
                float sa = Mth.m_14031_(th + spin);
                x[i] = ox + rad * ca;
                y[i] = yy;
                z[i] = oz + rad * sa;
                // Narrow bright bands over a dark floor.
                float band = 0.5F + 0.5F * Mth.m_14031_(2.0F * th + yy * 0.8F - s * 9.0F);
                float rim = rim(x[i], z[i], ca, sa);  // slightly brighter edge-on
                // The sixth power keeps the bands narrow: a band value of 0.8 becomes about 0.26.
                k[i] = env * (0.02F + 0.34F * band * band * band * band * band * band + 0.08F * rim * rim);
            }
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int[] id = new int[] {r * w + c, (r + 1) * w + c, (r + 1) * w + c + 1, r * w + c + 1};
                for (int j = 0; j < 4; j++) {
                    int i = id[j];
                    set(j, x[i], y[i], z[i], HOT, HOT, 0.0F, k[i], FLAT, FLAT);
                }
                quad();
            }
        }
    }

    /**
     * Pass 2: three bright strands spiralling up just outside the skin, each a
     * strip laid across its local swirl direction.
     */
    private void ribbons() {
        final int seg = 96;
        for (int strand = 0; strand < 3; strand++) {
            float[] x = new float[seg + 1], y = new float[seg + 1], z = new float[seg + 1],
                    k = new float[seg + 1], m = new float[seg + 1], a = new float[seg + 1];
            for (int j = 0; j <= seg; j++) {
                float yy = top * j / seg;
                // Strands are a third of a turn apart. The yy * 0.55 term gives about one full
                // turn per 11.4 blocks of height.
                float th = s * 3.0F + strand * TAU / 3.0F + yy * 0.55F;
                float rad = profile(yy) * 1.04F * spread;  // just outside the skin
                x[j] = cx(yy) + rad * Mth.m_14089_(th);
                y[j] = yy;
                z[j] = cz(yy) + rad * Mth.m_14031_(th);
                a[j] = th;
                // Travelling bright pulses, shifted toward the hot color.
                float pk = pow4(0.5F + 0.5F * Mth.m_14031_(yy * 0.7F - s * 10.0F + strand * 2.1F));
                k[j] = envelope(yy) * (0.4F + 0.8F * pk) + front(yy) * life;
                m[j] = pk;
            }
            for (int j = 0; j < seg; j++) {
                // Half-widths go from 0.05 at the ground to 0.22 at HEIGHT, so the strip is 0.1 to
                // 0.44 blocks across.
                float w0 = 0.05F + 0.17F * y[j] / HEIGHT;  // wider as it rises
                float w1 = 0.05F + 0.17F * y[j + 1] / HEIGHT;
                Vector3f t = new Vector3f(x[j + 1] - x[j], y[j + 1] - y[j], z[j + 1] - z[j]);
                // For a zero-length segment the cross product is zero, and normalize() would give
                // NaN corners.
                if (t.lengthSquared() < 1.0e-8F) {
                    continue;
                }
                // Crossing the strand direction with the outward radial gives a side vector along
                // the funnel surface, so the strip lies on the skin instead of facing outward.
                Vector3f b = t.cross(
                        Mth.m_14089_(a[j]), 0.0F, Mth.m_14031_(a[j]), new Vector3f()).normalize();
                set(0, x[j] - b.x * w0, y[j] - b.y * w0, z[j] - b.z * w0, GLOW, HOT, m[j], k[j], 0.0F, RIBBON_V);
                set(1, x[j + 1] - b.x * w1, y[j + 1] - b.y * w1, z[j + 1] - b.z * w1, GLOW, HOT, m[j + 1], k[j + 1], 0.0F, RIBBON_V);
                set(2, x[j + 1] + b.x * w1, y[j + 1] + b.y * w1, z[j + 1] + b.z * w1, GLOW, HOT, m[j + 1], k[j + 1], 1.0F, RIBBON_V);
                set(3, x[j] + b.x * w0, y[j] + b.y * w0, z[j] + b.z * w0, GLOW, HOT, m[j], k[j], 1.0F, RIBBON_V);
                // Emitted from both sides.
                quad();
            }
        }
    }

    /** Pass 2: streamwise streaks — short ribbons hugging the skin, sliding up. */
    private void streaks() {
        final int seg = 20;
        for (int n = 0; n < 6; n++) {
            float u = frac(s * 0.45F + n / 6.0F + hash(n) * 0.3F);
            float env = Mth.m_14031_((float) Math.PI * u);
            // yc runs from -3 to top + 3. With a length of 5, the parts below the ground or above
            // top get a zero envelope and are dropped by quad().
            float yc = -3.0F + (top + 6.0F) * u;  // slides through and above the crown
            float len = 5.0F;
            float[] x = new float[seg + 1], y = new float[seg + 1], z = new float[seg + 1],
                    k = new float[seg + 1];
            for (int j = 0; j <= seg; j++) {
                float yy = yc - len / 2.0F + len * j / seg;
                float th = s * 4.4F + n * 1.047F + yy * 0.95F;
                float rad = profile(yy) * 0.8F * spread;
                x[j] = cx(yy) + rad * Mth.m_14089_(th);
                y[j] = yy;
                z[j] = cz(yy) + rad * Mth.m_14031_(th);
                k[j] = 0.55F * env * Mth.m_14031_((float) Math.PI * j / seg) * envelope(yy);
            }
            for (int j = 0; j < seg; j++) {
                // The offset is along y only, so streaks are vertical strips.
                float w = 0.035F + 0.05F * clamp(y[j] / HEIGHT);
                set(0, x[j], y[j] - w, z[j], GLOW, HOT, 0.3F, k[j], 0.0F, RIBBON_V);
                set(1, x[j + 1], y[j + 1] - w, z[j + 1], GLOW, HOT, 0.3F, k[j + 1], 0.0F, RIBBON_V);
                set(2, x[j + 1], y[j + 1] + w, z[j + 1], GLOW, HOT, 0.3F, k[j + 1], 1.0F, RIBBON_V);
                set(3, x[j], y[j] + w, z[j], GLOW, HOT, 0.3F, k[j], 1.0F, RIBBON_V);
                quad();  // both orientations
            }
        }
    }

    /**
     * Pass 2: ring slices that spawn at the ground and climb the column, with
     * alternating spin directions.
     */
    private void rings() {
        final int count = 5, seg = 48;
        for (int n = 0; n < count; n++) {
            // Each ring cycle lasts 2.4 seconds, and the five rings are a fifth of a cycle apart.
            float u = frac(s / 2.4F + n / (float) count);
            float y0 = top * (float) Math.pow(u, 1.15);
            // The ring fades in over the first 8 percent of the cycle and out from u 0.78 to 1.
            // Intensity is therefore zero when u wraps from 1 back to 0, and the jump back to the
            // ground is not seen.
            float in = smooth(u / 0.08F) * (1.0F - smooth((u - 0.78F) / 0.22F)) * life * grow;
            if (in < 0.003F) {
                continue;
            }
            float birth = 1.0F - smooth(u / 0.15F);  // flash on spawn
            // Rings sit just outside the skin and fling outward during the collapse.
            float rad = (profile(y0) * 1.1F + 0.2F) * spread * (1.0F + 1.2F * collapse);
            float h = 0.14F + 0.22F * y0 / HEIGHT;  // half-height grows with altitude
            float dir = n % 2 == 0 ? 1.0F : -1.0F;
            float rot = s * 1.6F * dir + n * 1.3F;
            // Slight wobble of each ring around its own axis.
            float tilt = 0.08F * rad;
            for (int j = 0; j < seg; j++) {
                float a0 = j * TAU / seg;
                float a1 = (j + 1) * TAU / seg;
                // Three bright arcs per revolution.
                float k0 = in * arc(3.0F * (a0 + rot) / TAU) * (0.85F + 0.8F * birth);
                float k1 = in * arc(3.0F * (a1 + rot) / TAU) * (0.85F + 0.8F * birth);
                if (k0 < 0.003F && k1 < 0.003F) {
                    continue;
                }
                float y0a = y0 + tilt * Mth.m_14031_(a0 - rot * 0.5F);
                float y1a = y0 + tilt * Mth.m_14031_(a1 - rot * 0.5F);
                float x0 = cx(y0a) + rad * Mth.m_14089_(a0), z0 = cz(y0a) + rad * Mth.m_14031_(a0);
                float x1 = cx(y1a) + rad * Mth.m_14089_(a1), z1 = cz(y1a) + rad * Mth.m_14031_(a1);
                set(0, x0, y0a - h, z0, GLOW, HOT, birth, k0, 0.0F, RIBBON_V);
                set(1, x1, y1a - h, z1, GLOW, HOT, birth, k1, 0.0F, RIBBON_V);
                set(2, x1, y1a + h, z1, GLOW, HOT, birth, k1, 1.0F, RIBBON_V);
                set(3, x0, y0a + h, z0, GLOW, HOT, birth, k0, 1.0F, RIBBON_V);
                quad();
                // Fainter flat band around the ring.
                float i0 = rad - 0.30F, o0 = rad + 0.35F;
                set(0, cx(y0a) + i0 * Mth.m_14089_(a0), y0a, cz(y0a) + i0 * Mth.m_14031_(a0), GLOW, HOT, birth, k0 * 0.4F, 0.0F, RIBBON_V);
                set(1, cx(y1a) + i0 * Mth.m_14089_(a1), y1a, cz(y1a) + i0 * Mth.m_14031_(a1), GLOW, HOT, birth, k1 * 0.4F, 0.0F, RIBBON_V);
                set(2, cx(y1a) + o0 * Mth.m_14089_(a1), y1a, cz(y1a) + o0 * Mth.m_14031_(a1), GLOW, HOT, birth, k1 * 0.4F, 1.0F, RIBBON_V);
                set(3, cx(y0a) + o0 * Mth.m_14089_(a0), y0a, cz(y0a) + o0 * Mth.m_14031_(a0), GLOW, HOT, birth, k0 * 0.4F, 1.0F, RIBBON_V);
                quad();
            }
        }
    }

    /** Ground effects at the foot of the funnel. */
    private void ground() {
        float g = grow * cube(1.0F - collapse);
        // set() adds lift to every y, so subtracting it here keeps the floor layers at 0.03 above
        // the ground however high the funnel has risen. At collapse 0.5, lift is 1.0 and gy is
        // -0.97 before set() adds it back.
        float gy = 0.03F - lift;  // cancels the lift added in set(), so it stays on the ground
        if (g > 0.003F) {
            float pulse = 0.85F + 0.15F * Mth.m_14031_(s * 7.0F);
            disc(0.0F, gy + 0.004F, 0.0F, 2.6F, GLOW, 0.45F * g * pulse);  // ambient glow
            disc(0.0F, gy + 0.008F, 0.0F, 1.1F, HOT, 0.55F * g * pulse);   // hot eye patch
            // Dashes racing around the footing ring.
            float dash = s * 0.4F;
            // The footing ring spans 3.93 to 4.07 around radius 4.0, with eight dashes per
            // revolution.
            annulus(0.0F, gy, 0.0F, 3.93F, 4.07F, 64,
                    a -> 0.24F * g * arc(8.0F * (a + dash) / TAU), 0.0F);
            // Rings contracting toward the center.
            for (int n = 0; n < 3; n++) {
                float u = frac(s / 1.25F + n / 3.0F);
                // The radius shrinks from 4.2 at u = 0 to 0.8 at u = 1.
                float r = 4.2F - 3.4F * (float) Math.pow(u, 0.85);  // radius contracts over time
                float w = 0.12F + 0.1F * (1.0F - u);
                float k = 0.5F * g * Mth.m_14031_((float) Math.PI * u) * (0.35F + 0.65F * u);
                // The 0.001 * n step, like the 0.004 and 0.008 disc offsets, keeps stacked floor
                // layers from sharing a plane.
                annulus(0.0F, gy + 0.001F * n, 0.0F, r - w, r + w, 48,
                        a -> k, 0.2F * u);
            }
            arms(gy + 0.006F, g);
        }
        if (age < 14.0F) {  // the birth: a shock ring expanding along the surface
            float u = age / 14.0F;
            // Eases out from radius 0.5 to 4.8 over the first 14 ticks, while intensity falls to
            // 0.
            float r = 0.5F + 4.3F * (1.0F - cube(1.0F - u));
            annulus(0.0F, gy + 0.01F, 0.0F, r - 0.35F, r + 0.35F, 48,
                    a -> 1.1F * (1.0F - u) * (1.0F - u), 0.6F * (1.0F - u));
        }
        if (collapse > 0.0F) {  // the collapse: a front racing out from the center
            // The radius eases from 0.8 to 5.0 blocks, and intensity reaches 0 at collapse 1.
            float r = 0.8F + 4.2F * (1.0F - cube(1.0F - collapse));
            // Same lift cancellation as gy, with its own base height of 0.04.
            annulus(0.0F, 0.04F - lift, 0.0F, r - 0.4F, r + 0.4F, 48,
                    a -> 1.2F * (float) Math.pow(1.0F - collapse, 1.5), 0.5F);
        }
    }

    /** Spiral arms on the floor around the footing. */
    private void arms(float gy, float g) {
        final int seg = 28;
        for (int n = 0; n < 5; n++) {
            float[] x = new float[seg + 1], z = new float[seg + 1], k = new float[seg + 1], w = new float[seg + 1];
            for (int j = 0; j <= seg; j++) {
                float t = j / (float) seg;
                float r = 4.3F * (float) Math.pow(0.1627906858921051, t);  // 4.3 out, 0.7 in
                // With r = 4.3 * (0.7 / 4.3)^t, log(4.3 / r) equals t * log(4.3 / 0.7), so the
                // angle grows linearly with t. That makes a logarithmic spiral turning about 1.8 *
                // 1.815 = 3.27 rad from the outer end to the inner end.
                float th = n * TAU / 5.0F + 1.8F * (float) Math.log(4.3F / r) + s * 2.3F;
                x[j] = r * Mth.m_14089_(th);
                z[j] = r * Mth.m_14031_(th);
                // The arm half-width tapers from 0.14 at the outer end to 0.063 at the inner end.
                w[j] = 0.14F * (1.0F - 0.55F * t);
                k[j] = g * (0.08F + 0.5F * pow4(0.5F + 0.5F * Mth.m_14031_(t * 14.0F - s * 11.0F + n)))
                        * smooth(t / 0.2F) * (1.0F - smooth((t - 0.85F) / 0.15F));
            }
            for (int j = 0; j < seg; j++) {
                float dx = x[j + 1] - x[j], dz = z[j + 1] - z[j];
                float l = Mth.m_14116_(dx * dx + dz * dz);
                // l is never zero, because r strictly decreases with j and consecutive points are
                // always distinct.
                float bx = -dz / l, bz = dx / l;
                set(0, x[j] - bx * w[j], gy, z[j] - bz * w[j], GLOW, HOT, 0.2F, k[j], 0.0F, RIBBON_V);
                set(1, x[j + 1] - bx * w[j + 1], gy, z[j + 1] - bz * w[j + 1], GLOW, HOT, 0.2F, k[j + 1], 0.0F, RIBBON_V);
                set(2, x[j + 1] + bx * w[j + 1], gy, z[j + 1] + bz * w[j + 1], GLOW, HOT, 0.2F, k[j + 1], 1.0F, RIBBON_V);
                set(3, x[j] + bx * w[j], gy, z[j] + bz * w[j], GLOW, HOT, 0.2F, k[j], 1.0F, RIBBON_V);
                quad();
            }
        }
    }

    /**
     * Pass 2: billboarded motes drawn in along the ground, then carried up
     * through and around the funnel.
     */
    private void motes() {
        Vector3f c = new Vector3f();
        for (int n = 0; n < 44; n++) {
            float h1 = hash(n * 4 + 1), h2 = hash(n * 4 + 2), h3 = hash(n * 4 + 3), h4 = hash(n * 4 + 4);
            float u = frac(s / (2.4F + 1.4F * h1) + h2);  // 0 = on the ground, 1 = climbing out of the crown
            float th = h3 * TAU + s * (2.2F + 1.4F * h4);
            float r;
            float y;
            if (u < 0.3F) {  // drawn in along the ground toward the throat
                float a = u / 0.3F;
                y = 0.12F + 0.2F * a;
                // profile(0) is 0.55, so flank is 0.715 - 4.0 = -3.285. r then runs from 4.3 down
                // to 4.3 - 3.585 = 0.715, which is 1.3 times the foot radius.
                float flank = profile(0.0F) * 1.3F - 4.0F;
                r = 4.3F + (flank - 0.3F) * smooth(a);
            } else {         // then up through and around the funnel
                float b = (u - 0.3F) / 0.7F;
                y = top * (float) Math.pow(b, 1.1);
                r = profile(y) * (0.45F + 0.6F * h4);
            }
            r *= spread;
            // Fades in over the first 6 percent and out over the last 12 percent of each cycle, so
            // the wrap from the crown back to the ground is invisible.
            float k = smooth(u / 0.06F) * (1.0F - smooth((u - 0.88F) / 0.12F)) * life * grow
                    * (0.65F + 0.35F * Mth.m_14031_(s * 13.0F + n * 1.7F));
            if (k < 0.003F) {
                continue;
            }
            float px = cx(y) + r * Mth.m_14089_(th);
            float pz = cz(y) + r * Mth.m_14031_(th);
            float size = 0.07F + 0.1F * h1 + 0.07F * y / HEIGHT;
            float[] col = n % 3 == 0 ? HOT : GLOW;
            int j = 0;
            for (float[] o : new float[][] {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}}) {
                // The camera rotation turns each corner offset so the mote faces the viewer; c is
                // reused for all four corners.
                camera.transform(c.set(o[0] * size, o[1] * size, 0.0F));
                set(j++, px + c.x, y + c.y, pz + c.z, col, col, 0.0F, k,
                        o[0] < 0 ? 0.0F : 0.5F, o[1] < 0 ? 1.0F : 0.5F);
            }
            quad();
        }
    }

    /**
     * Pass 2: glowing crown at the top of the funnel, fading in as growth
     * completes: two counter-rotating broken rings and a faint disc.
     */
    private void crown() {
        float y = top - 0.3F;
        float rad = profile(top) * spread;
        // Fades in from grow 0.75 to full strength at grow 1, and scales with life.
        float k = 0.42F * life * smooth((grow - 0.75F) / 0.25F);  // fades out with the funnel it crowns
        if (k < 0.003F) {
            return;
        }
        float rot = s * 1.2F;
        annulus(cx(top), y, cz(top), rad - 0.1F, rad + 0.55F, 48,
                a -> k * arc(2.0F * (a + rot) / TAU), 0.25F);
        annulus(cx(top), y + 0.35F, cz(top), rad + 0.15F, rad + 0.8F, 48,
                a -> 0.7F * k * arc(2.0F * (a - rot * 1.3F) / TAU + 0.5F), 0.1F);
        disc(cx(top), top + 0.1F, cz(top), rad + 1.0F, GLOW, k / 3.0F);
    }

    private interface Intensity {
        float at(float angle);
    }

    /** Pass 2: a horizontal annulus with a per-segment intensity. */
    private void annulus(float ox, float y, float oz, float r0, float r1, int seg, Intensity k, float hot) {
        for (int j = 0; j < seg; j++) {
            float a0 = j * TAU / seg;
            float a1 = (j + 1) * TAU / seg;
            float k0 = k.at(a0);
            float k1 = k.at(a1);
            if (k0 < 0.003F && k1 < 0.003F) {
                continue;
            }
            float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0);
            float c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
            set(0, ox + r0 * c0, y, oz + r0 * s0, GLOW, HOT, hot, k0, 0.0F, RIBBON_V);
            set(1, ox + r0 * c1, y, oz + r0 * s1, GLOW, HOT, hot, k1, 0.0F, RIBBON_V);
            set(2, ox + r1 * c1, y, oz + r1 * s1, GLOW, HOT, hot, k1, 1.0F, RIBBON_V);
            set(3, ox + r1 * c0, y, oz + r1 * s0, GLOW, HOT, hot, k0, 1.0F, RIBBON_V);
            quad();
        }
    }

    /** Pass 2: a horizontal square of half-size r, textured with one quarter of the texture. */
    private void disc(float x, float y, float z, float r, float[] col, float k) {
        set(0, x - r, y, z - r, col, col, 0.0F, k, 0.0F, 0.5F);
        set(1, x - r, y, z + r, col, col, 0.0F, k, 0.0F, 1.0F);
        set(2, x + r, y, z + r, col, col, 0.0F, k, 0.5F, 1.0F);
        set(3, x + r, y, z - r, col, col, 0.0F, k, 0.5F, 0.5F);
        quad();
    }

    private void set(int j, float x, float y, float z, float[] from, float[] to, float mix,
            float k, float u, float texV) {
        // Clamping here lets callers pass any mix value, such as a pulse or the birth flash,
        // without overshooting the target color.
        mix = clamp(mix);
        qx[j] = x;
        // Every vertex is raised by lift, which lifts the whole effect during the collapse; floor
        // effects subtract it beforehand.
        qy[j] = y + lift;
        qz[j] = z;
        qk[j] = k;
        qu[j] = u;
        qv[j] = texV;
        qr[j] = from[0] + (to[0] - from[0]) * mix;
        qg[j] = from[1] + (to[1] - from[1]) * mix;
        qb[j] = from[2] + (to[2] - from[2]) * mix;
        qn[j * 3] = 0.0F;
        qn[j * 3 + 1] = 1.0F;
        qn[j * 3 + 2] = 0.0F;
    }

    /** Emits the staged quad; pass 2 reverses the winding for the back side. */
    private void quad() {
        // A quad is dropped only when all four corners are below 0.003, the same cutoff the
        // emitters use for early skips. One lit corner keeps it.
        if (qk[0] < 0.003F && qk[1] < 0.003F && qk[2] < 0.003F && qk[3] < 0.003F) {
            return;
        }
        for (int j = 0; j < 4; j++) {
            vertex(j);
        }
        // The reversed copy makes glow geometry visible from both sides. The body pass emits the
        // front winding only.
        if (glow) {
            for (int j = 3; j >= 0; j--) {
                vertex(j);
            }
        }
    }

    private void vertex(int j) {
        float k = qk[j];
        if (glow) {
            // Glow pass: the intensity scales the color.
            v.m_252986_(p.m_252922_(), qx[j], qy[j], qz[j])
                    .m_85950_(clamp(qr[j] * k), clamp(qg[j] * k), clamp(qb[j] * k), 1.0F);
        } else {
            // Body pass: the intensity drives alpha.
            v.m_252986_(p.m_252922_(), qx[j], qy[j], qz[j]).m_85950_(qr[j], qg[j], qb[j], clamp(k));
        }
        v.m_7421_(qu[j], qv[j])
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)  // full bright
                .m_252939_(p.m_252943_(), qn[j * 3], qn[j * 3 + 1], qn[j * 3 + 2])
                .m_5752_();
    }

    // --- tiny stateless helpers ---

    /**
     * Periodic bump: bright over most of each unit period, with soft edges and a
     * dark gap at the end.
     */
    private static float arc(float q) {
        q -= Mth.m_14143_(q);
        // For q in [0, 1): 0 at q = 0, full from about 0.12 to 0.66, back to 0 at 0.78, then dark
        // to 1. About a fifth of each period is a gap.
        return smooth(q / 0.12F) * smooth((0.78F - q) / 0.12F);
    }

    static float smooth(float t) {
        t = clamp(t);
        // Smoothstep: 0 at 0, 0.5 at 0.5, 1 at 1, flat at both ends.
        return t * t * (3.0F - 2.0F * t);
    }

    private static float clamp(float t) {
        return t < 0.0F ? 0.0F : t > 1.0F ? 1.0F : t;
    }

    private static float frac(float t) {
        return t - Mth.m_14143_(t);
    }

    private static float cube(float t) {
        return t * t * t;
    }

    private static float pow4(float t) {
        t *= t;
        return t * t;
    }

    /** Cheap per-index hash in [0, 1] for jitter — stateless across frames. */
    private static float hash(int n) {
        // Int arithmetic wraps on overflow, and the mask clears the sign bit, so the quotient is
        // never negative. The same n gives the same value every frame.
        n = (n << 13) ^ n;
        return ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 2147483648.0F;
    }
}
