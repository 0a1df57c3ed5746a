/*
 * Block entity holding two optional UUIDs, owner and construct instance, which are kept in NBT and
 * mirrored to clients through the update tag and packet. configure sets both and pushes a block
 * update. On a server level, loading queues a Constructs check for this position.
 */
package dev.lanterns.machines.construct;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Remembers which player and construct instance own this block and syncs that to clients. */
public final class ConstructBlockEntity extends BlockEntity {
    private UUID owner;
    private UUID instance;

    public ConstructBlockEntity(BlockPos pos, BlockState state) {
        super(ConstructPalette.ENTITY.get(), pos, state);
    }

    public UUID owner() {
        return owner;
    }

    public UUID instance() {
        return instance;
    }

    public void configure(UUID owner, UUID instance) {
        this.owner = owner;
        this.instance = instance;
        // m_6596_ always runs; the m_7260_ call with flag 2 is skipped while the entity has no
        // level.
        m_6596_();
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without a key clears that field to null rather than keeping the previous value.
        this.owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.instance = tag.m_128403_("Instance") ? tag.m_128342_("Instance") : null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Null fields are left out, which matches load reading an absent key as null.
        if (this.owner != null) {
            tag.m_128362_("Owner", this.owner);
        }
        if (this.instance != null) {
            tag.m_128362_("Instance", this.instance);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Clients receive the same fields that save writes.
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Client-side copies skip the check; only server levels queue it.
        if (this.f_58857_ instanceof ServerLevel level) {
            Constructs.queueCheck(level, this.f_58858_);
        }
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
