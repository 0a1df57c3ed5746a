// Stand-in for Palladium's CustomProjectile (entity type palladium:custom_projectile): a projectile configured by
// NBT (Damage, Gravity, Lifetime, DieOnEntityHit, DieOnBlockHit, PreventShooterInteraction, Appearances) that flies,
// hurts what it hits and expires after its lifetime.
package net.threetag.palladium.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

public class CustomProjectile extends ThrowableProjectile {
    public static final EntityType<CustomProjectile> TYPE = EntityType.Builder.<CustomProjectile>m_20704_(CustomProjectile::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20712_("palladium:custom_projectile");
    private float damage = 3.0F;
    private float gravity = 0.03F;
    private int lifetime = 60;
    private boolean dieOnEntityHit = true;
    private boolean dieOnBlockHit = true;
    private boolean preventShooterInteraction;
    private ListTag appearances = new ListTag();

    public CustomProjectile(EntityType<? extends CustomProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected float m_7139_() {
        return gravity;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_19797_ >= lifetime) {
            m_146870_();
        }
    }

    @Override
    protected boolean m_5603_(Entity target) {
        return super.m_5603_(target) && !(preventShooterInteraction && target == m_19749_());
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) {
            return;
        }
        if (result instanceof EntityHitResult hit) {
            hit.m_82443_().m_6469_(m_269291_().m_269104_(this, m_19749_()), damage);
            if (dieOnEntityHit) {
                m_146870_();
            }
        } else if (result.m_6662_() == HitResult.Type.BLOCK && dieOnBlockHit) {
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", damage);
        tag.m_128350_("Gravity", gravity);
        tag.m_128405_("Lifetime", lifetime);
        tag.m_128379_("DieOnEntityHit", dieOnEntityHit);
        tag.m_128379_("DieOnBlockHit", dieOnBlockHit);
        tag.m_128379_("PreventShooterInteraction", preventShooterInteraction);
        tag.m_128365_("Appearances", appearances.m_6426_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Damage")) {
            damage = tag.m_128457_("Damage");
        }
        if (tag.m_128441_("Gravity")) {
            gravity = tag.m_128457_("Gravity");
        }
        if (tag.m_128441_("Lifetime")) {
            lifetime = tag.m_128451_("Lifetime");
        }
        if (tag.m_128441_("DieOnEntityHit")) {
            dieOnEntityHit = tag.m_128471_("DieOnEntityHit");
        }
        if (tag.m_128441_("DieOnBlockHit")) {
            dieOnBlockHit = tag.m_128471_("DieOnBlockHit");
        }
        if (tag.m_128441_("PreventShooterInteraction")) {
            preventShooterInteraction = tag.m_128471_("PreventShooterInteraction");
        }
        if (tag.m_128441_("Appearances")) {
            appearances = tag.m_128437_("Appearances", 10);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
