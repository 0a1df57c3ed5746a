/*
 * Persists the OA encounter state as world saved data: the stage machine, build and rebuild
 * progress, the boss UUID, several player UUID sets and per-player home tags. get fetches or
 * creates the record under the mod ID. load and m_7176_ mirror each other key by key.
 */
package dev.lanterns.oa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class OaRecord extends SavedData {
	/**
	 * The stage is stored as a plain int, so the saved numbers must stay stable once worlds exist.
	 */
	public static final int DORMANT = 0, INTRO = 1, ACTIVE = 2, RETREAT = 3, VICTORY = 4, RESTORED = 5;

	public int stage;
	public int buildCursor;
	public int introTicks;
	/**
	 * emptyTicks is never written or read, so it starts at 0 each time the record is loaded.
	 */
	public int emptyTicks;
	public boolean capitalReady;
	public int capitalVersion;
	public int rebuildPhase, rebuildCursor, rebuildConflicts;
	public boolean rebuildRequested;
	public UUID boss;
	public final Set<UUID> sinestroVictors = new HashSet<>();
	public final Set<UUID> upgraded = new HashSet<>();
	public final Set<UUID> participants = new HashSet<>();
	public final Set<UUID> pendingRewards = new HashSet<>();
	public final Map<UUID, CompoundTag> homes = new HashMap<>();

	/**
	 * load is passed for saved data and the no-argument constructor for new data, both under the
	 * mod ID name.
	 */
	public static OaRecord get(ServerLevel level) {
		return level.m_7654_().m_129783_().m_8895_().m_164861_(OaRecord::load, OaRecord::new, OaMod.ID);
	}

	public static OaRecord load(CompoundTag tag) {
		OaRecord r = new OaRecord();
		r.capitalVersion = tag.m_128451_("CapitalVersion");
		r.rebuildPhase = tag.m_128451_("RebuildPhase");
		r.rebuildCursor = tag.m_128451_("RebuildCursor");
		r.rebuildConflicts = tag.m_128451_("RebuildConflicts");
		r.rebuildRequested = tag.m_128471_("RebuildRequested");
		r.stage = tag.m_128451_("Stage");
		r.buildCursor = tag.m_128451_("BuildCursor");
		r.capitalReady = tag.m_128471_("CapitalReady");
		r.introTicks = tag.m_128451_("IntroTicks");
		// Boss is read only when the key is present, so a save without it leaves boss null.
		if (tag.m_128403_("Boss")) r.boss = tag.m_128342_("Boss");
		read(tag, "Victors", r.sinestroVictors);
		read(tag, "Upgrades", r.upgraded);
		read(tag, "Participants", r.participants);
		read(tag, "PendingRewards", r.pendingRewards);
		// Each home key must parse as a UUID; a malformed key is skipped silently and the other
		// homes still load.
		CompoundTag homes = tag.m_128469_("Homes");
		for (String id : homes.m_128431_()) {
			try {
				r.homes.put(UUID.fromString(id), homes.m_128469_(id));
			} catch (IllegalArgumentException ignored) {
			}
		}
		return r;
	}

	static void read(CompoundTag tag, String key, Set<UUID> out) {
		// Entries that fail UUID parsing are dropped one by one, so a single bad string does not
		// discard the whole set.
		ListTag list = tag.m_128437_(key, 8);
		for (Tag t : list) {
			try {
				out.add(UUID.fromString(t.m_7916_()));
			} catch (IllegalArgumentException ignored) {
			}
		}
	}

	static void write(CompoundTag tag, String key, Set<UUID> ids) {
		ListTag list = new ListTag();
		for (UUID id : ids) list.add(StringTag.m_129297_(id.toString()));
		tag.m_128365_(key, list);
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128405_("CapitalVersion", capitalVersion);
		tag.m_128405_("RebuildPhase", rebuildPhase);
		tag.m_128405_("RebuildCursor", rebuildCursor);
		tag.m_128405_("RebuildConflicts", rebuildConflicts);
		tag.m_128379_("RebuildRequested", rebuildRequested);
		tag.m_128405_("Stage", stage);
		tag.m_128405_("BuildCursor", buildCursor);
		tag.m_128379_("CapitalReady", capitalReady);
		tag.m_128405_("IntroTicks", introTicks);
		// Boss is written only when set, which matches the presence check in load.
		if (boss != null) tag.m_128362_("Boss", boss);
		write(tag, "Victors", sinestroVictors);
		write(tag, "Upgrades", upgraded);
		write(tag, "Participants", participants);
		write(tag, "PendingRewards", pendingRewards);
		CompoundTag homesTag = new CompoundTag();
		// Homes are keyed by UUID string, the form load parses back.
		homes.forEach((id, home) -> homesTag.m_128365_(id.toString(), home));
		tag.m_128365_("Homes", homesTag);
		return tag;
	}
}
