/*
 * Stores each player's construct designs as raw pattern tags in one saved-data object, keyed by
 * player UUID and then by design id. put enforces the per-player limit, replace confirmation and
 * case-insensitive unique names before storing. list and find decode the tags into
 * ConstructPattern when asked. Loading and saving use the player UUID string as the tag key, with
 * one list of design tags for each player.
 */
package dev.lanterns.machines.construct;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

/** Per-player saved construct designs, stored with the overworld's saved data. */
public final class ConstructLibrary extends SavedData {
    /**
     * Applies per player; replacing an existing id is allowed even when the library is full.
     */
    public static final int LIMIT = 16;
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * LinkedHashMap keeps designs in first-save order, and replacing an id keeps its place.
     */
    private final Map<UUID, LinkedHashMap<UUID, CompoundTag>> players = new HashMap<>();

    public static ConstructLibrary get(ServerPlayer player) {
        return player.f_8924_.m_129783_().m_8895_().m_164861_(ConstructLibrary::load, ConstructLibrary::new,
                "lantern_construct_library");
    }

    public static ConstructLibrary load(CompoundTag tag) {
        var library = new ConstructLibrary();
        for (String key : tag.m_128431_()) {
            // A key that UUID.fromString rejects drops that whole player's entry with a warning;
            // entries without an Id are skipped silently.
            try {
                var designs = new LinkedHashMap<UUID, CompoundTag>();
                var list = tag.m_128437_(key, 10);
                for (int index = 0; index < list.size(); index++) {
                    var saved = list.m_128728_(index);
                    if (saved.m_128403_("Id")) {
                        designs.put(saved.m_128342_("Id"), saved.m_6426_());
                    }
                }
                library.players.put(UUID.fromString(key), designs);
            } catch (IllegalArgumentException ignored) {
                LOGGER.warn("Invalid construct-library player key {}", key);
            }
        }
        return library;
    }

    public List<ConstructPattern> list(UUID player) {
        var result = new ArrayList<ConstructPattern>();
        // Undecodable designs are logged and left out, so the list can be shorter than the stored
        // count that LIMIT checks.
        for (var tag : this.players.getOrDefault(player, new LinkedHashMap<>()).values()) {
            try {
                result.add(ConstructPattern.load(tag));
            } catch (IllegalArgumentException exception) {
                LOGGER.warn("Cannot read saved construct for {}: {}", player, exception.getMessage());
            }
        }
        return result;
    }

    public ConstructPattern find(UUID player, UUID id) {
        var designs = this.players.get(player);
        if (designs == null || !designs.containsKey(id)) {
            throw new IllegalArgumentException("That design is no longer in your library");
        }
        // ConstructPattern.load may itself throw on a damaged tag.
        return ConstructPattern.load(designs.get(id));
    }

    public void put(UUID player, ConstructPattern pattern, boolean replace) {
        var designs = this.players.computeIfAbsent(player, ignored -> new LinkedHashMap<>());
        // Checks run in this order: an existing id without replace, then a new id at the limit,
        // then a name clash with another id. For example, saving 'tower' as a new design fails if
        // 'Tower' is stored.
        if (designs.containsKey(pattern.id()) && !replace) {
            throw new IllegalArgumentException("Confirm replacing that saved design");
        }
        if (!designs.containsKey(pattern.id()) && designs.size() >= LIMIT) {
            throw new IllegalArgumentException("Library full: replace or delete a saved design");
        }
        if (designs.values().stream().anyMatch(tag -> !tag.m_128342_("Id").equals(pattern.id())
                && tag.m_128461_("Name").equalsIgnoreCase(pattern.name()))) {
            throw new IllegalArgumentException("Choose a different name or replace the existing design");
        }
        designs.put(pattern.id(), pattern.save());
        // m_77762_ is called only after a design is stored, and in delete only when something was
        // actually removed.
        this.m_77762_();
    }

    public void delete(UUID player, UUID id) {
        var designs = this.players.get(player);
        if (designs != null && designs.remove(id) != null) {
            this.m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes the format load reads: each player UUID string maps to a list of that player's
        // design tags.
        this.players.forEach((player, designs) -> {
            var list = new ListTag();
            designs.values().forEach(value -> list.add(value.m_6426_()));
            tag.m_128365_(player.toString(), list);
        });
        return tag;
    }
}
