// Stand-in for Minecraft 1.20.1's DamageTypes: the vanilla damage type keys and their registration.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> LAVA = key("lava");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> EXPLOSION = key("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    ResourceKey<DamageType> THROWN = key("thrown");
    ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    ResourceKey<DamageType> f_268464_ = key("player_attack");
    ResourceKey<DamageType> f_268566_ = key("mob_attack");
    ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    ResourceKey<DamageType> f_286979_ = key("generic_kill");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }

    // Registers the vanilla damage types above into the server's damage_type registry (once).
    static void bootstrap(Registry<DamageType> registry) {
        // Entries hold just a message id and exhaustion; vanilla damage types also carry scaling,
        // hurt effects and a death-message type, and vanilla writes them through a bootstrap
        // context.
        register(registry, GENERIC, "generic", 0.0F);
        register(registry, FALL, "fall", 0.0F);
        register(registry, ON_FIRE, "onFire", 0.0F);
        register(registry, LAVA, "lava", 0.1F);
        register(registry, MAGIC, "magic", 0.0F);
        register(registry, EXPLOSION, "explosion", 0.1F);
        register(registry, PLAYER_EXPLOSION, "explosion.player", 0.1F);
        register(registry, THROWN, "thrown", 0.1F);
        register(registry, MOB_PROJECTILE, "mob", 0.1F);
        register(registry, f_268464_, "player", 0.1F);
        register(registry, f_268566_, "mob", 0.1F);
        register(registry, f_268724_, "outOfWorld", 0.0F);
        register(registry, f_286979_, "genericKill", 0.0F);
    }

    private static void register(Registry<DamageType> registry, ResourceKey<DamageType> key, String msgId, float exhaustion) {
        if (!registry.containsKey(key)) {
            Registry.register(registry, key.m_135782_(), new DamageType(msgId, exhaustion));
        }
    }
}
