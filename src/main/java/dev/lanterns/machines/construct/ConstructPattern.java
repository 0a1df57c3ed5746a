/*
 * Holds an immutable, validated snapshot of green construct blocks inside a box of at most 64
 * blocks per axis, with positions local to the box corner. The compact constructor checks bounds,
 * duplicates and eligibility, and rewrites each state to its dry green definition through
 * ConstructPalette. Direct construction, named and load therefore all end with the same canonical
 * cells. place turns the cells and centres them on an anchor for building, while save and load
 * round-trip the pattern through NBT using a state palette and packed positions.
 */
package dev.lanterns.machines.construct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

public record ConstructPattern(
        UUID id, String name, int width, int height, int depth, List<Cell> cells) {
    public static final int MAX_AXIS = 64;
    public static final int MAX_BLOCKS = 4096;
    public static final int MAX_NAME = 32;

    public record Cell(BlockPos pos, BlockState state) {}

    public ConstructPattern {
        Objects.requireNonNull(id);
        // Rejects blank names, names over 32 characters and any ISO control character such as a
        // newline.
        if (name == null || name.isBlank() || name.length() > MAX_NAME
                || name.chars().anyMatch(Character::isISOControl))
            throw new IllegalArgumentException("Use a name with 1–32 characters");
        if (width < 1 || height < 1 || depth < 1
                || width > MAX_AXIS || height > MAX_AXIS || depth > MAX_AXIS)
            throw new IllegalArgumentException("Maximum selection size is 64 blocks per axis");
        if (cells.isEmpty() || cells.size() > MAX_BLOCKS)
            throw new IllegalArgumentException("Select 1–4096 green construct blocks");
        // HashSet.add returns false on a repeated position, which makes the check below throw for
        // duplicates.
        var positions = new HashSet<BlockPos>();
        var checked = new ArrayList<Cell>(cells.size());
        for (Cell cell : cells) {
            BlockPos position = cell.pos();
            if (position.m_123341_() < 0 || position.m_123342_() < 0
                    || position.m_123343_() < 0 || position.m_123341_() >= width
                    || position.m_123342_() >= height || position.m_123343_() >= depth
                    || !positions.add(position))
                throw new IllegalArgumentException("Invalid or duplicate construct position");
            if (!ConstructPalette.eligible(cell.state()))
                throw new IllegalArgumentException("Only green construct blocks can be saved");
            // Temporary states become their green definition and lose waterlogging, so cells
            // differing only in those collapse to one palette state when saved.
            checked.add(new Cell(position.m_7949_(),
                    ConstructPalette.dry(ConstructPalette.original(cell.state()))));
        }
        // Stores an unmodifiable copy, so later changes to the caller's list do not reach the
        // pattern.
        cells = List.copyOf(checked);
    }

    public int count() { return cells.size(); }
    /**
     * Grows by 0.01 per cell with a floor of 1.0: 50 cells give 1.0, and 4096 cells give 40.96.
     */
    public double upkeep() { return Math.max(1.0D, count() * 0.01D); }
    /**
     * Goes through the constructor again; the cells are already canonical, so they pass the checks
     * and only the id and name change.
     */
    public ConstructPattern named(UUID newId, String newName) {
        return new ConstructPattern(newId, newName, width, height, depth, cells);
    }
    public List<Cell> place(BlockPos anchor, int turns) {
        if (turns < 0 || turns > 3) throw new IllegalArgumentException("Invalid rotation");
        // Odd turns swap the footprint, so a pattern 4 wide and 2 deep covers 2 by 4 after one
        // turn.
        int outputWidth = turns % 2 == 0 ? width : depth;
        int outputDepth = turns % 2 == 0 ? depth : width;
        // Relies on the enum order none, clockwise 90, clockwise 180, counterclockwise 90,
        // matching the formulas below so that block facings turn with their positions.
        Rotation rotation = Rotation.values()[turns];
        var result = new ArrayList<Cell>(count());
        for (Cell cell : cells) {
            int localX = cell.pos().m_123341_();
            int localZ = cell.pos().m_123343_();
            int rotatedX = localX;
            int rotatedZ = localZ;
            if (turns == 1) {
                // With width 4 and depth 2, cell x 3 z 1 at one turn gives rotatedX 0 and rotatedZ
                // 3; subtracting the halves 1 and 2 then places it at anchor plus (-1, y, 1).
                rotatedX = depth - 1 - localZ;
                rotatedZ = localX;
            } else if (turns == 2) {
                rotatedX = width - 1 - localX;
                rotatedZ = depth - 1 - localZ;
            } else if (turns == 3) {
                rotatedX = localZ;
                rotatedZ = width - 1 - localX;
            }
            // Integer halving centres the footprint on the anchor horizontally, with the anchor
            // just past the middle on even sizes; y gets no offset, so the bottom layer sits at
            // the anchor's height.
            result.add(new Cell(
                    anchor.m_7918_(rotatedX - outputWidth / 2, cell.pos().m_123342_(),
                            rotatedZ - outputDepth / 2),
                    cell.state().m_60717_(rotation)));
        }
        return result;
    }
    public CompoundTag save() {
        var tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Name", name);
        tag.m_128405_("Width", width);
        tag.m_128405_("Height", height);
        tag.m_128405_("Depth", depth);
        var palette = new LinkedHashMap<BlockState, Integer>();
        var states = new ListTag();
        var blocks = new int[count() * 2];
        int write = 0;
        for (Cell cell : cells) {
            // Inside computeIfAbsent the new state is not yet in the map, so palette.size() hands
            // out 0, 1, 2 in first-appearance order, matching each state's index in states.
            int id = palette.computeIfAbsent(cell.state(), state -> {
                states.add(NbtUtils.m_129202_(state));
                return palette.size();
            });
            var pos = cell.pos();
            // Each axis is below 64 and fits 6 bits, e.g. (3, 5, 2) packs to 3 + 320 + 8192 =
            // 8515.
            blocks[write++] = pos.m_123341_() | (pos.m_123342_() << 6) | (pos.m_123343_() << 12);
            blocks[write++] = id;
        }
        tag.m_128365_("Palette", states);
        tag.m_128385_("Blocks", blocks);
        return tag;
    }
    public static ConstructPattern load(CompoundTag tag) {
        int[] encoded = tag.m_128465_("Blocks");
        // 10 is the compound tag type id
        var paletteTag = tag.m_128437_("Palette", 10);
        // Before any parsing, rejects empty data, more than 4096 cells, an odd count (each cell is
        // a packed position plus a palette id), and an empty or oversized palette.
        if (encoded.length == 0 || encoded.length > MAX_BLOCKS * 2 || (encoded.length & 1) != 0
                || paletteTag.isEmpty() || paletteTag.size() > MAX_BLOCKS)
            throw new IllegalArgumentException("Invalid construct data");
        var palette = new ArrayList<BlockState>();
        for (int i = 0; i < paletteTag.size(); i++) {
            BlockState state = NbtUtils.m_247651_(
                    BuiltInRegistries.f_256975_.m_255303_(), paletteTag.m_128728_(i));
            // A single unavailable state fails the whole load rather than dropping its cells.
            if (!ConstructPalette.eligible(state))
                throw new IllegalArgumentException("A saved construct block is unavailable");
            palette.add(state);
        }
        var cells = new ArrayList<Cell>();
        for (int i = 0; i < encoded.length; i += 2) {
            int packed = encoded[i];
            int paletteId = encoded[i + 1];
            // 4096 * 64 is 2^18, the range of three 6-bit fields; the exact box bounds and
            // duplicates are left to the constructor.
            if (packed < 0 || packed >= MAX_BLOCKS * 64
                    || paletteId < 0 || paletteId >= palette.size())
                throw new IllegalArgumentException("Invalid construct cell");
            cells.add(new Cell(new BlockPos(packed & 63, (packed >> 6) & 63, (packed >> 12) & 63),
                    palette.get(paletteId)));
        }
        // The constructor re-runs every check, so stored dimensions that disagree with the cell
        // positions, or a bad name, also throw here.
        return new ConstructPattern(tag.m_128342_("Id"), tag.m_128461_("Name"),
                tag.m_128451_("Width"), tag.m_128451_("Height"), tag.m_128451_("Depth"), cells);
    }
}
