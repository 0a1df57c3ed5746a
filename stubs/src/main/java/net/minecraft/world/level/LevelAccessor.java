// Stand-in for Minecraft 1.20.1's LevelAccessor: what a level offers to blocks and events (server, difficulty, sounds, particles, block updates).
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelAccessor extends LevelReader, EntityGetter, LevelWriter {
    MinecraftServer m_7654_();

    Difficulty m_46791_();

    void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);

    void m_46672_(BlockPos pos, Block block);

    @Override
    default List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        return EntityGetter.super.getEntityCollisions(entity, box);
    }
}
