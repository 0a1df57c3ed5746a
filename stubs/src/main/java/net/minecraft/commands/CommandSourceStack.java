// Stand-in for Minecraft 1.20.1's CommandSourceStack: who runs a command, where, with which permission; sends
// the command feedback (to standin.Chat when the source is a player).
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import standin.Chat;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237115_("permissions.requires.player"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
            MinecraftServer server, Entity entity) {
        this(source, worldPosition, level, permissionLevel, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
            MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, server, entity, true);
    }

    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(source, worldPosition, level, permission, server, entity, silent);
    }

    public Vec3 m_81371_() {
        return worldPosition;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw NOT_PLAYER.create();
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public RegistryAccess m_5894_() {
        return server.m_206579_();
    }

    /**
     * This stub ignores broadcastToAdmins, so operators get no gray copy as in Minecraft, and the
     * source is never asked whether it accepts success feedback.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) {
            tell(message.get());
        }
    }

    public void m_81352_(Component message) {
        if (!silent) {
            tell(Component.m_237113_("").append(message).withStyle(ChatFormatting.RED));
        }
    }

    /**
     * A Player source gets the message through Chat.tell in this stub, unlike Minecraft, which
     * always uses the source's own message method.
     */
    private void tell(Component message) {
        if (source instanceof Player player) {
            Chat.tell(player, message, false);
        } else {
            source.m_213846_(message);
        }
    }
}
