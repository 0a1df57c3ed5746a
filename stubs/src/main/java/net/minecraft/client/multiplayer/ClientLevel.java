// Stand-in for Minecraft 1.20.1's ClientLevel: the client twin of a server level (same blocks, block entities and
// scoreboard, own entities: the server entities' twins), ticking its entities and playing sounds locally.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    public final Level serverLevel;

    public ClientLevel(Minecraft minecraft, Level serverLevel) {
        super(serverLevel);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
    }

    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    /** Ticks every entity that is not riding (riders tick with their vehicle). */
    public void tickEntities() {
        for (Entity entity : allEntities()) {
            if (!entity.m_213877_() && !entity.m_20159_()) {
                entity.levelTick();
            }
        }
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = m_6815_(id);
        if (entity != null) {
            entity.m_142687_(reason);
        }
    }

    // Blocks are shared with the server level and nothing caches their rendering, so there is nothing to refresh.
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        if (player == minecraft.f_91074_) {
            m_7785_(x, y, z, sound, source, volume, pitch, false);
        }
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }
}
