// Stand-in for Minecraft 1.20.1's EntityType: factory, size and flags of an entity kind; the vanilla types
// the host needs are registered under their vanilla ids.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Tags;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20698_().m_20702_(32).m_20717_(2));
    public static final EntityType<Villager> f_20492_ = register("villager",
            Builder.m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20702_(10));
    public static final EntityType<Zombie> f_20501_ = register("zombie",
            Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));
    public static final EntityType<Wolf> f_20499_ = register("wolf",
            Builder.m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6F, 0.85F).m_20702_(10));
    public static final EntityType<ItemEntity> f_20461_ = register("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20));
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb",
            Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(6).m_20717_(20));

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final boolean serialize;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private String descriptionId;

    private EntityType(EntityFactory<T> factory, boolean serialize, boolean fireImmune, EntityDimensions dimensions,
                       int clientTrackingRange) {
        this.factory = factory;
        this.serialize = serialize;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, new ResourceLocation(id), builder.m_20712_(id));
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    /**
     * This stub always calls the factory, while Minecraft returns null when the type's feature
     * flags are not enabled in the level.
     */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        ResourceLocation id = m_20613_(this);
        return id != null && Tags.contains(Registries.f_256939_, tag, id);
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    public boolean m_20584_() {
        return serialize;
    }

    public boolean m_20672_() {
        return fireImmune;
    }

    public int m_20681_() {
        return clientTrackingRange;
    }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation id = m_20613_(this);
            descriptionId = "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    @Override
    public String toString() {
        ResourceLocation id = m_20613_(this);
        return id == null ? "unregistered entity type" : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    // The stand-in keeps no mob caps and tracks entities every tick, so the category and update interval
    // are accepted and not used.
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private boolean serialize = true;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null);
        }

        public Builder<T> m_20699_(float width, float height) {
            dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20698_() {
            serialize = false;
            return this;
        }

        public Builder<T> m_20719_() {
            fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return this;
        }

        /**
         * The id is ignored here, while Minecraft uses it to fetch the data-fixer type for types
         * that are saved.
         */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, serialize, fireImmune, dimensions, clientTrackingRange);
        }
    }
}
