// Stand-in for Minecraft 1.20.1's ServerScoreboard: the server's one scoreboard, shared by all its levels (and the client level).
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
}
