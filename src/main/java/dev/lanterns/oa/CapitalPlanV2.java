/*
 * Builds a fixed block layout in memory and returns it as a position-to-state map. create() runs
 * the district methods (landscape, archive, quarters, training, garden, battery) plus the central
 * plaza, causeway and bridges, all through the shared put/state primitives. Shapes are composed
 * from boxes, disks and rings. Call order matters because a later write to the same position
 * replaces an earlier one. Positions are relative heights over Capital.Y, except legacy pieces
 * copied in as-is.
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

final class CapitalPlanV2 {
  /**
   * LinkedHashMap keeps each position at its first insertion slot while a later put replaces the
   * state, so later helper calls override earlier ones without reordering the map.
   */
  final LinkedHashMap<BlockPos, BlockState> blocks = new LinkedHashMap<>();
  static final Block WHITE = Blocks.f_50472_;
  static final Block INK = Blocks.f_50379_;
  static final Block GREEN = Blocks.f_50503_;
  static final Block LIGHT = Blocks.f_50386_;
  static final Block GLASS = Blocks.f_50205_;

  void put(int x, int y, int z, Block b) {
    state(x, y, z, b.m_49966_());
  }

  /**
   * Every helper ends here, and the Capital.Y offset is added only at this point, so y=0 in the
   * plan means Capital.Y in the world.
   */
  void state(int x, int y, int z, BlockState b) {
    blocks.put(new BlockPos(x, Capital.Y + y, z), b);
  }

  /**
   * Bounds are inclusive on both ends, and a range with a max below its min places nothing.
   */
  void box(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
    for (int x = x0; x <= x1; x++) {
      for (int y = y0; y <= y1; y++) {
        for (int z = z0; z <= z1; z++) put(x, y, z, b);
      }
    }
  }

  /**
   * Filled circle by squared distance, for example r=2 gives 13 cells (5 + 3 + 3 + 1 + 1).
   */
  void disk(int cx, int y, int cz, int r, Block b) {
    for (int x = -r; x <= r; x++) {
      for (int z = -r; z <= r; z++) {
        if (x * x + z * z <= r * r) put(cx + x, y, cz + z, b);
      }
    }
  }

  /**
   * Annulus between (r-width)² and r² in squared distance, for example r=12, width=2 keeps cells
   * with x²+z² from 100 to 144.
   */
  void ring(int cx, int y, int cz, int r, int width, Block b) {
    for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
      if (x * x + z * z <= r * r && x * x + z * z >= (r - width) * (r - width)) {
        put(cx + x, y, cz + z, b);
      }
    }
  }

  /**
   * Ring of radius r with two bars r+2 to r+3 beyond the ring on the -z and +z sides, each
   * spanning the full 2r+1 width along x.
   */
  void emblem(int cx, int y, int cz, int r) {
    ring(cx, y, cz, r, 2, LIGHT);
    box(cx - r, y, cz - r - 3, cx + r, y, cz - r - 2, LIGHT);
    box(cx - r, y, cz + r + 2, cx + r, y, cz + r + 3, LIGHT);
  }

  /**
   * Step i sits i blocks out along the facing, and the perpendicular axis spans -width..width. For
   * NORTH at (x, z), step i is at z - i with y = i, so a height of 21 climbs to y=20.
   */
  void stair(int x, int z, int width, int height, Direction face) {
    for (int i = 0; i < height; i++) for (int w = -width; w <= width; w++) {
      int px = x + (face.m_122434_() == Direction.Axis.Z ? w : i * face.m_122429_());
      int pz = z + (face.m_122434_() == Direction.Axis.X ? w : i * face.m_122431_());
      // Fills the column under each step down to y=0, and for i=0 the range 0..-1 is empty, so the
      // first step has no fill.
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
   * Trunk runs from y to y+h inclusive, and the four leaf layers start at y+h-1, so leaves
   * overwrite the top two trunk blocks.
   */
  void tree(int x, int y, int z, int h) {
    box(x, y, z, x, y + h, z, Blocks.f_50006_);
    for (int k = 0; k < 4; k++) {
      for (int dx = -4 + k / 2; dx <= 4 - k / 2; dx++) {
        for (int dz = -4 + k / 2; dz <= 4 - k / 2; dz++) {
          // k/2 is 0,0,1,1, so the first two layers reach ±4 with radius² 25 and the upper two
          // reach ±3 with radius² 16.
          if (dx * dx + dz * dz <= (5 - k / 2) * (5 - k / 2)) {
            state(x + dx, y + h - 1 + k, z + dz,
                Blocks.f_152470_.m_49966_().m_61124_(LeavesBlock.f_54419_, true));
          }
        }
      }
    }
  }

  void bench(int x, int z) {
    box(x - 2, 1, z, x + 2, 1, z, Blocks.f_50650_);
    box(x - 2, 2, z + 1, x + 2, 2, z + 1, INK);
  }

  void planter(int x, int z, int r) {
    disk(x, 1, z, r, INK);
    disk(x, 2, z, r - 1, Blocks.f_152544_);
    tree(x, 3, z, 5);
  }

  /**
   * Builds a slab from y=-2 to 0, a white floor inset by one, and an interior cleared from 1 to
   * h-1. Walls on the rectangle edge run up to h-1, with a one-block overhanging roof at h and an
   * accent cap at h+1 that has a glass inset three blocks in.
   */
  void room(int cx, int cz, int rx, int rz, int h, Block accent) {
    box(cx - rx, -2, cz - rz, cx + rx, 0, cz + rz, INK);
    box(cx - rx + 1, 0, cz - rz + 1, cx + rx - 1, 0, cz + rz - 1, WHITE);
    box(cx - rx + 1, 1, cz - rz + 1, cx + rx - 1, h - 1, cz + rz - 1, Blocks.f_50016_);
    for (int y = 1; y < h; y++) for (int x = -rx; x <= rx; x++) for (int z = -rz; z <= rz; z++) {
      if (Math.abs(x) == rx || Math.abs(z) == rz) {
        // Opening on the +z wall only, 7 wide (|x|≤3) and 6 tall (y=1..6).
        boolean door = Math.abs(x) <= 3 && z == rz && y < 7;
        // Between y=3 and h-3 the wall alternates by diagonal stripe, where floorMod(x+z, 8) < 3
        // gives WHITE in 3 of every 8 cells. Rows outside that band use the accent block.
        Block b = door ? Blocks.f_50016_ : (y >= 3 && y <= h - 3 ? (Math.floorMod(x + z, 8) < 3 ? WHITE : Blocks.f_50209_) : accent);
        put(cx + x, y, cz + z, b);
      }
    }
    box(cx - rx - 1, h, cz - rz - 1, cx + rx + 1, h, cz + rz + 1, WHITE);
    box(cx - rx, h + 1, cz - rz, cx + rx, h + 1, cz + rz, accent);
    box(cx - rx + 3, h + 1, cz - rz + 3, cx + rx - 3, h + 1, cz + rz - 3, GLASS);
    // Lights at h-1 every 8 blocks along x on both z walls, starting at -rx.
    for (int x = -rx; x <= rx; x += 8) {
      put(cx + x, h - 1, cz + rz, LIGHT);
      put(cx + x, h - 1, cz - rz, LIGHT);
    }
  }

  /**
   * Hollow tower on a base disk of radius r+4. Each level is a 2-wide ring, INK every 15th level,
   * with four cardinal blocks that are LIGHT every 7th level.
   */
  void spire(int x, int z, int height, int r) {
    disk(x, 0, z, r + 4, INK);
    for (int y = 1; y < height; y++) {
      // Radius tapers only in the top 15 levels, for example height 67, r=5: y=53 gives 5, y=66
      // gives 5-3, floored at 2.
      int radius = Math.max(2, r - (y > height - 15 ? (y - height + 15) / 4 : 0));
      ring(x, y, z, radius, 2, y % 15 == 0 ? INK : WHITE);
      for (int s : new int[] {-1, 1}) {
        put(x + s*radius, y, z, y % 7 == 0 ? LIGHT : GLASS);
        put(x, y, z + s*radius, y % 7 == 0 ? LIGHT : GLASS);
      }
    }
    disk(x, height, z, 2, LIGHT);
    box(x, height + 1, z, x, height + 7, z, GREEN);
  }

  void archive() {
    room(-82, 21, 22, 29, 20, INK);
    for (int x : new int[] {-99, -89, -79, -69}) for (int z = -1; z <= 28; z += 10) {
      box(x, 1, z, x + 2, 4, z + 5, Blocks.f_50078_);
      box(x, 5, z, x + 2, 5, z + 5, Blocks.f_50413_);
    }
    for (int x = -97; x <= -65; x += 8) {
      put(x, 1, 43, Blocks.f_50624_);
      put(x, 2, 47, LIGHT);
    }
    emblem(-82, 0, 37, 5);

    // Stair from z=43 north rises to y=20 at z=23 and meets the deck box spanning z 15..23.
    stair(-111, 43, 2, 21, Direction.NORTH);
    box(-112, 20, 15, -104, 20, 23, WHITE);
    // Tower rings start at y=22 above the room's accent cap at h+1=21, and the last four layers
    // switch to INK.
    for (int y = 22; y <= 39; y++) ring(-82, y, 21, 12, 2, y < 36 ? Blocks.f_50209_ : INK);
    disk(-82, 40, 21, 12, WHITE);
    ring(-82, 41, 21, 9, 2, LIGHT);
    box(-85, 22, 31, -79, 28, 34, Blocks.f_50016_);
    box(-86, 21, 33, -78, 21, 48, WHITE);
    box(-90, 22, 18, -74, 22, 24, INK);
    put(-82, 23, 21, Blocks.f_50621_);
    spire(-108, -9, 67, 5);
    spire(-56, -9, 53, 4);
  }

  void quarters() {
    room(87, 69, 23, 25, 15, GREEN);
    for (int side : new int[] {-1, 1}) {
      for (int z = 51; z <= 79; z += 14) {
        int x = 87 + side * 15;
        box(x - 5, 1, z - 5, x + 5, 7, z - 5, WHITE);
        box(x - 4, 1, z - 3, x - 2, 1, z + 2, Blocks.f_50107_);
        box(x - 4, 2, z + 2, x - 2, 2, z + 2, Blocks.f_50041_);
        put(x + 3, 1, z - 2, Blocks.f_50618_);
        put(x + 3, 2, z - 2, LIGHT);
        put(x + 2, 1, z + 2, Blocks.f_50621_);
      }
    }
    box(82, 1, 46, 92, 1, 88, Blocks.f_50349_);
    stair(115, 91, 2, 16, Direction.NORTH);
    box(110, 15, 72, 117, 15, 78, WHITE);
    for (int x : new int[] {74, 100}) {
      disk(x, 17, 67, 5, Blocks.f_152544_);
      tree(x, 18, 67, 5);
    }
    spire(62, 43, 47, 4);
    spire(114, 43, 72, 5);
  }

  void training() {
    disk(83, 0, -30, 27, INK);
    disk(83, 1, -30, 24, WHITE);
    ring(83, 1, -30, 18, 2, GREEN);
    emblem(83, 1, -30, 7);
    for (int x : new int[] {61, 105}) for (int z = -43; z <= -18; z += 5) {
      box(x, 2, z, x, 5, z, INK);
      put(x, 4, z + 1, Blocks.f_50716_);
    }
    for (int i = 0; i < 4; i++) box(61, 1 + i, -56 - i, 105, 1 + i, -56 - i, WHITE);
    for (int x : new int[] {56, 110}) {
      box(x, 1, -54, x, 22, -54, WHITE);
      box(x, 22, -54, x, 22, -7, INK);
    }
    stair(79, 0, 4, 2, Direction.NORTH);
  }

  void garden() {
    disk(-77, 0, -63, 30, INK);
    disk(-77, 1, -63, 28, Blocks.f_152544_);
    for (int x = -106; x <= -48; x++) for (int z = -90; z <= -36; z++) {
      if (Math.abs(x + 77) < 3 || Math.abs(z + 63) < 3) put(x, 1, z, WHITE);
    }
    for (int x : new int[] {-93, -61}) for (int z : new int[] {-79, -47}) {
      tree(x, 2, z, 7);
      lamp(x + 5, 2, z);
    }
    for (int x = -94; x <= -60; x += 8) {
      box(x, 2, -86, x + 2, 6, -86, INK);
      put(x + 1, 5, -85, LIGHT);
    }
    disk(-77, 2, -63, 7, WHITE);
    disk(-77, 3, -63, 5, GLASS);
    box(-78, 4, -64, -76, 10, -62, LIGHT);
    for (int x : new int[] {-96, -58}) bench(x, -62);
  }

  void battery() {
    disk(0, 0, 0, 28, INK);
    disk(0, 1, 0, 25, WHITE);
    ring(0, 2, 0, 23, 2, LIGHT);
    // Outer shell uses radius 15 GLASS from y=9 to 47, and INK radius 18 elsewhere, with four 2x2
    // white columns at ±11 on every level.
    for (int y = 3; y <= 56; y++) {
      int r = y >= 9 && y <= 47 ? 15 : 18;
      ring(0, y, 0, r, 2, y >= 9 && y <= 47 ? GLASS : INK);
      // Adds a LIGHT band one block wider at the two layers where the glass section starts and
      // nears its end.
      if (y == 9 || y == 46) ring(0, y, 0, r + 1, 2, LIGHT);
      for (int x : new int[] {-11, 11}) for (int z : new int[] {-11, 11}) box(x, y, z, x + 1, y, z + 1, WHITE);
    }
    disk(0, 57, 0, 18, WHITE);
    disk(0, 58, 0, 14, GREEN);
    for (int y = 10; y < 46; y++) disk(0, y, 0, 5, y % 6 == 0 ? LIGHT : Blocks.f_50268_);
    for (int x = -20; x <= 20; x++) {
      // Parabolic arch, for example x=0 gives y=74 and x=±20 gives 74-10=64, where the INK posts
      // at ±17..20 rise from 52 to 66 to meet it.
      int y = 74 - (x * x) / 40;
      box(x, y, -2, x, y + 3, 2, INK);
      put(x, y + 1, -3, LIGHT);
    }
    box(-20, 52, -2, -17, 66, 2, INK);
    box(17, 52, -2, 20, 66, 2, INK);
    stair(0, 33, 5, 3, Direction.NORTH);
    put(0, 1, 30, OaMod.CORE.get());
  }

  void landscape() {
    for (int y = -48; y < 0; y++) {
      // Radius grows from 82 at y=-48 to 82 + 47*46/48 = 127 at y=-1 under the rim.
      int r = 82 + (y + 48) * 46 / 48;
      ring(0, y, 8, r, 3, y % 12 == 0 ? INK : Blocks.f_50387_);
    }
    for (int side : new int[] {-1, 1}) {
      for (int z : new int[] {-70, 20, 108}) {
        int x = side * 127;
        disk(x, -8, z, 19, INK);
        disk(x, -7, z, 17, Blocks.f_152544_);
        tree(x, -6, z, 8);
        tree(x + side * 8, -6, z + 7, 5);
        for (int y = -36; y < -8; y++) {
          // Cone under each island, with radius 19 at y=-9 shrinking by one every two levels to 5
          // at y=-36 (floor of 3 is not reached).
          ring(x, y, z, Math.max(3, 19 - (-8 - y) / 2), 2, Blocks.f_50334_);
        }
      }
    }
    for (int i = 0; i < 8; i++) {
      int side = i % 2 == 0 ? -1 : 1;
      // Even i go to -x and odd i go to +x. i%3 shifts x by 0/16/32 and height by 0/11/22, and i/2
      // steps z through -135, -49, 37, 123.
      int x = side * (165 + (i % 3) * 16);
      int z = -135 + (i / 2) * 86;
      int h = 22 + (i % 3) * 11;
      for (int y = -65; y < h; y++) {
        // Width starts at ±9 at y=-65 and loses one every 12 levels, down to a floor of 1.
        int r = Math.max(1, 9 - (y + 65) / 12);
        box(x - r, y, z - 4, x + r, y, z + 4, y % 19 == 0 ? INK : Blocks.f_50334_);
      }
      box(x, h, z, x, h + 2, z, LIGHT);
    }
  }

  /**
   * Landscape goes first so the plaza disks at y=-2..0 overwrite the top of its outer ring.
   * Districts come next, then bridges, legacy pieces and final overrides.
   */
  static LinkedHashMap<BlockPos, BlockState> create() {
    CapitalPlanV2 plan = new CapitalPlanV2();
    plan.landscape();
    plan.disk(0, -2, 8, 129, INK);
    plan.disk(0, -1, 8, 128, INK);
    plan.disk(0, 0, 8, 126, WHITE);
    plan.ring(0, 0, 8, 121, 2, GREEN);
    plan.ring(0, 1, 8, 127, 2, INK);

    plan.box(-15, -2, 110, 15, 0, 180, INK);
    plan.box(-12, 0, 108, 12, 0, 180, WHITE);
    plan.box(-12, 1, 130, 12, 3, 139, Blocks.f_50016_);
    for (int x : new int[] {-9, 9}) {
      plan.box(x, -1, 34, x, -1, 177, LIGHT);
      plan.box(x, 0, 34, x, 0, 177, GLASS);
    }
    for (int z = 49; z <= 177; z += 24) for (int x : new int[] {-14, 14}) plan.lamp(x, 1, z);
    plan.emblem(0, 0, 122, 10);
    plan.emblem(0, 0, 165, 7);
    for (int x : new int[] {-38, 38}) for (int z : new int[] {49, 86, 114}) plan.planter(x, z, 7);

    plan.archive();
    plan.quarters();
    plan.training();
    plan.garden();
    plan.battery();

    for (int z : new int[] {34, 104}) {
      plan.box(-117, 0, z - 3, 117, 0, z + 3, WHITE);
      plan.box(-117, 0, z, 117, 0, z, GREEN);
    }
    plan.box(-104, 20, 53, -20, 20, 59, WHITE);
    plan.box(20, 20, 53, 64, 20, 59, WHITE);
    plan.box(-104, 20, 50, -96, 20, 53, WHITE);
    for (int z : new int[] {53, 59}) {
      plan.box(-104, 21, z, -20, 22, z, GLASS);
      plan.box(20, 21, z, 64, 22, z, GLASS);
    }
    plan.box(-25, 21, 59, -20, 23, 59, Blocks.f_50016_);
    plan.box(20, 21, 59, 25, 23, 59, Blocks.f_50016_);
    plan.box(-104, 21, 53, -96, 23, 53, Blocks.f_50016_);
    // These stairs climb from z=80 north to y=20 at z=60 and reach the walkways at z 53..59.
    plan.stair(-22, 80, 3, 21, Direction.NORTH);
    plan.stair(22, 80, 3, 21, Direction.NORTH);

    for (int x : new int[] {-31, 31}) {
      plan.box(x, 1, 96, x, 37, 99, WHITE);
      plan.box(x - 2, 35, 94, x + 2, 37, 101, INK);
    }
    for (int x = -31; x <= 31; x++) {
      // Bridge crest is 46 at x=0 and drops to 46-10=36 at x=±31, the top of the pillars at y=37.
      int h = 46 - (x * x) / 90;
      plan.box(x, h, 96, x, h + 2, 99, WHITE);
      plan.put(x, h, 95, LIGHT);
    }
    // Legacy pieces are copied with their own positions, with no Capital.Y offset, and only where
    // Capital.protectedAt holds. Being late, they overwrite anything placed earlier at those
    // positions.
    for (LegacyCapital.Piece old : LegacyCapital.plan()) {
      if (Capital.protectedAt(old.pos())) plan.blocks.put(old.pos(), old.state());
    }
    // Placed after the legacy copy, so this path and the following spires and marker win over
    // legacy pieces.
    plan.box(-5, 0, -59, 5, 0, -27, WHITE);
    plan.box(-1, 0, -59, 1, 0, -29, GREEN);
    plan.spire(-34, -90, 82, 5);
    plan.spire(34, -90, 82, 5);
    plan.put(0, 1, 164, OaMod.ARRIVAL.get());
    return plan.blocks;
  }
}
