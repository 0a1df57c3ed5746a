/*
 * Draws a fixed nine-by-nine heart one pixel at a time from a character grid, picking a color for
 * each character and skipping blanks. The half, flash and hardcore flags only change which cells
 * are drawn or which color they get.
 */
package dev.lanterns.machines.client;

import net.minecraft.client.gui.GuiGraphics;

/** Nine-by-nine pixel heart drawn with solid fills. */
public final class RingHeartArtwork {
    private static final String[] PIXELS = {
            ".........",
            "..##.##..",
            ".#hg#gg#.",
            ".#hgggg#.",
            ".#ggggg#.",
            "..#ggg#..",
            "...#g#...",
            "....#....",
            "........."};

    private RingHeartArtwork() {
    }

    public static void draw(GuiGraphics g, int x, int y, boolean half, boolean flash, boolean hardcore) {
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                char pixel = PIXELS[row].charAt(col);
                // Dots are never drawn. With half set, every non-outline cell from column 4
                // rightward is skipped, so row 2 keeps its '#' at column 7 but drops the 'g' at
                // column 5.
                if (pixel == '.' || half && col >= 4 && pixel != '#') {
                    continue;
                }
                int color = pixel == '#' ? 0xFF071A0C
                        : pixel == 'h' ? 0xFFB6FFC8
                        : flash ? 0xFF9AFFAC
                        : 0xFF32D45A;
                // Row 3 has 'g' at both columns 3 and 5, so hardcore recolors two fill pixels and
                // leaves the outline alone.
                if (hardcore && row == 3 && (col == 3 || col == 5)) {
                    color = 0xFF12512B;
                }
                g.m_280509_(x + col, y + row, x + col + 1, y + row + 1, color);
            }
        }
    }
}
