/*
 * Periodically tries to place a villager impostor near villages a player passes. For each server
 * player, in the END phase and once every 100 ticks, it takes up to four villagers from the
 * player's box grown by 32, nearest first, and resolves each to a village StructureStart through
 * loadedVillage. For the first village not yet in VillageEncounterData, it searches for a free
 * spot two blocks beside that villager. Finding a spot claims the village, and the impostor is
 * added only if the claim's 0.25 roll succeeds; either way the handler stops for that tick.
 */
package dev.lanterns.manhunter;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ManhunterMod.ID)
public final class VillageEncounters
{
    private VillageEncounters() {}

    @SubscribeEvent
    public static void visit(TickEvent.PlayerTickEvent event)
    {
        if(event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
            return;
        // Adding m_19879_ spreads the checks across players: with f_19797_ at 95 and an id of 5
        // the sum is 100, so that player is checked on this tick, and a player with id 6 was
        // checked a tick earlier.
        if(player.m_5833_() || (player.f_19797_ + player.m_19879_()) % 100 != 0)
            return;
        ServerLevel level = player.m_284548_();
        // Skipped on PEACEFUL or when the GameRules.f_46134_ rule is off.
        if(level.m_46791_() == Difficulty.PEACEFUL || !level.m_46469_().m_46207_(GameRules.f_46134_))
            return;
        // Type is compared with EntityType.f_20492_ exactly, so Villager instances of any other
        // registered type are left out; entities passing m_6162_ are also skipped.
        List<Villager> villagers = level.m_6443_(Villager.class, player.m_20191_().m_82400_(32.0),
            villager -> villager.m_6095_() == EntityType.f_20492_ && villager.m_6084_() && !villager.m_6162_());
        villagers.sort(Comparator.comparingDouble(player::m_20280_));
        // Only the four nearest villagers are tried; one outside any matched village, or in a
        // village already visited, is passed over.
        for(int index = 0; index < Math.min(4, villagers.size()); index++)
        {
            Villager villager = villagers.get(index);
            StructureStart start = loadedVillage(level, villager);
            if(start == null)
                continue;
            VillageEncounterData data = VillageEncounterData.get(level);
            if(data.visited(start.m_163625_()))
                continue;
            VillagerImpostor impostor = ManhunterMod.VILLAGER_IMPOSTOR.get().m_20615_(level);
            // A null impostor ends the whole handler instead of moving on to the next villager.
            if(impostor == null)
                return;
            // Gives the impostor the villager's m_7141_ data with profession f_35585_.
            impostor.m_34375_(villager.m_7141_().m_35565_(VillagerProfession.f_35585_));
            // Place the impostor two blocks beside the villager on solid ground
            for(Direction direction : Direction.Plane.HORIZONTAL)
            {
                // The candidate spot must pass m_46805_, and the block below it must pass m_60783_
                // on its UP face.
                BlockPos pos = villager.m_20183_().m_5484_(direction, 2);
                if(!level.m_46805_(pos) || !level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP))
                    continue;
                // If no direction yields a spot that passes both level checks, nothing is claimed,
                // so this village stays unvisited and can be tried on a later scan.
                impostor.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, villager.m_146908_(), 0.0F);
                if(level.m_45786_(impostor) && !level.m_46855_(impostor.m_20191_()))
                {
                    // Claiming comes only after a spot is found, and the return follows even when
                    // the roll fails, so each scan uses at most one claim.
                    if(data.claim(start.m_163625_(), level.f_46441_))
                        level.m_7967_(impostor);
                    return;
                }
            }
        }
    }

    /**
     * Looks up structure references stored in the villager's chunk for every structure in the
     * StructureTags.f_215889_ tag. References whose chunk fails m_7232_ are skipped, and the first
     * start that passes m_73603_ and whose m_73601_ passes m_71051_ for the villager's position is
     * returned. null means no reference matched. The returned start's m_163625_ is the key used in
     * VillageEncounterData.
     */
    private static StructureStart loadedVillage(ServerLevel level, Villager villager)
    {
        LevelChunk chunk = level.m_46745_(villager.m_20183_());
        Registry<Structure> structures = level.m_9598_().m_175515_(Registries.f_256944_);
        for(Holder<Structure> village : structures.m_206058_(StructureTags.f_215889_))
            for(long reference : chunk.m_213649_(village.m_203334_()))
            {
                int x = ChunkPos.m_45592_(reference);
                int z = ChunkPos.m_45602_(reference);
                if(!level.m_7232_(x, z))
                    continue;
                StructureStart start = level.m_6325_(x, z).m_213652_(village.m_203334_());
                if(start != null && start.m_73603_() && start.m_73601_().m_71051_(villager.m_20183_()))
                    return start;
            }
        return null;
    }
}
