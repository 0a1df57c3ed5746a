// Stand-in for Minecraft 1.20.1's DamageType: the data of one damage_type registry entry.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
