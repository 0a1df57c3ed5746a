// Stand-in for Minecraft 1.20.1's ServerPlayer (+ Forge hooks): the host's player on the server: connection, game mode,
// chat through standin.Chat, menus with container ids, cross-level teleport, death, respawn copy (plain working version).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import standin.Chat;

/**
 * Unlike Minecraft, opening a menu here sends no open-screen packet and posts no Forge
 * PlayerContainerEvent.Open, and dying shows no death message.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    public int f_8940_;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    @Override
    protected int m_8088_() {
        return f_8924_.m_129944_(m_36316_());
    }

    public boolean m_9232_() {
        return disconnected;
    }

    // ---- messages ----

    @Override
    public void m_213846_(Component message) {
        m_240418_(message, false);
    }

    public void m_240418_(Component message, boolean overlay) {
        Chat.tell(this, message, overlay);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        m_240418_(message, actionBar);
    }

    // ---- menus ----

    public void m_9217_() {
        f_8940_ = f_8940_ % 100 + 1;
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (f_36096_ != f_36095_) {
            m_6915_();
        }
        m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(f_8940_, m_150109_(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        f_36096_ = menu;
        return OptionalInt.of(f_8940_);
    }

    @Override
    public void m_6915_() {
        f_36096_.m_6877_(this);
        super.m_6915_();
    }

    // ---- movement between places ----

    @Override
    public void m_6021_(double x, double y, double z) {
        f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_());
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        if (level == m_9236_()) {
            f_8906_.m_9774_(x, y, z, yRot, xRot);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, level.m_46472_()))) {
            return;
        }
        ServerLevel old = m_284548_();
        moveToLevel(level, x, y, z, yRot, xRot);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, old.m_46472_(), level.m_46472_()));
    }

    private void moveToLevel(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_20153_();
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        revive();
        m_284535_(level);
        m_7678_(x, y, z, yRot, xRot);
        f_19789_ = 0.0F;
        level.m_7967_(this);
    }
    @Override
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) {
            return null;
        }
        ServerLevel old = m_284548_();
        m_8127_();
        Entity moved = teleporter.placeEntity(this, old, destination, m_146908_(), portal -> {
            moveToLevel(destination, m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
            return this;
        });
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, old.m_46472_(), destination.m_46472_()));
        return moved;
    }

    // ---- death and respawn ----

    @Override
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (!m_5833_()) {
            m_6668_(source);
        }
        m_9236_().m_7605_(this, (byte) 3);
    }

    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        f_8941_.m_9273_(old.f_8941_.m_9290_(), old.f_8941_.m_9293_());
        // Minecraft also copies inventory and experience when the keepInventory game rule is on,
        // but this stub checks only for keepEverything and the spectator case.
        if (keepEverything || old.m_5833_()) {
            m_150109_().m_36006_(old.m_150109_());
            f_36078_ = old.f_36078_;
            f_36079_ = old.f_36079_;
            f_36080_ = old.f_36080_;
        }
        if (keepEverything) {
            m_21153_(old.m_21223_());
        }
        CompoundTag persisted = old.getPersistentData();
        if (persisted.m_128441_(PERSISTED_NBT_TAG)) {
            getPersistentData().m_128365_(PERSISTED_NBT_TAG, persisted.m_128423_(PERSISTED_NBT_TAG).m_6426_());
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Minecraft stores the game type as its numeric id and also saves the previous game type.
        // A tag written here holds the name instead, so it is in a different form.
        tag.m_128359_("playerGameType", f_8941_.m_9290_().name());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) {
            f_8941_.m_9273_(GameType.valueOf(tag.m_128461_("playerGameType")), f_8941_.m_9290_());
        }
    }
}
