// Stand-in for Minecraft 1.20.1's ServerLevel: the server side of a level. A tick posts Forge's LevelTickEvent around time, chunk loading within 8 chunks of each player, entity ticks in loaded chunks and block entity ticks.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.fml.LogicalSide;

import standin.Sync;

/**
 * Unlike Minecraft's level, a tick here runs no random or scheduled block ticks.
 */
public class ServerLevel extends Level {
    private static final int VIEW_DISTANCE = 8;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, List<BlockState> layers,
            LevelData data, Path worldFolder) {
        super(dimension, type, layers, data, server.m_129896_(), server.m_206579_());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(DimensionType.m_196975_(dimension, worldFolder).resolve("data").toFile());
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() {
        return (List<ServerPlayer>) super.m_6907_();
    }

    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    @Override
    public boolean m_7967_(Entity entity) {
        return addEntity(entity);
    }

    // A player added to the level (login, respawn, dimension change) gets the chunks around him at once, as vanilla's
    // chunk map loads them before the player acts.
    @Override
    public boolean addEntity(Entity entity) {
        boolean added = super.addEntity(entity);
        if (added && entity instanceof Player player) {
            loadChunksAround(player);
        }
        return added;
    }

    private void loadChunksAround(Player player) {
        int chunkX = player.m_20183_().m_123341_() >> 4;
        int chunkZ = player.m_20183_().m_123343_() >> 4;
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                m_6325_(chunkX + dx, chunkZ + dz);
            }
        }
    }

    public boolean m_143319_(long chunkPos) {
        return m_7232_(ChunkPos.m_45592_(chunkPos), ChunkPos.m_45602_(chunkPos));
    }

    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        getLevelData().setWeather(clearTime, weatherTime, raining, thundering);
    }

    public void tick(BooleanSupplier hasTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, hasTime));
        if (m_46472_() == Level.f_46428_) {
            getLevelData().tick();
        }
        for (Player player : List.copyOf(m_6907_())) {
            loadChunksAround(player);
        }
        for (Entity entity : allEntities()) {
            if (!entity.m_213877_() && !entity.m_20159_() && m_46805_(entity.m_20183_())) {
                entity.levelTick();
            }
        }
        for (BlockEntity blockEntity : blockEntities()) {
            tickBlockEntity(blockEntity);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, hasTime));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(BlockEntity blockEntity) {
        BlockState state = blockEntity.m_58900_();
        if (!blockEntity.isRemoved() && state.m_60734_() instanceof EntityBlock block) {
            BlockEntityTicker ticker = block.getTicker(this, state, (BlockEntityType) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.m_58899_(), state, blockEntity);
            }
        }
    }

    @Override
    protected void onChunkLoaded(LevelChunk chunk) {
        // The new-chunk flag is always true in this stub, whereas Forge sets it only for a chunk
        // that was just generated.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, true));
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Only the block entity's update packet goes out, and it goes to every player in the
        // level. Minecraft also sends the block change itself, and only to players tracking that
        // chunk.
        BlockEntity blockEntity = m_7702_(pos);
        Packet<ClientGamePacketListener> packet = blockEntity == null ? null : blockEntity.m_58483_();
        if (packet != null) {
            for (ServerPlayer player : m_6907_()) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }

    @Override
    public void m_7605_(Entity entity, byte event) {
        Sync.entityEvent(entity, event);
    }

    @Override
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        Sync.sound(this, player, x, y, z, sound, source, volume, pitch);
    }

    // Particles are only drawn by clients; these report to how many players vanilla would send them.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double xOffset,
            double yOffset, double zOffset, double speed) {
        int sent = 0;
        for (ServerPlayer player : m_6907_()) {
            if (m_8624_(player, particle, false, x, y, z, count, xOffset, yOffset, zOffset, speed)) {
                sent++;
            }
        }
        return sent;
    }

    /**
     * Minecraft sends the particle packet when this test passes; this stub only runs the same
     * level and range test and sends nothing.
     */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean overrideLimiter, double x,
            double y, double z, int count, double xOffset, double yOffset, double zOffset, double speed) {
        return player.m_9236_() == this && player.m_20183_().m_203195_(new Vec3(x, y, z), overrideLimiter ? 512.0 : 32.0);
    }
}
