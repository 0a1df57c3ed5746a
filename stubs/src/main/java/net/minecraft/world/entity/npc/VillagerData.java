// Stand-in for Minecraft 1.20.1's VillagerData: a villager's profession and level (immutable).
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.level = Math.max(1, level);
    }

    public VillagerData m_35565_(VillagerProfession profession) {
        return new VillagerData(profession, level);
    }
}
