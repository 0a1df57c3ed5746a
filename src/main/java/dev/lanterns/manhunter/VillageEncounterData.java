/*
 * Per-level saved record, stored under "manhunter_villages", of villages already considered for an
 * encounter. Keys are the packed long form of a village's ChunkPos. visited only reads the set,
 * while claim adds a key once, marks the data dirty and rolls a 0.25 chance. Saving writes the
 * keys as a sorted long array under "Visited", and load reads them back from it.
 */
package dev.lanterns.manhunter;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public final class VillageEncounterData extends SavedData
{
    private final Set<Long> visited = new HashSet<>();

    public static VillageEncounterData get(ServerLevel level)
    {
        return level.m_8895_().m_164861_(VillageEncounterData::load, VillageEncounterData::new, "manhunter_villages");
    }

    public static VillageEncounterData load(CompoundTag tag)
    {
        VillageEncounterData data = new VillageEncounterData();
        for(long village : tag.m_128467_("Visited"))
            data.visited.add(village);
        return data;
    }

    public boolean visited(ChunkPos village)
    {
        return this.visited.contains(village.m_45588_());
    }

    /**
     * A repeat claim returns false without touching the set or the dirty flag; a first claim is
     * recorded and saved whether or not the roll succeeds, so a failed roll rules that village out
     * for good.
     */
    public boolean claim(ChunkPos village, RandomSource random)
    {
        if(!this.visited.add(village.m_45588_()))
            return false;
        m_77762_();
        return random.m_188501_() < 0.25F;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag)
    {
        // Sorting fixes the array order, which a HashSet does not guarantee, so the same set is
        // always written the same way.
        tag.m_128388_("Visited", this.visited.stream().mapToLong(Long::longValue).sorted().toArray());
        return tag;
    }
}
