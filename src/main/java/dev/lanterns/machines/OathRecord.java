/*
 * Persists per-player oath state by UUID in a SavedData named lantern_oath. launch marks a player
 * exhausted, sets readyAt to 6000 game ticks after the given time and starts a 600-step ion
 * counter. recoverIon counts that down, and recharge clears exhaustion. Players who never launched
 * read as not exhausted with readyAt 0, so they have no cooldown.
 */
package dev.lanterns.machines;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class OathRecord extends SavedData {
    private final Map<UUID, CompoundTag> players = new HashMap<>();

    public static OathRecord get(ServerPlayer player) {
        return player.f_8924_.m_129783_().m_8895_().m_164861_(OathRecord::load, OathRecord::new,
                "lantern_oath");
    }

    public static OathRecord load(CompoundTag tag) {
        OathRecord data = new OathRecord();
        // Keys that do not parse as UUIDs are skipped silently instead of failing the whole load.
        for (String key : tag.m_128431_()) {
            try {
                data.players.put(UUID.fromString(key), tag.m_128469_(key).m_6426_());
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    public boolean exhausted(UUID id) {
        CompoundTag player = this.players.get(id);
        return player != null && player.m_128471_("exhausted");
    }

    public long readyAt(UUID id) {
        CompoundTag player = this.players.get(id);
        return player == null ? 0L : player.m_128454_("readyAt");
    }

    public void launch(UUID id, long now) {
        CompoundTag player = this.players.computeIfAbsent(id, ignored -> new CompoundTag());
        player.m_128379_("exhausted", true);
        player.m_128356_("readyAt", now + 6_000L);
        player.m_128405_("ionRecovery", 600);
        this.m_77762_();
    }

    /**
     * Counts down one step per call while the player is exhausted; a missing counter starts at
     * 600. Example: with 1 left, the counter is stored as 0 and the player is recharged, returning
     * true, so a full run takes 600 calls. Unknown or non-exhausted players return false without
     * change.
     */
    public boolean recoverIon(UUID id) {
        CompoundTag player = this.players.get(id);
        if (player == null || !player.m_128471_("exhausted")) {
            return false;
        }
        int left = player.m_128441_("ionRecovery") ? player.m_128451_("ionRecovery") : 600;
        player.m_128405_("ionRecovery", Math.max(0, left - 1));
        this.m_77762_();
        if (left <= 1) {
            this.recharge(id);
            return true;
        }
        return false;
    }

    /**
     * Clears only the exhausted flag; readyAt is untouched, so the cooldown still applies
     * afterwards.
     */
    public void recharge(UUID id) {
        CompoundTag player = this.players.get(id);
        if (player != null) {
            player.m_128379_("exhausted", false);
            this.m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        this.players.forEach((id, player) -> tag.m_128365_(id.toString(), player.m_6426_()));
        return tag;
    }
}
