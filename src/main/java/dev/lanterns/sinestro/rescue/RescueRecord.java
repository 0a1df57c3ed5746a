/*
 * Holds Hal's rescue progress in one SavedData per server, fetched through get and written to NBT
 * by the save override. A player is first unlocked, and rescue succeeds only after Krona is
 * defeated, for an unlocked player not yet rescued, and only if the gauntlet fits in their
 * inventory. Both unlock and rescue mark the record dirty when they change it. Site names, the
 * prison base and the landing position are public fields that other code sets directly.
 */
package dev.lanterns.sinestro.rescue;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

// Saved world state of Hal's rescue: unlocked and rescuing players, Krona's status and built sites.
public final class RescueRecord extends SavedData {
    private final Set<UUID> unlocked = new HashSet<>();
    private final Set<UUID> rescued = new HashSet<>();
    /**
     * Random until load finds a stored value, so a fresh record gets new ids that persist once
     * saved.
     */
    public UUID kronaId = UUID.randomUUID();
    public UUID halId = UUID.randomUUID();
    public boolean kronaDefeated;
    public final Set<String> builtSites = new HashSet<>();
    public BlockPos prisonBase = BlockPos.f_121853_;
    public BlockPos landing = BlockPos.f_121853_;

    public static RescueRecord get(MinecraftServer server) {
        // Always kept in the overworld's data storage under one name, so every level shares the
        // same record.
        return server.m_129783_().m_8895_().m_164861_(
                RescueRecord::load, RescueRecord::new, "sinestro_hal_rescue");
    }

    public boolean unlocked(UUID player) { return unlocked.contains(player); }

    public boolean rescued(UUID player) { return rescued.contains(player); }

    public boolean rescue(ServerPlayer player) {
        if (!kronaDefeated || !unlocked(player.m_20148_()) || rescued(player.m_20148_())) return false;
        ItemStack gauntlet = new ItemStack(RescueRegistry.GAUNTLET.get());
        // The gauntlet stacks to 1, so it is either added whole or not at all; on failure nothing
        // is recorded and the player can try again.
        if (!player.m_150109_().m_36054_(gauntlet)) {
            player.m_213846_(Component.m_237113_("Make room for the Ion Gauntlet, then return Hal's ring."));
            return false;
        }
        rescued.add(player.m_20148_());
        // Without marking dirty the new claim would not be written on the next save.
        m_77762_();
        player.m_213846_(Component.m_237113_(
                "Hal: My ring! I owe you one, Lantern. Krona is contained. Keep the gauntlet — and call if "
                        + "you need a wingman. Hal Jordan is now available in your Lantern companion wheel."));
        return true;
    }

    public boolean unlock(UUID player) {
        // A duplicate add returns false and leaves the record clean.
        if (!unlocked.add(player)) return false;
        m_77762_();
        return true;
    }

    public static RescueRecord load(CompoundTag root) {
        RescueRecord record = new RescueRecord();
        record.kronaDefeated = root.m_128471_("KronaDefeated");
        if (root.m_128403_("KronaId")) record.kronaId = root.m_128342_("KronaId");
        if (root.m_128403_("HalId")) record.halId = root.m_128342_("HalId");
        // Type 8 selects string tags; entries that are not valid UUIDs are skipped rather than
        // failing the whole load.
        for (Tag tag : root.m_128437_("Rescued", 8)) {
            try {
                record.rescued.add(UUID.fromString(tag.m_7916_()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // A missing long reads as 0, which decodes back to the origin, matching the field default.
        record.prisonBase = BlockPos.m_122022_(root.m_128454_("PrisonBase"));
        record.landing = BlockPos.m_122022_(root.m_128454_("Landing"));
        for (Tag tag : root.m_128437_("BuiltSites", 8)) record.builtSites.add(tag.m_7916_());
        for (Tag tag : root.m_128437_("Unlocked", 8)) {
            try {
                record.unlocked.add(UUID.fromString(tag.m_7916_()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return record;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag players = new ListTag();
        unlocked.forEach(id -> players.add(StringTag.m_129297_(id.toString())));
        root.m_128379_("KronaDefeated", kronaDefeated);
        root.m_128362_("KronaId", kronaId);
        root.m_128362_("HalId", halId);
        ListTag claims = new ListTag();
        rescued.forEach(id -> claims.add(StringTag.m_129297_(id.toString())));
        root.m_128365_("Rescued", claims);
        root.m_128365_("Unlocked", players);
        // Positions are packed into one long each; load unpacks them with the matching decoder.
        root.m_128356_("PrisonBase", prisonBase.m_121878_());
        root.m_128356_("Landing", landing.m_121878_());
        ListTag sites = new ListTag();
        builtSites.forEach(s -> sites.add(StringTag.m_129297_(s)));
        root.m_128365_("BuiltSites", sites);
        return root;
    }
}
