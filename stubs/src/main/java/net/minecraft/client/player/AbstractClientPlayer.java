// Stand-in for Minecraft 1.20.1's AbstractClientPlayer: a player on the client with its skin model ("default" or "slim") and default skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private String modelName = "default";

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
    }

    public String m_108564_() {
        return modelName;
    }

    /** Switches the skin model: "default" (wide arms) or "slim". */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public ResourceLocation m_108560_() {
        return new ResourceLocation("slim".equals(modelName) ? "textures/entity/player/slim/alex.png"
                : "textures/entity/player/wide/steve.png");
    }
}
