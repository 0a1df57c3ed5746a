/*
 * Holds prison state that must outlast restarts: whether the structure is built, whether the
 * imprisoned state is reached, the remaining transfer countdown, the prisoner's UUID and each
 * player's stored home. Prison reads and edits the public fields directly through get, which
 * returns one shared instance per server from the data storage of the level given by m_129783_(),
 * under the name sinestro_prison.
 */
package dev.lanterns.sinestro;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PrisonRecord extends SavedData {
    public boolean built;
    public boolean imprisoned;
    public int pendingTicks;
    /**
     * Chosen once when the record is first created and then written and read back, so a respawned
     * prisoner keeps the same UUID.
     */
    public final UUID prisonerId;
    public final Map<UUID, CompoundTag> homes = new HashMap<>();

    public PrisonRecord() { this(UUID.randomUUID()); }

    private PrisonRecord(UUID id) { prisonerId = id; }

    public static PrisonRecord get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                PrisonRecord::load, PrisonRecord::new, "sinestro_prison");
    }

    public static PrisonRecord load(CompoundTag tag) {
        PrisonRecord record = new PrisonRecord(tag.m_128403_("Prisoner")
                ? tag.m_128342_("Prisoner") : UUID.randomUUID());
        // Clamped so a negative stored count reads as no countdown.
        record.pendingTicks = Math.max(0, tag.m_128451_("PendingTicks"));
        record.built = tag.m_128471_("Built");
        record.imprisoned = tag.m_128471_("Imprisoned");
        for (String key : tag.m_128469_("Homes").m_128431_()) {
            // Keys are player UUIDs as text; UUID.fromString throws IllegalArgumentException on a
            // malformed key, so the load fails.
            record.homes.put(UUID.fromString(key), tag.m_128469_("Homes").m_128469_(key));
        }
        return record;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("PendingTicks", pendingTicks);
        tag.m_128379_("Built", built);
        tag.m_128379_("Imprisoned", imprisoned);
        tag.m_128362_("Prisoner", prisonerId);
        CompoundTag homesTag = new CompoundTag();
        homes.forEach((id, home) -> homesTag.m_128365_(id.toString(), home.m_6426_()));
        tag.m_128365_("Homes", homesTag);
        return tag;
    }
}
