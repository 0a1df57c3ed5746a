// Stand-in for Minecraft 1.20.1's DamageSources: the level's factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
        DamageTypes.bootstrap(damageTypes);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.m_246971_(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(damageTypes.m_246971_(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    /**
     * Each call here builds a new DamageSource, while vanilla hands out instances cached at
     * construction for fixed sources such as generic, fall and magic, so identity comparisons
     * differ.
     */
    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource m_269425_() {
        return source(DamageTypes.MAGIC);
    }

    // genericKill() under its SRG name (1.20's m_287172_; the beams of the project hit with it).
    public DamageSource m_287172_() {
        return source(DamageTypes.f_286979_);
    }

    public DamageSource fellOutOfWorld() {
        return source(DamageTypes.f_268724_);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.f_286979_);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return source(DamageTypes.f_268566_, mob);
    }

    public DamageSource m_269075_(Player player) {
        return source(DamageTypes.f_268464_, player);
    }

    public DamageSource m_269299_(Entity projectile, LivingEntity thrower) {
        return source(DamageTypes.MOB_PROJECTILE, projectile, thrower);
    }

    public DamageSource m_269104_(Entity causingEntity, Entity indirectEntity) {
        return source(DamageTypes.THROWN, causingEntity, indirectEntity);
    }

    public DamageSource m_269036_(Entity causingEntity, Entity indirectEntity) {
        return source(indirectEntity != null && causingEntity != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION,
                causingEntity, indirectEntity);
    }
}
