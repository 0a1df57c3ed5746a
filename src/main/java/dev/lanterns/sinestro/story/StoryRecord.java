/*
 * Stores the story's server-wide state as saved data: per-player Progress keyed by UUID, the
 * shared captured flag, arena layout numbers, the story boss id and a snapshot of the boss's data.
 * get loads or creates the record and, once per save, folds in the capture state from the older
 * PrisonRecord. load and m_7176_ convert to and from NBT under fixed keys, while briefings and
 * activeBoss stay in memory only.
 */
package dev.lanterns.sinestro.story;

import dev.lanterns.sinestro.PrisonRecord;
import dev.lanterns.sinestro.SinestroEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class StoryRecord extends SavedData {
    public final Map<UUID, Progress> players = new HashMap<>();
    public boolean captured;
    public boolean built;
    public boolean legacyChecked;
    public int arenaY;
    public int landingY;
    public int approachZ;
    public UUID bossId;
    /**
     * Saved boss data; defeat empties it when Sinestro is captured.
     */
    public CompoundTag boss = new CompoundTag();
    /**
     * Held in memory only; the live boss is used to refresh the snapshot when saving.
     */
    public transient SinestroEntity activeBoss;
    /**
     * Running briefings by player; never written by m_7176_ and cleared when the server stops.
     */
    public final transient Map<UUID, SinestroStory.Briefing> briefings = new HashMap<>();

    public static final class Progress {
        public boolean visited;
        public boolean unlocked;
        public boolean completed;
        public boolean entitled;
        public boolean claimed;
        public CompoundTag home = new CompoundTag();
    }

    public static StoryRecord get(MinecraftServer server) {
        // Always read from the server's overworld data storage, so every dimension shares one
        // record.
        StoryRecord record = server.m_129783_().m_8895_()
                .m_164861_(StoryRecord::load, StoryRecord::new, "lanterns_sinestro_story");
        // Runs once per save: a prison that already holds Sinestro, or has ticks pending, counts
        // as a capture.
        if (!record.legacyChecked) {
            PrisonRecord legacy = PrisonRecord.get(server);
            record.captured = record.captured || legacy.imprisoned || legacy.pendingTicks > 0;
            record.legacyChecked = true;
            record.m_77762_();
        }
        return record;
    }

    /**
     * Creates an empty entry for an unknown id, so callers never get null.
     */
    public Progress player(UUID id) {
        return players.computeIfAbsent(id, ignored -> new Progress());
    }

    public static StoryRecord load(CompoundTag tag) {
        StoryRecord record = new StoryRecord();
        record.captured = tag.m_128471_("Captured");
        record.built = tag.m_128471_("Built");
        record.legacyChecked = tag.m_128471_("LegacyChecked");
        record.arenaY = tag.m_128451_("ArenaY");
        record.landingY = tag.m_128451_("LandingY");
        record.approachZ = tag.m_128451_("ApproachZ");
        // A missing BossId leaves the field null, so no boss id matches in defeat or track.
        if (tag.m_128403_("BossId")) {
            record.bossId = tag.m_128342_("BossId");
        }
        record.boss = tag.m_128469_("Boss").m_6426_();
        // Type 10 asks for compound entries; entries without an Id are skipped.
        ListTag players = tag.m_128437_("Players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag saved = players.m_128728_(i);
            if (saved.m_128403_("Id")) {
                Progress progress = record.player(saved.m_128342_("Id"));
                progress.visited = saved.m_128471_("Visited");
                progress.unlocked = saved.m_128471_("Unlocked");
                progress.completed = saved.m_128471_("Completed");
                progress.entitled = saved.m_128471_("Entitled");
                progress.claimed = saved.m_128471_("Claimed");
                progress.home = saved.m_128469_("Home").m_6426_();
            }
        }
        return record;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The snapshot is refreshed from the live boss only while that boss is not removed and
        // Sinestro is not captured, so after a capture the emptied snapshot stays.
        if (activeBoss != null && !activeBoss.m_213877_() && !captured) {
            boss = activeBoss.m_20240_(new CompoundTag());
        }
        tag.m_128379_("Captured", captured);
        tag.m_128379_("Built", built);
        tag.m_128379_("LegacyChecked", legacyChecked);
        tag.m_128405_("ArenaY", arenaY);
        tag.m_128405_("LandingY", landingY);
        tag.m_128405_("ApproachZ", approachZ);
        if (bossId != null) {
            tag.m_128362_("BossId", bossId);
        }
        tag.m_128365_("Boss", boss.m_6426_());
        ListTag list = new ListTag();
        // Writes the same keys that load reads, with each player stored as one compound.
        players.forEach((id, progress) -> {
            CompoundTag saved = new CompoundTag();
            saved.m_128362_("Id", id);
            saved.m_128379_("Visited", progress.visited);
            saved.m_128379_("Unlocked", progress.unlocked);
            saved.m_128379_("Completed", progress.completed);
            saved.m_128379_("Entitled", progress.entitled);
            saved.m_128379_("Claimed", progress.claimed);
            saved.m_128365_("Home", progress.home.m_6426_());
            list.add(saved);
        });
        tag.m_128365_("Players", list);
        return tag;
    }
}
