/*
 * Persists the set of player UUIDs that have learned the techniques in one saved-data object,
 * fetched or created under the name sinestro_techniques through the player's server. learn adds an
 * id and flags the data for saving, while load and the save override turn the set into one tag
 * entry per player and back.
 */
package dev.lanterns.sinestro;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class SkillRecord extends SavedData {
    private final Set<UUID> players = new HashSet<>();

    public static SkillRecord get(ServerPlayer player) {
        return player.f_8924_.m_129783_().m_8895_().m_164861_(
                SkillRecord::load, SkillRecord::new, "sinestro_techniques");
    }

    public boolean learned(UUID id) {
        return players.contains(id);
    }

    public void learn(UUID id) {
        // The set rejects duplicates, so the data is marked dirty only when the id is new.
        if (players.add(id)) m_77762_();
    }

    public static SkillRecord load(CompoundTag tag) {
        SkillRecord record = new SkillRecord();
        for (String key : tag.m_128431_()) {
            try {
                // Keys are player UUIDs; 12 is a long array tag, 1 a byte tag.
                if ((tag.m_128425_(key, 12) && tag.m_128467_(key).length == 6)
                        || (tag.m_128425_(key, 1) && tag.m_128471_(key))) {
                    // Keys that are not valid UUID strings throw IllegalArgumentException and are
                    // skipped, so one bad entry does not stop the rest loading.
                    record.players.add(UUID.fromString(key));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return record;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        players.forEach(id -> tag.m_128379_(id.toString(), true));
        return tag;
    }
}
