/*
 * A timed smoke zone tied to one ManhunterEntity. configure moves it to the owner's box centre,
 * and contains treats it as a sphere of RADIUS around its position. When f_46443_ is false it
 * removes itself after 240 ticks (12 * 20), or as soon as it has no owner or the owner's encounter
 * is no longer active. Its data hooks are empty and owner is never written, so a cloud read back
 * from a tag has no owner unless configure is called again.
 */
package dev.lanterns.manhunter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class SmokeCloudEntity extends Entity
{
    public static final double RADIUS = 10.0;
    private ManhunterEntity owner;

    public SmokeCloudEntity(EntityType<? extends SmokeCloudEntity> type, Level level)
    {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Must follow construction: a cloud that is never configured has a null owner and removes
     * itself on its first tick with f_46443_ false.
     */
    public void configure(ManhunterEntity owner)
    {
        this.owner = owner;
        m_146884_(owner.m_20191_().m_82399_());
    }

    /**
     * Compares the squared distance with RADIUS squared (100): a point 9 blocks away gives 81 and
     * is inside, while one 10.5 away gives 110.25 and is not; a cloud for which m_213877_ is true
     * contains nothing.
     */
    public boolean contains(Vec3 body)
    {
        return !m_213877_() && m_20182_().m_82557_(body) <= RADIUS * RADIUS;
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        if(m_9236_().f_46443_)
            return;
        if(this.f_19797_ >= 12 * 20 || this.owner == null || !this.owner.encounter().active())
            m_146870_();
    }

    @Override
    protected void m_8097_()
    {
    }

    @Override
    protected void m_7378_(CompoundTag tag)
    {
    }

    @Override
    protected void m_7380_(CompoundTag tag)
    {
    }

    @Override
    public boolean m_142391_()
    {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_()
    {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
