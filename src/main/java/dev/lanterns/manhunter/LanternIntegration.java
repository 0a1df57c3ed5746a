/*
 * Runs a command that removes an amount from a player each time a bolt damages them, when config
 * allows it and a specific mod and its command are present. The config spec is built once in
 * static init: off by default, with an amount of 100 limited to 1..20000.
 */
package dev.lanterns.manhunter;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

public final class LanternIntegration {
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.BooleanValue DRAIN_ENABLED;
    private static final ForgeConfigSpec.IntValue DRAIN_AMOUNT;

    static { ForgeConfigSpec.Builder b=new ForgeConfigSpec.Builder(); DRAIN_ENABLED=b.comment("Drain Green Lantern willpower when a Manhunter bolt damages a player. Requires Foi1y's Lantern Corps and its working KubeJS commands.").define("drainGreenLanternEnergy",false); DRAIN_AMOUNT=b.comment("Willpower removed per successful bolt hit; does not change maximum capacity.").defineInRange("energyDrainPerHit",100,1,20000); SPEC=b.build(); }
    private LanternIntegration() {}
    public static void onBoltHit(ServerPlayer player) {
        // Skips when disabled, when the mod id is not loaded, or when the player passes m_7500_ or
        // m_5833_.
        if (!DRAIN_ENABLED.get() || !ModList.get().isLoaded("foi1ys_lanterns") || player.m_7500_() || player.m_5833_()) return;
        MinecraftServer server = player.m_20194_(); if (server == null) return;
        // Walks lanterns, emotion, willpower in the command tree first, so a missing command is
        // skipped quietly instead of failing when run.
        CommandNode<CommandSourceStack> lanterns = server.m_129892_().m_82094_().getRoot().getChild("lanterns");
        if (lanterns == null) return;
        CommandNode<CommandSourceStack> emotion = lanterns.getChild("emotion");
        if (emotion == null || emotion.getChild("willpower") == null) return;
        // Runs from the player's own source after m_81325_(2) and m_81324_, so @s names that
        // player.
        server.m_129892_().m_230957_(player.m_20203_().m_81325_(2).m_81324_(), "lanterns emotion willpower remove @s " + DRAIN_AMOUNT.get());
    }
}
