// Stand-in for Minecraft 1.20.1's EntitySelector: a parsed player selector (@s, @p, @a, @e or a player name).
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private static final SimpleCommandExceptionType NO_PLAYERS =
            new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.player"));

    private final char kind;
    private final String name;

    public EntitySelector(char kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        return switch (kind) {
            case 's' -> source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
            case 'p' -> players.stream().filter(player -> player.m_9236_() == source.m_81372_())
                    .min(Comparator.comparingDouble(player -> player.m_20238_(source.m_81371_()))).stream().toList();
            case 'a', 'e' -> List.copyOf(players);
            default -> players.stream().filter(player -> player.m_36316_().getName().equalsIgnoreCase(name)).toList();
        };
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        // Several matches give the first player here; Minecraft throws unless exactly one player
        // matches, and it also checks that the source may use selectors, which this stub skips.
        if (players.isEmpty()) {
            throw NO_PLAYERS.create();
        }
        return players.get(0);
    }
}
