// Stand-in for Minecraft 1.20.1's PlayerTeam: a named team with a colour.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
    }

    @Override
    public ChatFormatting m_7414_() {
        return color;
    }
}
