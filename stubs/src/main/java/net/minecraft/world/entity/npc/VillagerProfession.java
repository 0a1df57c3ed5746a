// Stand-in for Minecraft 1.20.1's VillagerProfession: a villager job (only the one the project names).
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
    public static final VillagerProfession f_35585_ = new VillagerProfession("none");
}
