// Stand-in for Minecraft 1.20.1's LocalPlayer: the client twin of the host's ServerPlayer. Its movement keys reach the
// server player as vanilla's input packets would; flight changes, container closing and client messages go back too.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import standin.Chat;
import standin.Sync;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    public Input f_108618_ = new Input();
    private boolean wasMoving;
    private boolean wasShiftKeyDown;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    @Override
    public boolean m_7500_() {
        return Sync.serverPlayer().m_7500_();
    }

    @Override
    public boolean m_5833_() {
        return Sync.serverPlayer().m_5833_();
    }

    @Override
    public boolean m_6144_() {
        return f_108618_ != null && f_108618_.shiftKeyDown;
    }

    @Override
    public void m_8107_() {
        f_108618_.tick(minecraft.f_91066_);
        f_20900_ = f_108618_.f_108566_;
        f_20902_ = f_108618_.f_108567_;
        m_6862_(f_108618_.jumping);
        ServerPlayer server = Sync.serverPlayer();
        boolean moving = f_20900_ != 0.0F || f_20902_ != 0.0F || f_108618_.jumping;
        if (moving || wasMoving) {
            server.f_20900_ = f_20900_;
            server.f_20902_ = f_20902_;
            server.m_6862_(f_108618_.jumping);
        }
        wasMoving = moving;
        if (f_108618_.shiftKeyDown != wasShiftKeyDown) {
            server.m_20260_(f_108618_.shiftKeyDown);
            wasShiftKeyDown = f_108618_.shiftKeyDown;
        }
        super.m_8107_();
    }

    /** Tells the server the flying flag changed (it only takes it when the player may fly). */
    @Override
    public void m_6885_() {
        ServerPlayer server = Sync.serverPlayer();
        server.m_150110_().f_35935_ = m_150110_().f_35935_ && server.m_150110_().f_35936_;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Chat.tell(this, message, actionBar);
    }

    @Override
    public void m_6915_() {
        ServerPlayer server = Sync.serverPlayer();
        if (server.f_36096_.f_38840_ == f_36096_.f_38840_ && server.f_36096_ != server.f_36095_) {
            server.m_6915_();
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.m_6915_();
        minecraft.m_91152_(null);
    }

    /** Moves this player into the client level of its new dimension. */
    public void changeLevel(ClientLevel level) {
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        revive();
        m_284535_(level);
        level.addEntity(this);
    }
}
