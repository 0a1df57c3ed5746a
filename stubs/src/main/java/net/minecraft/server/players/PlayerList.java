// Stand-in for Minecraft 1.20.1's PlayerList: the logged-in players (saved to playerdata/<uuid>.dat on logout and loaded back on login), respawning in vanilla order with Forge's events, and operators with permission levels.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final Path playerDataDir;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUuid = new HashMap<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server, Path playerDataDir) {
        this.server = server;
        this.playerDataDir = playerDataDir;
    }

    // Loads the player's saved data (when it has any), adds it to its level and posts PlayerLoggedInEvent.
    public void placeNewPlayer(ServerPlayer player) {
        File file = dataFile(player);
        if (file.exists()) {
            try {
                player.m_20258_(NbtIo.readCompressed(file));
            } catch (IOException e) {
                // A failed read throws here and stops the login, while vanilla's player data
                // storage logs a warning and lets the player start without saved data.
                throw new UncheckedIOException("Could not load player data " + file, e);
            }
        }
        players.add(player);
        playersByUuid.put(player.m_20148_(), player);
        player.m_284548_().addEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUuid.remove(player.m_20148_());
    }

    // The vanilla flow: the old player leaves its level, a new one copies what survives death (restoreFrom, which
    // posts PlayerEvent.Clone), appears at the world spawn above any obstruction and PlayerRespawnEvent is posted.
    public ServerPlayer respawn(ServerPlayer old, boolean keepAll) {
        players.remove(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        // The new player always goes to the overworld's shared spawn, whatever its bed or anchor
        // point; vanilla tries that respawn point and its dimension first.
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        player.m_9015_(old, keepAll);
        player.m_20234_(old.m_19879_());
        for (String tag : old.m_19880_()) {
            player.m_20049_(tag);
        }
        BlockPos spawn = level.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        while (!level.m_45786_(player) && player.m_20186_() < level.m_151558_()) {
            player.m_6034_(player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_());
        }
        level.addEntity(player);
        players.add(player);
        playersByUuid.put(player.m_20148_(), player);
        player.m_21153_(player.m_21223_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    public void saveAll() {
        players.forEach(this::save);
    }

    private void save(ServerPlayer player) {
        File file = dataFile(player);
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(player.m_20240_(new CompoundTag()), file);
        } catch (IOException e) {
            // This writes the file in place and throws on failure, while vanilla writes a
            // temporary file, keeps a .dat_old copy and only logs a failed save.
            throw new UncheckedIOException("Could not save player data " + file, e);
        }
    }

    private File dataFile(ServerPlayer player) {
        return playerDataDir.resolve(player.m_20148_() + ".dat").toFile();
    }

    public List<ServerPlayer> m_11314_() {
        // Callers get a read-only view here, so adding or removing throws, unlike vanilla, which
        // returns its live list.
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return playersByUuid.get(uuid);
    }

    public void op(GameProfile profile, int level) {
        ops.put(profile.getId(), level);
    }

    public int getOpLevel(GameProfile profile) {
        return ops.getOrDefault(profile.getId(), 0);
    }
}
