// Stand-in for Minecraft 1.20.1's DefaultAttributes: the attribute suppliers of the living entity types (vanilla + Forge's event map).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
        SUPPLIERS.put(EntityType.f_20492_, Villager.m_35503_().m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.f_20499_, Wolf.m_30425_().m_22265_());
    }

    /**
     * A type without a supplier throws here, while the game returns null after also checking
     * Forge's attribute map.
     */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attribute supplier for " + type);
        }
        return supplier;
    }

    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
