// Stand-in for Minecraft 1.20.1's Scoreboard: objectives, per-owner scores and teams.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Objective m_83477_(String name) {
        return objectives.get(name);
    }

    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        }
        Objective objective = new Objective(name, criteria, displayName, renderType);
        objectives.put(name, objective);
        return objective;
    }

    public Score m_83471_(String owner, Objective objective) {
        return scores.computeIfAbsent(owner, o -> new HashMap<>()).computeIfAbsent(objective, o -> new Score());
    }

    public PlayerTeam m_83500_(String player) {
        // Nothing in this stub adds to teamsByPlayer, so this always returns null, whereas vanilla
        // returns the team the player has joined.
        return teamsByPlayer.get(player);
    }
}
