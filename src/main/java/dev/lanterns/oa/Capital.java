/*
 * Builds and upgrades a block layout on a server level a few hundred positions per tick, keeping
 * its progress in OaRecord so the work can go on across ticks. The plans are built on first use:
 * the current layout, two older plans, and lists of positions to walk. A rebuild runs in two
 * phases. Phase 0 only counts conflicts and gives up if there are any. Phase 1 writes blocks and
 * stops at the first conflict it meets. When the whole list is done, the record is marked ready at
 * VERSION and guardians are spawned once; the remaining statics pass straight through to
 * LegacyCapital.
 */
package dev.lanterns.oa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class Capital {
    public static final int Y = 180;
    public static final int VERSION = 3;
    public static final BlockPos BATTERY = new BlockPos(0, 181, 0);
    public static final BlockPos LANDING = new BlockPos(0, 181, 164);

    /**
     * The target plan; plannedAt and plannedBlocks answer from this map.
     */
    private static LinkedHashMap<BlockPos, BlockState> layout;
    /**
     * Both older plans serve only as known states: a block that still matches the older plan may
     * be replaced or removed without counting as a conflict.
     */
    private static LinkedHashMap<BlockPos, BlockState> legacy;
    private static LinkedHashMap<BlockPos, BlockState> cityV2;
    /**
     * Holds every position of all three plans in a fixed order (legacy, then v2, then current),
     * with duplicates dropped. rebuildCursor indexes this list, so the order must stay the same
     * between ticks.
     */
    private static List<BlockPos> positions;
    /**
     * Holds the positions where the v2 plan and the current plan differ, including positions that
     * only one of them plans.
     */
    private static List<BlockPos> batteryUpgrade;

    private static void prepare() {
        if (layout != null) {
            return;
        }
        legacy = new LinkedHashMap<>();
        for (LegacyCapital.Piece piece : LegacyCapital.plan()) {
            legacy.put(piece.pos(), piece.state());
        }
        layout = CapitalPlan.create();
        cityV2 = CapitalPlanV2.create();
        LinkedHashSet<BlockPos> all = new LinkedHashSet<>(legacy.keySet());
        all.addAll(cityV2.keySet());
        all.addAll(layout.keySet());
        positions = new ArrayList<>(all);
        batteryUpgrade = new ArrayList<>();
        for (BlockPos pos : positions) {
            // Objects.equals allows null on either side. A position that only the legacy plan has
            // gives null against null, so it is left out of this list.
            if (!Objects.equals(cityV2.get(pos), layout.get(pos))) {
                batteryUpgrade.add(pos);
            }
        }
    }

    public static int plannedBlocks() {
        prepare();
        return layout.size();
    }

    public static BlockState plannedAt(BlockPos pos) {
        prepare();
        return layout.get(pos);
    }

    /**
     * Returns false when the record is already ready at VERSION or a rebuild is already pending.
     * Otherwise it starts a new rebuild at phase 0 (preflight) with cursor and conflict count
     * reset.
     */
    public static boolean requestRebuild(ServerLevel level) {
        OaRecord record = OaRecord.get(level);
        if (record.capitalVersion == VERSION && record.capitalReady) {
            return false;
        }
        if (record.rebuildRequested) {
            return false;
        }
        record.rebuildRequested = true;
        record.rebuildPhase = 0;
        record.rebuildCursor = 0;
        record.rebuildConflicts = 0;
        record.m_77762_();
        return true;
    }

    /**
     * False wherever the older plan has nothing at pos, because equals against null fails.
     */
    private static boolean knownLegacy(Map<BlockPos, BlockState> source, BlockPos pos, BlockState current) {
        return current.equals(source.get(pos));
    }

    private static boolean conflict(
            ServerLevel level,
            Map<BlockPos, BlockState> source,
            BlockPos pos,
            BlockState current,
            BlockState desired
    ) {
        // A position is never a conflict if it has nothing planned, holds air or already matches
        // the plan. A planned lectern that holds the archive book also matches.
        if (desired == null || current.m_60795_() || current.equals(desired)
                || (desired.m_60713_(Blocks.f_50624_)
                        && current.equals(desired.m_61124_(LecternBlock.f_54467_, true)))) {
            return false;
        }
        // Past the checks above, any block entity at a position that does not match the plan
        // counts as a conflict.
        if (level.m_7702_(pos) != null) {
            return true;
        }
        if (knownLegacy(source, pos, current)) {
            return false;
        }
        // Unplanned blocks count as conflicts only at or above Y. For example, stone at height 179
        // that neither plan expects is tolerated, but the same stone at 181 blocks the rebuild.
        return pos.m_123342_() >= Y;
    }

    /**
     * Each call handles at most 512 positions of one phase and then saves its progress on the
     * record.
     */
    public static void tick(ServerLevel level, OaRecord record) {
        if (record.capitalReady && !record.rebuildRequested) {
            return;
        }
        prepare();
        // A record that was never built skips the preflight. It is set to VERSION and goes
        // straight to phase 1, and because the version is now 3, legacy becomes its reference
        // plan.
        boolean fresh = !record.capitalReady
                && record.buildCursor == 0
                && record.capitalVersion == 0
                && !record.rebuildRequested;
        if (fresh) {
            record.capitalVersion = VERSION;
            record.rebuildRequested = true;
            record.rebuildPhase = 1;
            record.rebuildCursor = 0;
            record.m_77762_();
        }
        if (!record.rebuildRequested) {
            return;
        }

        // Only a record at version 2 compares against the v2 plan; every other version compares
        // against legacy.
        LinkedHashMap<BlockPos, BlockState> source = record.capitalVersion == 2 ? cityV2 : legacy;
        // A ready version 2 record walks only the changed positions. Readiness and version stay
        // fixed until completion, so the cursor keeps pointing into the same list.
        List<BlockPos> positions = record.capitalReady && record.capitalVersion == 2 ? batteryUpgrade : Capital.positions;
        // With 10,000 positions, for example, each phase takes 20 ticks (19 full batches of 512,
        // then 272).
        int end = Math.min(positions.size(), record.rebuildCursor + 512);
        while (record.rebuildCursor < end) {
            BlockPos pos = positions.get(record.rebuildCursor);
            BlockState current = level.m_8055_(pos);
            BlockState desired = layout.get(pos);
            if (record.rebuildPhase == 0) {
                if (conflict(level, source, pos, current, desired)) {
                    // Only the first 30 conflicts are printed, but all of them are counted.
                    if (record.rebuildConflicts < 30) {
                        System.out.println("OA_REBUILD_CONFLICT " + pos + " " + current + " -> " + desired);
                    }
                    record.rebuildConflicts++;
                }
            } else {
                // Blocks can change between ticks, so phase 1 checks again. It halts on the first
                // conflict with the cursor left where it stopped.
                if (conflict(level, source, pos, current, desired)) {
                    record.rebuildConflicts++;
                    record.rebuildRequested = false;
                    record.m_77762_();
                    System.out.println("OA_REBUILD_STOPPED_CHANGED_BLOCK " + pos);
                    return;
                }
                // Positions with a block entity are never written. Where the plan has nothing,
                // only a block matching the older plan is cleared. A planned block goes only onto
                // air or an older-plan block, so tolerated blocks below Y stay.
                if (!current.equals(desired) && level.m_7702_(pos) == null) {
                    if (desired == null) {
                        if (knownLegacy(source, pos, current)) {
                            // Flag 2 sends the change to clients without neighbour updates.
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    } else if (current.m_60795_() || knownLegacy(source, pos, current)) {
                        level.m_7731_(pos, desired, 2);
                        if (desired.m_60713_(Blocks.f_50624_)) {
                            // The lectern's block entity exists only after the state is placed, so
                            // the book is added after the write.
                            furnishArchive(level, pos);
                        }
                    }
                }
            }
            record.rebuildCursor++;
        }
        if (record.rebuildCursor == positions.size()) {
            if (record.rebuildPhase == 0) {
                // Any conflict ends the request without writing anything. A clean preflight
                // restarts the cursor for phase 1.
                if (record.rebuildConflicts > 0) {
                    record.rebuildRequested = false;
                    System.out.println("OA_REBUILD_BLOCKED conflicts=" + record.rebuildConflicts);
                } else {
                    record.rebuildPhase = 1;
                    record.rebuildCursor = 0;
                    System.out.println("OA_REBUILD_PREFLIGHT_PASSED");
                }
            } else {
                // Guardians are placed only when the layout was not ready before, so an upgrade of
                // a built layout adds none.
                boolean needsGuardians = !record.capitalReady;
                record.capitalVersion = VERSION;
                record.capitalReady = true;
                record.buildCursor = positions.size();
                record.rebuildRequested = false;
                if (needsGuardians) {
                    for (int i = 0; i < 4; i++) {
                        // A guardian is spawned only if none is found within 4 blocks of its spot
                        // at height 182.
                        List<GuardianEntity> near = level.m_45976_(
                                GuardianEntity.class,
                                new AABB(new BlockPos(guardianX(i), 182, guardianZ(i))).m_82400_(4.0D)
                        );
                        if (near.isEmpty()) {
                            GuardianEntity guardian = OaMod.GUARDIAN.get().m_20615_(level);
                            guardian.variant(i);
                            guardian.m_6034_(guardianX(i), 182.4D, guardianZ(i));
                            level.m_7967_(guardian);
                        }
                    }
                }
                System.out.println("OA_REBUILD_COMPLETE version=" + VERSION + " blocks=" + layout.size());
            }
        }
        record.m_77762_();
    }

    public static int guardianX(int i) {
        return LegacyCapital.guardianX(i);
    }

    /**
     * Places a written book with title, author and four pages on the lectern, then sets the
     * block's book property f_54467_. With that property set, the lectern matches the
     * planned-with-book state that conflict accepts.
     */
    private static void furnishArchive(ServerLevel level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof LecternBlockEntity lectern) {
            ItemStack book = new ItemStack(Items.f_42615_);
            CompoundTag tag = book.m_41784_();
            tag.m_128359_("title", "The Book of Oa");
            tag.m_128359_("author", "Corps Archives");
            ListTag pages = new ListTag();
            for (String page : new String[]{
                    "THE CENTRAL BATTERY\n\nAll roads lead to its light. From the arrival promenade, follow the emerald channels north to the recharge pedestal. The Council stands beyond it.",
                    "A CITY OF MANY WORLDS\n\nThe eastern quarters house Lanterns between patrols. Their training court faces the open sky: no two sectors teach courage in quite the same way.",
                    "THOSE WHO CAME BEFORE\n\nThe western garden keeps a light for every Lantern who did not return. Its quiet paths lead back to this archive, where their stories are kept.",
                    "THE LONG WATCH\n\nFrom the observatory above these shelves, the Corps charts its next journeys. Oa is a home between distant stars, not the end of the road."
            }) {
                // Each page is wrapped as a literal text component and stored as its serialized
                // JSON string.
                pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
            }
            tag.m_128365_("pages", pages);
            lectern.m_59536_(book);
            lectern.m_6596_();
            level.m_7731_(pos, level.m_8055_(pos).m_61124_(LecternBlock.f_54467_, true), 2);
        }
    }

    public static int guardianZ(int i) {
        return LegacyCapital.guardianZ(i);
    }

    public static boolean insideChamber(BlockPos pos) {
        return LegacyCapital.insideChamber(pos);
    }

    public static boolean protectedAt(BlockPos pos) {
        return LegacyCapital.protectedAt(pos);
    }

    public static void rupture(ServerLevel level) {
        // The rupture is skipped entirely while encounters are turned off.
        if (OaMod.encountersEnabled()) {
            LegacyCapital.rupture(level);
        }
    }

    public static void restore(ServerLevel level) {
        // Restoring is left to LegacyCapital only for records below version 2.
        if (OaRecord.get(level).capitalVersion < 2) {
            LegacyCapital.restore(level);
        }
    }
}
