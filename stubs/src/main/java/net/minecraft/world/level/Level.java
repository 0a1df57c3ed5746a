// Stand-in for Minecraft 1.20.1's Level. The client level shares its server level's blocks, block entities, chunks, level data and scoreboard through the protected constructor Level(Level serverLevel); each level keeps its own entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final Storage storage;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private DamageSources damageSources;

    // A server level over a flat terrain: layers.get(i) is the block at minY + i, air above the last layer.
    protected Level(ResourceKey<Level> dimension, DimensionType type, List<BlockState> layers, LevelData data,
            Scoreboard scoreboard, RegistryAccess registryAccess) {
        this.f_46443_ = false;
        this.storage = new Storage(dimension, type, layers, data, scoreboard, registryAccess);
    }

    // The client twin of a server level: same storage, own entities.
    protected Level(Level serverLevel) {
        this.f_46443_ = true;
        this.storage = serverLevel.storage;
    }

    private static final class Storage {
        final ResourceKey<Level> dimension;
        final DimensionType type;
        final BlockState[] layers;
        final int terrainTop;
        final LevelData data;
        final Scoreboard scoreboard;
        final RegistryAccess registryAccess;
        final WorldBorder border = new WorldBorder();
        // Only blocks that differ from the terrain, by section then by packed position.
        final Map<Long, Map<Long, BlockState>> sections = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();

        Storage(ResourceKey<Level> dimension, DimensionType type, List<BlockState> layers, LevelData data,
                Scoreboard scoreboard, RegistryAccess registryAccess) {
            this.dimension = dimension;
            this.type = type;
            this.layers = layers.toArray(new BlockState[0]);
            int top = type.minY() - 1;
            for (int i = 0; i < this.layers.length; i++) {
                if (!this.layers[i].m_60795_()) {
                    top = type.minY() + i;
                }
            }
            this.terrainTop = top;
            this.data = data;
            this.scoreboard = scoreboard;
            this.registryAccess = registryAccess;
        }
    }

    // ---- dimension, data, registries ----

    public ResourceKey<Level> m_46472_() {
        return storage.dimension;
    }

    public DimensionType dimensionType() {
        return storage.type;
    }

    @Override
    public int getHeight() {
        return storage.type.height();
    }

    @Override
    public int m_141937_() {
        return storage.type.minY();
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public RegistryAccess m_9598_() {
        return storage.registryAccess;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources(storage.registryAccess);
        }
        return damageSources;
    }

    public LevelData getLevelData() {
        return storage.data;
    }

    public long m_46467_() {
        return storage.data.getGameTime();
    }

    public long getDayTime() {
        return storage.data.getDayTime();
    }

    public GameRules m_46469_() {
        return storage.data.getGameRules();
    }

    public Difficulty m_46791_() {
        return storage.data.getDifficulty();
    }

    public BlockPos m_220360_() {
        return storage.data.getSpawn();
    }

    @Override
    public WorldBorder m_6857_() {
        return storage.border;
    }

    public Scoreboard m_6188_() {
        return storage.scoreboard;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public boolean m_7966_(Player player, BlockPos pos) {
        // Every level here, client included, checks only the world border; in Minecraft the base
        // level allows any interaction, and the server level also applies spawn protection.
        return m_6857_().m_61937_(pos);
    }

    // ---- blocks ----

    private static long sectionKey(int sectionX, int sectionY, int sectionZ) {
        return ((long) sectionX & 0x3FFFFFL) << 42 | ((long) sectionZ & 0x3FFFFFL) << 20 | (long) sectionY & 0xFFFFFL;
    }

    private BlockState terrain(int y) {
        int index = y - m_141937_();
        return index >= 0 && index < storage.layers.length ? storage.layers[index] : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        Map<Long, BlockState> section = storage.sections.get(sectionKey(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4));
        BlockState placed = section == null ? null : section.get(pos.m_121878_());
        return placed != null ? placed : terrain(pos.m_123342_());
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    // Whether a 16x16x16 section (given by its lowest corner) may hold a state matching the predicate.
    public boolean sectionMayHave(BlockPos origin, Predicate<BlockState> predicate) {
        for (int y = origin.m_123342_(); y < origin.m_123342_() + 16; y++) {
            if (predicate.test(terrain(y))) {
                return true;
            }
        }
        Map<Long, BlockState> section = storage.sections.get(sectionKey(origin.m_123341_() >> 4, origin.m_123342_() >> 4,
                origin.m_123343_() >> 4));
        return section != null && section.values().stream().anyMatch(predicate);
    }

    private void store(BlockPos pos, BlockState state) {
        long key = sectionKey(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
        if (state == terrain(pos.m_123342_())) {
            Map<Long, BlockState> section = storage.sections.get(key);
            if (section != null) {
                section.remove(pos.m_121878_());
                if (section.isEmpty()) {
                    storage.sections.remove(key);
                }
            }
        } else {
            storage.sections.computeIfAbsent(key, k -> new HashMap<>()).put(pos.m_121878_(), state);
        }
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    // Flag 1 notifies neighbours, 2 sends the change to clients, 64 marks a piston move. Shapes never depend on
    // neighbours here, so no neighbour reshaping happens.
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // recursionLeft is never read, and flag bits other than 1, 2 and 64 change nothing here;
        // Minecraft's setBlock also reads bits such as 16, which stops neighbour shape updates.
        if (m_151570_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        m_46745_(pos);
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        store(pos, state);
        if (!f_46443_) {
            old.onRemove(this, pos, state, (flags & 64) != 0);
        } else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) {
            removeBlockEntity(pos);
        }
        if (state.m_155947_()) {
            BlockEntity blockEntity = m_7702_(pos);
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if ((flags & 2) != 0) {
            m_7260_(pos, old, state, flags);
        }
        if ((flags & 1) != 0) {
            m_46672_(pos, old.m_60734_());
        }
        return true;
    }

    public abstract void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags);

    // No block reacts to its neighbours in this stand-in, so there is nobody to notify.
    public void m_46672_(BlockPos pos, Block block) {
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        // Unlike Minecraft, which also fires the block-break effect event for non-fire blocks and
        // emits a block-destroy game event here, this stub only drops resources and puts the
        // fluid's block in place.
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, state.m_155947_() ? m_7702_(pos) : null, entity, ItemStack.f_41583_);
        }
        return setBlock(pos, m_6425_(pos).m_76188_(), 3, recursionLeft);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return storage.blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        if (!blockEntity.getType().isValid(m_8055_(pos))) {
            return;
        }
        blockEntity.setLevel(this);
        BlockEntity old = storage.blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = storage.blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    public List<BlockEntity> blockEntities() {
        return List.copyOf(storage.blockEntities.values());
    }

    // Scans the column down from the top, skipping sections above the terrain that hold no placed block.
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Predicate<BlockState> opaque = type.isOpaque();
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (y > storage.terrainTop && !storage.sections.containsKey(sectionKey(x >> 4, y >> 4, z >> 4))) {
                y = Math.max(y >> 4 << 4, storage.terrainTop + 1);
                continue;
            }
            if (opaque.test(m_8055_(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return m_141937_();
    }

    // ---- chunks ----

    // Only the server loads chunks; a client level sees the chunks its server level loaded.
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        LevelChunk chunk = storage.chunks.get(key);
        if (chunk == null && f_46443_) {
            return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
        }
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            storage.chunks.put(key, chunk);
            onChunkLoaded(chunk);
        }
        return chunk;
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return storage.chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    protected void onChunkLoaded(LevelChunk chunk) {
    }

    // ---- entities ----

    // Adds an entity unless its UUID is taken or an EntityJoinLevelEvent listener cancels.
    public boolean addEntity(Entity entity) {
        if (entity.m_213877_() || entitiesByUuid.containsKey(entity.m_20148_())
                || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) {
            return false;
        }
        entities.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        if (entity instanceof Player player) {
            players.add(player);
        }
        return true;
    }

    // Called by Entity.remove: drops the entity and posts EntityLeaveLevelEvent.
    public void entityRemoved(Entity entity) {
        if (entities.get(entity.m_19879_()) != entity) {
            return;
        }
        entities.remove(entity.m_19879_());
        entitiesByUuid.remove(entity.m_20148_());
        players.remove(entity);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public List<Entity> allEntities() {
        return List.copyOf(entities.values());
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    protected Entity entityByUuid(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.m_20191_().m_82381_(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    @Override
    public List<? extends Player> m_6907_() {
        return players;
    }

    public void m_7605_(Entity entity, byte event) {
    }

    // ---- sounds, particles, explosions ----

    // Only the server level plays sounds (ServerLevel hands them to the client's sound manager).
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public Explosion m_254877_(Entity source, DamageSource damageSource,
            ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case MOB -> ForgeEventFactory.getMobGriefingEvent(this, source)
                    ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
        };
        Explosion explosion = new Explosion(this, source, damageSource, damageCalculator, x, y, z, radius, fire, blocks);
        explosion.explode();
        explosion.finalizeExplosion();
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }
}
