// Stand-in for Minecraft 1.20.1's Team: a scoreboard team as entities see it.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public abstract class Team {
    public abstract ChatFormatting m_7414_();
}
