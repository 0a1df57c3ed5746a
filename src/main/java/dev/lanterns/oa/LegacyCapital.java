/*
 * Describes and builds in stages a floating capital around y 180. plan lists every block as a
 * Piece, a position offset from Y with a block's default state. tick places that cached list in
 * batches of 512 while advancing a cursor kept in OaRecord, and spawns four Guardians once the
 * list is done. The battery helper is shared by plan and restore, so restore refills battery
 * blocks that rupture clears. insideChamber and protectedAt test positions against the chamber
 * that plan builds around z -82.
 */
package dev.lanterns.oa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class LegacyCapital {
   /**
    * put adds this to every height, so a piece at h 1 lands at y 181, the height of BATTERY and
    * LANDING.
    */
   public static final int Y = 180;
   public static final BlockPos BATTERY = new BlockPos(0, 181, 0);
   public static final BlockPos LANDING = new BlockPos(0, 181, 164);
   /**
    * Built lazily by tick and kept in a static field; the saved cursor indexes into this list, so
    * plan's order must stay the same from one save to the next.
    */
   private static List<Piece> layout;

   private static void put(List<Piece> list, int x, int y, int z, Block block) {
      list.add(new Piece(new BlockPos(x, Y + y, z), block.m_49966_()));
   }

   static List<Piece> plan() {
      ArrayList<Piece> pieces = new ArrayList();

      for(int sx : new int[]{-54, 54}) {
         for(int sz : new int[]{-32, 64}) {
            // Four 7 by 7 supports hang 128 below the deck under the tower positions, x ±54 and z
            // -32 or 64.
            for(int h = -128; h < 0; ++h) {
               for(int x = -3; x <= 3; ++x) {
                  for(int z = -3; z <= 3; ++z) {
                     put(pieces, sx + x, h, sz + z, Blocks.f_50379_);
                  }
               }
            }
         }
      }

      for(int x = -88; x <= 88; ++x) {
         for(int z = -100; z <= 144; ++z) {
            // Deck cells lie within radius 88 of (0, 25), since 7744 is 88 squared, plus a strip
            // with |x| under 13 across the whole z range. Cells on a 16 grid line get one of two
            // blocks by floorMod(x + z, 8): (16, 0) gets f_50386_ and (16, 4) gets f_50379_.
            if (!(x * x + Math.pow(z - 25, 2.0D) >= 7744.0D) || Math.abs(x) < 13) {
               put(pieces, x, 0, z, x % 16 != 0 && z % 16 != 0 ? Blocks.f_50472_ : (Math.floorMod(x + z, 8) == 0 ? Blocks.f_50386_ : Blocks.f_50379_));
            }
         }
      }

      // Walkway from the deck edge out to z 178, past the landing at z 164.
      for(int x = -14; x <= 14; ++x) {
         for(int z = 145; z <= 178; ++z) {
            put(pieces, x, 0, z, Blocks.f_50472_);
         }
      }

      for(int sx : new int[]{-54, 54}) {
         for(int sz : new int[]{-32, 64}) {
            for(int h = 1; h < 46; ++h) {
               for(int x = -5; x <= 5; ++x) {
                  for(int z = -5; z <= 5; ++z) {
                     // Tower walls are only the hollow 11 by 11 shell, with every 9th layer in
                     // f_50386_.
                     if (Math.abs(x) == 5 || Math.abs(z) == 5) {
                        put(pieces, sx + x, h, sz + z, h % 9 == 0 ? Blocks.f_50386_ : Blocks.f_50283_);
                     }
                  }
               }
            }

            for(int h = 46; h < 58; ++h) {
               for(int x = -3; x <= 3; ++x) {
                  for(int z = -3; z <= 3; ++z) {
                     // The roof tapers: the allowed |x|+|z| is 5 at h 46 and 47 and drops by one
                     // every two layers, reaching 0 at h 56 and 57; the ±3 loop clips the widest
                     // layers.
                     if (Math.abs(x) + Math.abs(z) <= Math.max(0, 5 - (h - 46) / 2)) {
                        put(pieces, sx + x, h, sz + z, Blocks.f_50379_);
                     }
                  }
               }
            }
         }
      }

      for(int z : new int[]{-15, 100}) {
         for(int x = -28; x <= 28; ++x) {
            // Arches over z -15 and 100: integer division gives height 30 at x 0 and 30 - 784/48 =
            // 14 at x ±28, where legs fill h 1 up to 13.
            int y = 30 - x * x / 48;

            for(int t = 0; t < 3; ++t) {
               put(pieces, x, y + t, z, Blocks.f_50472_);
            }

            if (Math.abs(x) == 28) {
               for(int h = 1; h < y; ++h) {
                  put(pieces, x, h, z, Blocks.f_50283_);
               }
            }
         }
      }

      battery(pieces);

      for(int x = -22; x <= 22; ++x) {
         for(int z = -104; z <= -60; ++z) {
            // The chamber is a circle of radius 22 centred on z -82. The emblem is a ring at
            // squared distance 25 to 40 from (0, -80), plus bars at z -88 and -72.
            double radius = Math.sqrt(x * x + (z + 82) * (z + 82));
            if (!(radius > 22.0D)) {
               int emblemDistSq = x * x + (z + 80) * (z + 80);
               boolean logo = emblemDistSq >= 25 && emblemDistSq <= 40 || Math.abs(x) <= 7 && Math.abs(z + 80) == 8;
               put(pieces, x, 0, z, logo ? Blocks.f_50268_ : Blocks.f_50472_);
               // The ceiling height falls from 23 at the centre to 16 at the rim.
               int ceiling = 16 + (int)(7.0D * (1.0D - radius / 22.0D));

               for(int h = 1; h <= ceiling; ++h) {
                  // The wall is the ring at radius 21 to 22 up to each column's ceiling. Where z
                  // is -64 or more it leaves a doorway with |x| under 4 and h under 7, and layer 9
                  // uses f_50386_.
                  if (h == ceiling || radius >= 21.0D && (z < -64 || Math.abs(x) >= 4 || h >= 7)) {
                     put(pieces, x, h, z, h == 9 ? Blocks.f_50386_ : Blocks.f_152497_);
                  }
               }
            }
         }
      }

      for(int i = 0; i < 4; ++i) {
         int x = guardianX(i);
         int z = guardianZ(i);

         for(int dx = -2; dx <= 2; ++dx) {
            for(int dz = -2; dz <= 2; ++dz) {
               // 5 by 5 pedestals under each guardian spawn point.
               put(pieces, x + dx, 1, z + dz, Blocks.f_50379_);
            }
         }
      }

      put(pieces, 0, 1, -65, OaMod.ARRIVAL.get());

      for(int i = 0; i < 8; ++i) {
         // Eight outlying platforms at h -8: i 0 gives (-130, -140), i 1 gives (148, -140) and i 2
         // gives (-166, -55), alternating sides and moving 85 along z every two.
         int sx = (i % 2 == 0 ? -1 : 1) * (130 + i * 18);
         int sz = i / 2 * 85 - 140;

         for(int x = -7; x <= 7; ++x) {
            for(int z = -7; z <= 7; ++z) {
               put(pieces, sx + x, -8, sz + z, Blocks.f_50379_);
            }
         }

         for(int h = -7; h < 5; ++h) {
            for(int x : new int[]{-6, 6}) {
               for(int z : new int[]{-6, 6}) {
                  // Even platforms get all four corner posts at full height; odd ones keep every
                  // post below h 0 and only the negative-x posts from there up.
                  if (i % 2 == 0 || h < 0 || x < 0) {
                     put(pieces, sx + x, h, sz + z, Blocks.f_50283_);
                  }
               }
            }
         }
      }

      put(pieces, 0, 1, 14, OaMod.CORE.get());
      put(pieces, 0, 1, 164, OaMod.ARRIVAL.get());
      // later pieces replace earlier ones at the same position
      LinkedHashMap<BlockPos, Piece> unique = new LinkedHashMap();

      for(Piece p : pieces) {
         unique.put(p.pos, p);
      }

      // LinkedHashMap keeps a key's first insertion position when its value is replaced, so build
      // order follows where a position first appeared while its block is the last one listed.
      return new ArrayList(unique.values());
   }

   private static void battery(List<Piece> pieces) {
      for(int h = 1; h < 36; ++h) {
         for(int x = -12; x <= 12; ++x) {
            for(int z = -12; z <= 12; ++z) {
               double r = Math.sqrt(x * x + z * z);
               // A ring one block thick: radius 9 to 10 for h 5 to 30, and radius 11 to 12 for the
               // layers below and above.
               int radius = h >= 5 && h <= 30 ? 10 : 12;
               if (!(r < radius - 1) && !(r > radius)) {
                  put(pieces, x, h, z, h >= 5 && h <= 30 ? (Math.floorMod(x + z, 5) == 0 ? Blocks.f_50386_ : Blocks.f_50205_) : Blocks.f_50379_);
               }
            }
         }
      }

      for(int h = 8; h < 29; ++h) {
         for(int x = -3; x <= 3; ++x) {
            for(int z = -3; z <= 3; ++z) {
               // A 7 by 7 inner column from h 8 to 28, with every 4th layer in f_50386_.
               put(pieces, x, h, z, h % 4 == 0 ? Blocks.f_50386_ : Blocks.f_50268_);
            }
         }
      }

      for(int x = -10; x <= 10; ++x) {
         // Arch across x: height 43 at x 0 and 43 - 100/20 = 38 at x ±10.
         int h = 43 - x * x / 20;

         for(int t = 0; t < 3; ++t) {
            put(pieces, x, h + t, 0, Blocks.f_50379_);
         }
      }

   }

   public static void tick(ServerLevel level, OaRecord record) {
      if (!record.capitalReady) {
         if (layout == null) {
            layout = plan();
         }

         // places up to 512 pieces per tick, resuming from the saved cursor
         int end = Math.min(layout.size(), record.buildCursor + 512);

         while(record.buildCursor < end) {
            Piece p = layout.get(record.buildCursor);
            if (level.m_46859_(p.pos)) {
               level.m_7731_(p.pos, p.state, 2);
            }

            ++record.buildCursor;
         }

         // The guardians spawn once, with variants 0 to 3, at y 182.4 above the pedestal blocks
         // placed at y 181.
         if (record.buildCursor == layout.size()) {
            record.capitalReady = true;

            for(int i = 0; i < 4; ++i) {
               GuardianEntity g = OaMod.GUARDIAN.get().m_20615_(level);
               g.variant(i);
               g.m_6034_(guardianX(i), 182.4D, guardianZ(i));
               level.m_7967_(g);
            }
         }

         // The record is flagged after every batch so that the advanced cursor goes out with it
         // when it is saved.
         record.m_77762_();
      }
   }

   public static int guardianX(int i) {
      // Valid indices are 0 to 3, and any other throws; the points sit on both sides of x 0 toward
      // the far side of the chamber centred at z -82.
      return new int[]{-12, -5, 5, 12}[i];
   }

   public static int guardianZ(int i) {
      return new int[]{-87, -95, -95, -87}[i];
   }

   public static boolean insideChamber(BlockPos p) {
      // Inside means within radius 20 of (0, -82), since 400 is 20 squared, and y from 181 up to
      // 202.
      return p.m_123341_() * p.m_123341_() + (p.m_123343_() + 82) * (p.m_123343_() + 82) < 400 && p.m_123342_() >= 181 && p.m_123342_() < 203;
   }

   public static boolean protectedAt(BlockPos p) {
      // A box a little larger than the radius-22 chamber circle, spanning y 178 to 206.
      return p.m_123341_() >= -23 && p.m_123341_() <= 23 && p.m_123343_() >= -106 && p.m_123343_() <= -58 && p.m_123342_() >= 178 && p.m_123342_() <= 206;
   }

   public static void rupture(ServerLevel level) {
      for(int y = 186; y < 211; ++y) {
         for(int x = -11; x <= 11; ++x) {
            for(int z = -11; z <= 11; ++z) {
               BlockPos p = new BlockPos(x, y, z);
               // In the column from y 186 to 210, which is h 6 to 30, this removes the two battery
               // blocks wherever x + z + y is divisible by 4.
               if ((x + z + y) % 4 == 0 && (level.m_8055_(p).m_60713_(Blocks.f_50205_) || level.m_8055_(p).m_60713_(Blocks.f_50268_))) {
                  level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
               }
            }
         }
      }

   }

   public static void restore(ServerLevel level) {
      ArrayList<Piece> pieces = new ArrayList();
      // Rebuilds only the battery pieces and, as tick does, places each one only where the level
      // check at its position passes.
      battery(pieces);

      for(Piece p : pieces) {
         if (level.m_46859_(p.pos)) {
            level.m_7731_(p.pos, p.state, 2);
         }
      }

   }

   static record Piece(BlockPos pos, BlockState state) {
   }
}
