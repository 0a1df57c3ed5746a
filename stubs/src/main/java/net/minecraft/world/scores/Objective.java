// Stand-in for Minecraft 1.20.1's Objective: a named scoreboard objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
    public Objective(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
    }
}
