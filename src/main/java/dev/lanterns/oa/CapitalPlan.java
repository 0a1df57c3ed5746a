/*
 * Builds a structure as a map from block position to block state, filled by geometric helpers that
 * turn plan heights into world heights by adding Capital.Y. Shapes are written in call order, and
 * a later write to the same position replaces the earlier state, so create() lays broad ground
 * first and details, openings and special blocks after. The LinkedHashMap keeps each position at
 * the slot of its first write even when its state is later replaced. District methods use
 * hard-coded coordinates around a shared origin and share only the blocks map.
 */
package dev.lanterns.oa;

import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

final class CapitalPlan {
    final LinkedHashMap<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    static final Block WHITE = Blocks.f_50472_, INK = Blocks.f_50379_, GREEN = Blocks.f_50503_;
    static final Block LIGHT = Blocks.f_50386_, GLASS = Blocks.f_50205_;

    void put(int x, int y, int z, Block b) { state(x, y, z, b.m_49966_()); }
    /**
     * Every helper writes through here, so plan height 0 lands at Capital.Y.
     */
    void state(int x, int y, int z, BlockState b) { blocks.put(new BlockPos(x, Capital.Y + y, z), b); }

    /**
     * Bounds are inclusive, and the box is empty when a lower bound exceeds its upper one; stair()
     * relies on this for its first step.
     */
    void box(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) put(x, y, z, b);
    }

    /**
     * Filled circle of offsets with x*x + z*z <= r*r; r = 0 gives a single block.
     */
    void disk(int cx, int y, int cz, int r, Block b) {
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) if (x*x + z*z <= r*r) put(cx + x, y, cz + z, b);
    }

    /**
     * Keeps squared distances from (r - width)^2 to r^2, so r = 12 and width = 2 mark offsets
     * whose squared distance is 100 to 144.
     */
    void ring(int cx, int y, int cz, int r, int width, Block b) {
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
            int d = x*x + z*z;
            if (d <= r*r && d >= (r-width)*(r-width)) put(cx + x, y, cz + z, b);
        }
    }

    /**
     * Each bar is two rows deep and 2r+1 long, starting two rows beyond the ring on either side in
     * z.
     */
    void emblem(int cx, int y, int cz, int r) {
        ring(cx, y, cz, r, 2, LIGHT);
        box(cx-r, y, cz-r-3, cx+r, y, cz-r-2, LIGHT);
        box(cx-r, y, cz+r+2, cx+r, y, cz+r+3, LIGHT);
    }

    /**
     * Step i is offset i units along face's axis, using the sign face.m_122429_() or
     * face.m_122431_() gives, and spans 2*width+1 blocks across it. Steps always start at plan
     * height 0, so height 21 tops out at 20.
     */
    void stair(int x, int z, int width, int height, Direction face) {
        for (int i = 0; i < height; i++) for (int w = -width; w <= width; w++) {
            int px = x + (face.m_122434_() == Direction.Axis.Z ? w : i * face.m_122429_());
            int pz = z + (face.m_122434_() == Direction.Axis.X ? w : i * face.m_122431_());
            // For i = 0 the range 0..-1 is empty, so the first step sits on the ground with no
            // fill.
            box(px, 0, pz, px, i - 1, pz, INK);
            state(px, i, pz, Blocks.f_50284_.m_49966_().m_61124_(StairBlock.f_56841_, face));
        }
    }

    void lamp(int x, int y, int z) {
        box(x, y, z, x, y + 3, z, INK);
        put(x, y + 4, z, LIGHT);
        put(x, y + 5, z, Blocks.f_50213_);
    }

    /**
     * The trunk reaches y+h, but the leaves start at y+h-1 and are written later, so they replace
     * the top two trunk blocks.
     */
    void tree(int x, int y, int z, int h) {
        box(x, y, z, x, y + h, z, Blocks.f_50006_);
        // Layers k = 0 and 1 use half-width 4 and squared radius 25; layers 2 and 3 use 3 and 16,
        // so the crown narrows upward.
        for (int k = 0; k < 4; k++) for (int dx = -4 + k/2; dx <= 4 - k/2; dx++)
            for (int dz = -4 + k/2; dz <= 4 - k/2; dz++)
                if (dx*dx + dz*dz <= (5 - k/2) * (5 - k/2))
                    state(x + dx, y + h - 1 + k, z + dz,
                            Blocks.f_152470_.m_49966_().m_61124_(LeavesBlock.f_54419_, true));
    }

    void bench(int x, int z) {
        box(x - 2, 1, z, x + 2, 1, z, Blocks.f_50650_);
        box(x - 2, 2, z + 1, x + 2, 2, z + 1, INK);
    }

    /**
     * The inner fill needs r >= 1; the tree starts on top of the fill at plan height 3.
     */
    void planter(int x, int z, int r) {
        disk(x, 1, z, r, INK);
        disk(x, 2, z, r - 1, Blocks.f_152544_);
        tree(x, 3, z, 5);
    }

    void room(int cx, int cz, int rx, int rz, int h, Block accent) {
        box(cx-rx, -2, cz-rz, cx+rx, 0, cz+rz, INK);
        box(cx-rx+1, 0, cz-rz+1, cx+rx-1, 0, cz+rz-1, WHITE);
        box(cx-rx+1, 1, cz-rz+1, cx+rx-1, h-1, cz+rz-1, Blocks.f_50016_);
        for (int y = 1; y < h; y++) for (int x = -rx; x <= rx; x++) for (int z = -rz; z <= rz; z++) {
            if (Math.abs(x) == rx || Math.abs(z) == rz) {
                // The opening is on the +z wall only, seven blocks wide and six high.
                boolean door = Math.abs(x) <= 3 && z == rz && y < 7;
                // floorMod keeps negative sums in 0..7; for example x + z = -1 gives 7, which
                // picks the second block.
                Block b = door ? Blocks.f_50016_ : (y >= 3 && y <= h - 3
                        ? (Math.floorMod(x + z, 8) < 3 ? WHITE : Blocks.f_50209_) : accent);
                put(cx + x, y, cz + z, b);
            }
        }
        box(cx-rx-1, h, cz-rz-1, cx+rx+1, h, cz+rz+1, WHITE);
        box(cx-rx, h+1, cz-rz, cx+rx, h+1, cz+rz, accent);
        // GLASS replaces the accent layer except its outer three rows.
        box(cx-rx+3, h+1, cz-rz+3, cx+rx-3, h+1, cz+rz-3, GLASS);
        // Lights every 8 blocks from -rx on both z walls replace the wall block just below the
        // roof.
        for (int x = -rx; x <= rx; x += 8) { put(cx + x, h - 1, cz + rz, LIGHT); put(cx + x, h - 1, cz - rz, LIGHT); }
    }

    void spire(int x, int z, int height, int r) {
        disk(x, 0, z, r + 4, INK);
        for (int y = 1; y < height; y++) {
            // Only the top 15 layers taper, by one per four layers and never below 2; for height
            // 67 and r = 5, y = 56 gives 4 and y = 66 gives 2.
            int radius = Math.max(2, r - (y > height - 15 ? (y - (height - 15)) / 4 : 0));
            ring(x, y, z, radius, 2, y % 15 == 0 ? INK : WHITE);
            for (int s : new int[]{-1, 1}) {
                // The four axis points of each ring are LIGHT on every seventh layer and GLASS
                // otherwise.
                put(x + s * radius, y, z, y % 7 == 0 ? LIGHT : GLASS);
                put(x, y, z + s * radius, y % 7 == 0 ? LIGHT : GLASS);
            }
        }
        disk(x, height, z, 2, LIGHT);
        box(x, height + 1, z, x, height + 7, z, GREEN);
    }

    void archive() {
        room(-82, 21, 22, 29, 20, INK);
        // Rows fall at z = -1, 9 and 19, since 29 exceeds the bound.
        for (int x : new int[]{-99, -89, -79, -69}) for (int z = -1; z <= 28; z += 10) {
            box(x, 1, z, x + 2, 4, z + 5, Blocks.f_50078_); box(x, 5, z, x + 2, 5, z + 5, Blocks.f_50413_);
        }
        for (int x = -97; x <= -65; x += 8) { put(x, 1, 43, Blocks.f_50624_); put(x, 2, 47, LIGHT); }
        emblem(-82, 0, 37, 5);
        // Twenty-one steps reach plan height 20, the room's roof slab.
        stair(-111, 43, 2, 21, Direction.NORTH);
        box(-112, 20, 15, -104, 20, 23, WHITE);
        for (int y = 22; y <= 39; y++) ring(-82, y, 21, 12, 2, y < 36 ? Blocks.f_50209_ : INK);
        disk(-82, 40, 21, 12, WHITE);
        ring(-82, 41, 21, 9, 2, LIGHT);
        // Cuts through the dome wall on its +z side, where the deck at height 21 leads.
        box(-85, 22, 31, -79, 28, 34, Blocks.f_50016_);
        box(-86, 21, 33, -78, 21, 48, WHITE);
        box(-90, 22, 18, -74, 22, 24, INK);
        put(-82, 23, 21, Blocks.f_50621_);
        spire(-108, -9, 67, 5);
        spire(-56, -9, 53, 4);
    }

    void quarters() {
        room(87, 69, 23, 25, 15, GREEN);
        for (int side : new int[]{-1, 1}) for (int z = 51; z <= 79; z += 14) {
            // Cells sit at x = 72 and 102, each at z = 51, 65 and 79.
            int x = 87 + side * 15;
            box(x-5, 1, z-5, x+5, 7, z-5, WHITE);
            box(x-4, 1, z-3, x-2, 1, z+2, Blocks.f_50107_);
            box(x-4, 2, z+2, x-2, 2, z+2, Blocks.f_50041_);
            put(x+3, 1, z-2, Blocks.f_50618_);
            put(x+3, 2, z-2, LIGHT);
            put(x+2, 1, z+2, Blocks.f_50621_);
        }
        box(82, 1, 46, 92, 1, 88, Blocks.f_50349_);
        stair(115, 91, 2, 16, Direction.NORTH);
        box(110, 15, 72, 117, 15, 78, WHITE);
        // The room's roof slab is at plan height 15 with the accent and glass layer at 16, so
        // these planters stand on it.
        for (int x : new int[]{74, 100}) { disk(x, 17, 67, 5, Blocks.f_152544_); tree(x, 18, 67, 5); }
        spire(62, 43, 47, 4);
        spire(114, 43, 72, 5);
    }

    void training() {
        disk(83, 0, -30, 27, INK);
        disk(83, 1, -30, 24, WHITE);
        ring(83, 1, -30, 18, 2, GREEN);
        emblem(83, 1, -30, 7);
        for (int x : new int[]{61, 105}) for (int z = -43; z <= -18; z += 5) {
            box(x, 2, z, x, 5, z, INK); put(x, 4, z + 1, Blocks.f_50716_);
        }
        // Each row is one higher and one block further toward -z, forming stepped seating.
        for (int i = 0; i < 4; i++) box(61, 1 + i, -56 - i, 105, 1 + i, -56 - i, WHITE);
        for (int x : new int[]{56, 110}) { box(x, 1, -54, x, 22, -54, WHITE); box(x, 22, -54, x, 22, -7, INK); }
        stair(79, 0, 4, 2, Direction.NORTH);
    }

    void garden() {
        disk(-77, 0, -63, 30, INK);
        disk(-77, 1, -63, 28, Blocks.f_152544_);
        // Paths are five wide, centred on x = -77 and z = -63.
        for (int x = -106; x <= -48; x++) for (int z = -90; z <= -36; z++)
            if (Math.abs(x + 77) < 3 || Math.abs(z + 63) < 3) put(x, 1, z, WHITE);
        for (int x : new int[]{-93, -61}) for (int z : new int[]{-79, -47}) { tree(x, 2, z, 7); lamp(x + 5, 2, z); }
        for (int x = -94; x <= -60; x += 8) { box(x, 2, -86, x + 2, 6, -86, INK); put(x + 1, 5, -85, LIGHT); }
        disk(-77, 2, -63, 7, WHITE);
        disk(-77, 3, -63, 5, GLASS);
        box(-78, 4, -64, -76, 10, -62, LIGHT);
        for (int x : new int[]{-96, -58}) bench(x, -62);
    }

    void battery() {
        // Stepped plinth under the battery.
        disk(0, 0, 0, 28, INK);
        disk(0, 1, 0, 25, WHITE);
        ring(0, 2, 0, 23, 2, LIGHT);

        for (int y = 3; y <= 13; y++) {
            // Half-width falls from 25 at y = 3 to 15 at y = 13; layers 3, 6, 9 and 12 are INK,
            // and layers 4, 7, 10 and 13 gain a strip on the +z edge.
            int r = 25 - (y - 3);
            box(-r, y, -r, r, y, r, y % 3 == 0 ? INK : GREEN);
            if (y % 3 == 1) box(-r + 2, y, r, r - 2, y, r, Blocks.f_50292_);
        }
        for (int y = 14; y <= 20; y++) disk(0, y, 0, 11 + (y - 14) / 2, y < 17 ? INK : GREEN);

        // Hollow ellipsoid shell forming the battery body.
        for (int x = -24; x <= 24; x++) for (int y = 16; y <= 62; y++) for (int z = -20; z <= 20; z++) {
            // Outer semi-axes are 24, 23 and 20, whose squares are the divisors, and inner ones
            // 21, 20 and 17, both centred at y = 39.
            double outer = x * x / 576.0 + (y - 39) * (y - 39) / 529.0 + z * z / 400.0;
            double inner = x * x / 441.0 + (y - 39) * (y - 39) / 400.0 + z * z / 289.0;
            if (outer > 1 || inner < 1) continue;
            Block wall = y < 26 ? Blocks.f_50300_ : GREEN;
            if (y > 43 && x < -7 && z > 4) wall = Blocks.f_50292_;
            // Applied last, so INK wins for the lowest layers and the back.
            if (y < 21 || z < -17) wall = INK;
            put(x, y, z, wall);
        }

        // Round front face: dark rim, lit interior and glass stepped outward toward the center.
        for (int x = -18; x <= 18; x++) for (int dy = -18; dy <= 18; dy++) {
            int d = x * x + dy * dy;
            if (d > 324) continue;
            for (int z = 13; z <= 22; z++) put(x, 39 + dy, z, d > 256 ? INK : GREEN);
            if (d <= 256) {
                // For x = 5 and dy = 5, d = 50 and face = 25, so LIGHT covers z 18..24 over the
                // GREEN and GLASS sits at 25; d from 196 to 256 keeps the glass at 23.
                int face = 23 + (d < 100 ? 2 : d < 196 ? 1 : 0);
                for (int z = 18; z < face; z++) put(x, 39 + dy, z, LIGHT);
                put(x, 39 + dy, face, GLASS);
            } else if (d <= 289) {
                put(x, 39 + dy, 23, Blocks.f_50292_);
            }
        }

        // Stepped crown on top, capped with a glass lens over a lit layer.
        for (int y = 60; y <= 66; y++) disk(0, y, 0, 10 + (y - 60) / 3, y < 63 ? INK : GREEN);
        for (int y = 67; y <= 78; y++) {
            // Radius grows from 12 at y = 67 to 17 at y = 77 and 78.
            int r = 12 + (y - 67) / 2;
            ring(0, y, 0, r, 3, y == 67 || y >= 77 ? INK : GREEN);
        }
        // Written after the rings, so it replaces the ring layer at 76.
        disk(0, 76, 0, 14, GREEN);
        disk(0, 77, 0, 12, GLASS);
        disk(0, 75, 0, 12, LIGHT);

        // Side buttresses that lean inward above y = 34.
        for (int side : new int[]{-1, 1}) for (int y = 7; y <= 47; y++) {
            // Above y = 34 the offset shrinks one per two layers, reaching 29 - 6 = 23 at y = 47.
            int x = side * (y < 34 ? 29 : 29 - (y - 34) / 2);
            box(x - 2, y, -3, x + 2, y, 3, INK);
            box(x - 1, y, 4, x + 1, y, 4, GREEN);
        }
        for (int side : new int[]{-1, 1}) {
            box(side * 29 - 4, 3, -6, side * 29 + 4, 6, 6, INK);
        }
        stair(0, 33, 5, 3, Direction.NORTH);
        // The last write in this method, so nothing here replaces it.
        put(0, 1, 30, OaMod.CORE.get());
    }

    /**
     * create() calls this first, so the platform replaces any overlap.
     */
    void landscape() {
        for (int y = -48; y < 0; y++) {
            // Radius grows from 82 at y = -48 to 127 at y = -1, since 47 * 46 / 48 truncates to
            // 45; y % 12 is 0 at -48, -36, -24 and -12.
            int r = 82 + (y + 48) * 46 / 48;
            ring(0, y, 8, r, 3, y % 12 == 0 ? INK : Blocks.f_50387_);
        }
        for (int side : new int[]{-1, 1}) for (int z : new int[]{-70, 20, 108}) {
            int x = side * 127;
            disk(x, -8, z, 19, INK);
            disk(x, -7, z, 17, Blocks.f_152544_);
            tree(x, -6, z, 8);
            tree(x + side * 8, -6, z + 7, 5);
            // Radius is 19 at y = -9, shrinking one per two layers to 5 at y = -36.
            for (int y = -36; y < -8; y++) ring(x, y, z, Math.max(3, 19 - ((-8 - y) / 2)), 2, Blocks.f_50334_);
        }
        for (int i = 0; i < 8; i++) {
            int side = i % 2 == 0 ? -1 : 1;
            // For i = 5: side 1, x = 197, z = -135 + 2 * 86 = 37 and h = 44.
            int x = side * (165 + (i % 3) * 16);
            int z = -135 + (i / 2) * 86;
            int h = 22 + (i % 3) * 11;
            for (int y = -65; y < h; y++) {
                // Half-width in x falls from 9 by one per 12 layers, clamped to 1.
                int r = Math.max(1, 9 - (y + 65) / 12);
                box(x - r, y, z - 4, x + r, y, z + 4, y % 19 == 0 ? INK : Blocks.f_50334_);
            }
            box(x, h, z, x, h + 2, z, LIGHT);
        }
    }

    static LinkedHashMap<BlockPos, BlockState> create() {
        CapitalPlan p = new CapitalPlan();
        p.landscape();
        // The INK layers under the WHITE surface reach a few blocks past its radius of 126.
        p.disk(0, -2, 8, 129, INK);
        p.disk(0, -1, 8, 128, INK);
        p.disk(0, 0, 8, 126, WHITE);
        p.ring(0, 0, 8, 121, 2, GREEN);
        // Squared distances from 125^2 to 127^2 give a raised rim one layer above the surface.
        p.ring(0, 1, 8, 127, 2, INK);

        p.box(-15, -2, 110, 15, 0, 180, INK);
        p.box(-12, 0, 108, 12, 0, 180, WHITE);
        p.box(-12, 1, 130, 12, 3, 139, Blocks.f_50016_);
        for (int x : new int[]{-9, 9}) { p.box(x, -1, 34, x, -1, 177, LIGHT); p.box(x, 0, 34, x, 0, 177, GLASS); }
        // Lamps on both sides at z = 49, 73, 97, 121, 145 and 169.
        for (int z = 49; z <= 177; z += 24) for (int x : new int[]{-14, 14}) p.lamp(x, 1, z);
        p.emblem(0, 0, 122, 10);
        p.emblem(0, 0, 165, 7);
        for (int x : new int[]{-38, 38}) for (int z : new int[]{49, 86, 114}) p.planter(x, z, 7);

        p.archive();
        p.quarters();
        p.training();
        p.garden();
        p.battery();

        // Cross terraces, and glazed walkways at height 20 with openings at their ends.
        for (int z : new int[]{34, 104}) {
            p.box(-117, 0, z - 3, 117, 0, z + 3, WHITE);
            p.box(-117, 0, z, 117, 0, z, GREEN);
        }
        p.box(-104, 20, 53, -20, 20, 59, WHITE);
        p.box(20, 20, 53, 64, 20, 59, WHITE);
        p.box(-104, 20, 50, -96, 20, 53, WHITE);
        for (int z : new int[]{53, 59}) {
            p.box(-104, 21, z, -20, 22, z, GLASS);
            p.box(20, 21, z, 64, 22, z, GLASS);
        }
        // Three-high openings at the walkway ends replace the glass rails.
        p.box(-25, 21, 59, -20, 23, 59, Blocks.f_50016_);
        p.box(20, 21, 59, 25, 23, 59, Blocks.f_50016_);
        p.box(-104, 21, 53, -96, 23, 53, Blocks.f_50016_);
        p.stair(-22, 80, 3, 21, Direction.NORTH);
        p.stair(22, 80, 3, 21, Direction.NORTH);

        // Arched gate: two pillars and a curved lit lintel.
        for (int x : new int[]{-31, 31}) {
            p.box(x, 1, 96, x, 37, 99, WHITE);
            p.box(x-2, 35, 94, x+2, 37, 101, INK);
        }
        for (int x = -31; x <= 31; x++) {
            // Integer division gives 46 at x = 0 and 36 at x = ±31, since 961 / 90 = 10.
            int h = 46 - x*x / 90;
            p.box(x, h, 96, x, h + 2, 99, WHITE);
            p.put(x, h, 95, LIGHT);
        }

        // Keep legacy blocks that lie inside the protected area.
        for (LegacyCapital.Piece old : LegacyCapital.plan())
            if (Capital.protectedAt(old.pos())) p.blocks.put(old.pos(), old.state());
        // Legacy positions were written to the map as given, without the Capital.Y offset,
        // replacing earlier blocks; the path and spires from here on can replace them in turn.
        p.box(-5, 0, -59, 5, 0, -27, WHITE);
        p.box(-1, 0, -59, 1, 0, -29, GREEN);
        p.spire(-34, -90, 82, 5);
        p.spire(34, -90, 82, 5);
        // The final write, so no earlier shape overrides this block.
        p.put(0, 1, 164, OaMod.ARRIVAL.get());
        return p.blocks;
    }
}
