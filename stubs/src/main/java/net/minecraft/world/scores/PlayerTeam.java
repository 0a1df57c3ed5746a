// Stand-in for Minecraft 1.20.1's PlayerTeam: a named team with a colour and its member names.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new HashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ChatFormatting m_7414_() {
        return color;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }

    public Set<String> getPlayers() {
        return players;
    }
}
