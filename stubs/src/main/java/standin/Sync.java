// Stand-in for the client half of the host: mirrors the host player's server level into the client level each tick
// (entity twins with their synched data, equipment, effects, attributes, riding; the LocalPlayer with inventory and
// abilities; the open container), runs the client tick, draws frames, and takes the server's packets, entity events
// and sounds.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

public final class Sync {
    private record EntityEvent(Entity entity, byte id) {
    }

    private static final List<EntityEvent> EVENTS = new ArrayList<>();
    /** Server entities whose twin the client level refused (EntityJoinLevelEvent cancelled); not offered again. */
    private static final Set<Integer> REFUSED = new HashSet<>();
    private static UUID playerId;
    private static ServerPlayer serverPlayer;
    private static AbstractContainerMenu syncedMenu;

    private Sync() {
    }

    /** The host's current ServerPlayer (a respawn replaces it). */
    public static ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Creates the client for the host player: runs the client reload listeners once, then logs in. */
    public static void start(ServerPlayer player) {
        playerId = player.m_20148_();
        Minecraft.m_91087_().resourceManager.reload();
        login(player);
    }

    private static void login(ServerPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        serverPlayer = player;
        minecraft.setConnection(new ClientPacketListener(minecraft));
        minecraft.f_91072_ = new MultiPlayerGameMode();
        minecraft.f_91073_ = new ClientLevel(minecraft, player.m_9236_());
        LocalPlayer local = new LocalPlayer(minecraft, minecraft.f_91073_, player.m_36316_());
        local.m_20234_(player.m_19879_());
        minecraft.f_91074_ = local;
        minecraft.setCameraEntity(local);
        initData(player, local);
        copy(player, local);
        minecraft.f_91073_.addEntity(local);
    }

    private static void logout() {
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.f_91072_, minecraft.f_91074_));
        minecraft.m_91152_(null);
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
        minecraft.f_91072_ = null;
        minecraft.setConnection(null);
        minecraft.setCameraEntity(null);
        REFUSED.clear();
        EVENTS.clear();
    }

    /**
     * One client tick: mirror the server state, run the client tick (Minecraft.tick), then put the twins back where
     * the server has them (the server is authoritative; this keeps the previous positions for frame interpolation).
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (playerId == null) {
            return;
        }
        ServerPlayer current = serverPlayer.f_8924_.m_6846_().m_11259_(playerId);
        Map<Integer, Entity> servers = Map.of();
        if (current == null) {
            if (minecraft.f_91074_ != null) {
                logout();
            }
        } else if (minecraft.f_91074_ == null) {
            login(current);
        } else {
            serverPlayer = current;
            if (minecraft.f_91073_.serverLevel != current.m_9236_()) {
                changeLevel(minecraft);
            }
            servers = mirror(minecraft);
        }
        minecraft.tick();
        for (Entity entity : servers.values()) {
            Entity twin = minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(entity.m_19879_());
            if (twin != null) {
                place(entity, twin);
            }
        }
    }

    private static void changeLevel(Minecraft minecraft) {
        LocalPlayer local = minecraft.f_91074_;
        for (Entity twin : minecraft.f_91073_.allEntities()) {
            if (twin != local) {
                twin.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
            }
        }
        minecraft.f_91073_ = new ClientLevel(minecraft, serverPlayer.m_9236_());
        local.changeLevel(minecraft.f_91073_);
        REFUSED.clear();
    }

    private static Map<Integer, Entity> mirror(Minecraft minecraft) {
        ClientLevel level = minecraft.f_91073_;
        Map<Integer, Entity> servers = new HashMap<>();
        for (Entity entity : serverPlayer.m_9236_().allEntities()) {
            if (!entity.m_213877_()) {
                servers.put(entity.m_19879_(), entity);
            }
        }
        // Removed server entities lose their twin first (vanilla's remove packet is sent when the entity goes), so a
        // replacement with the same UUID (e.g. a companion called again) is not refused as a duplicate.
        for (Entity twin : level.allEntities()) {
            if (twin != minecraft.f_91074_ && !servers.containsKey(twin.m_19879_())) {
                level.removeEntity(twin.m_19879_(), Entity.RemovalReason.DISCARDED);
            }
        }
        for (Entity entity : servers.values()) {
            int id = entity.m_19879_();
            if (level.m_6815_(id) == null && !REFUSED.contains(id) && !(entity instanceof Player)) {
                entity.m_5654_().m_5797_(minecraft.m_91403_());
                Entity twin = level.m_6815_(id);
                if (twin == null) {
                    REFUSED.add(id);
                } else {
                    initData(entity, twin);
                }
            }
        }
        for (Entity entity : servers.values()) {
            Entity twin = level.m_6815_(entity.m_19879_());
            if (twin != null) {
                copy(entity, twin);
            }
        }
        syncMenu(minecraft.f_91074_);
        for (EntityEvent event : List.copyOf(EVENTS)) {
            Entity twin = servers.get(event.entity().m_19879_()) == event.entity()
                    ? level.m_6815_(event.entity().m_19879_()) : null;
            if (twin != null) {
                twin.m_7822_(event.id());
            }
        }
        EVENTS.clear();
        return servers;
    }

    /** A new twin gets every synched value that differs from its default, as vanilla's spawn data does. */
    private static void initData(Entity server, Entity twin) {
        List<SynchedEntityData.DataValue<?>> data = server.m_20088_().m_252804_();
        if (data != null) {
            twin.m_20088_().m_135356_(data);
        }
    }

    /** Position and rotation, with their previous-tick values. */
    private static void place(Entity server, Entity twin) {
        twin.m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        twin.f_19854_ = server.f_19854_;
        twin.f_19855_ = server.f_19855_;
        twin.f_19856_ = server.f_19856_;
        twin.m_146922_(server.m_146908_());
        twin.m_146926_(server.m_146909_());
        twin.f_19859_ = server.f_19859_;
        twin.f_19860_ = server.f_19860_;
        twin.m_5616_(server.m_6080_());
        if (server instanceof LivingEntity from && twin instanceof LivingEntity to) {
            to.f_20883_ = from.f_20883_;
            to.f_20884_ = from.f_20884_;
            to.f_20886_ = from.f_20886_;
        }
    }

    private static void copy(Entity server, Entity twin) {
        place(server, twin);
        twin.m_20256_(server.m_20184_());
        twin.m_6853_(server.m_20096_());
        List<SynchedEntityData.DataValue<?>> dirty = server.m_20088_().m_135378_();
        if (dirty != null) {
            twin.m_20088_().m_135356_(dirty);
        }
        Entity vehicle = server.m_20202_() == null ? null : twin.m_9236_().m_6815_(server.m_20202_().m_19879_());
        if (twin.m_20202_() != vehicle) {
            twin.m_8127_();
            if (vehicle != null) {
                twin.m_7998_(vehicle, true);
            }
        }
        if (server instanceof LivingEntity from && twin instanceof LivingEntity to) {
            copyLiving(from, to);
        }
        if (server instanceof Player from && twin instanceof Player to) {
            copyPlayer(from, to);
        }
    }

    private static void copyLiving(LivingEntity from, LivingEntity to) {
        to.f_20916_ = from.f_20916_;
        to.f_20917_ = from.f_20917_;
        to.f_20919_ = from.f_20919_;
        to.f_20911_ = from.f_20911_;
        to.f_20913_ = from.f_20913_;
        to.f_20912_ = from.f_20912_;
        to.m_21204_().m_22159_(from.m_21204_());
        to.m_21221_().clear();
        for (MobEffectInstance effect : from.m_21220_()) {
            to.m_21221_().put(effect.m_19544_(), new MobEffectInstance(effect));
        }
        if (!(from instanceof Player)) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = from.m_6844_(slot);
                if (!ItemStack.m_41728_(to.m_6844_(slot), stack)) {
                    to.m_8061_(slot, stack.m_41777_());
                }
            }
        }
    }

    private static void copyPlayer(Player from, Player to) {
        Inventory source = from.m_150109_();
        Inventory target = to.m_150109_();
        for (int i = 0; i < source.m_6643_(); i++) {
            if (!ItemStack.m_41728_(target.m_8020_(i), source.m_8020_(i))) {
                target.m_6836_(i, source.m_8020_(i).m_41777_());
            }
        }
        target.f_35977_ = source.f_35977_;
        Abilities abilities = from.m_150110_();
        Abilities copy = to.m_150110_();
        copy.f_35934_ = abilities.f_35934_;
        copy.f_35935_ = abilities.f_35935_;
        copy.f_35936_ = abilities.f_35936_;
        copy.f_35937_ = abilities.f_35937_;
        copy.f_35938_ = abilities.f_35938_;
        to.f_36078_ = from.f_36078_;
        to.f_36079_ = from.f_36079_;
        to.f_36080_ = from.f_36080_;
    }

    /**
     * Links the server's open container to the client one with the same id (its changes are then broadcast every tick,
     * as vanilla's server does), and closes the client's when the server's was closed.
     */
    private static void syncMenu(LocalPlayer local) {
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        if (menu == serverPlayer.f_36095_) {
            syncedMenu = null;
        } else if (menu != syncedMenu && local.f_36096_.f_38840_ == menu.f_38840_) {
            syncedMenu = menu;
            menu.m_150416_(ContainerSynchronizer.mirror(local.f_36096_));
        } else if (menu == syncedMenu) {
            menu.m_38946_();
        }
        if (local.f_36096_ != local.f_36095_ && local.f_36096_.f_38840_ != menu.f_38840_) {
            local.clientSideCloseContainer();
        }
    }

    /** Draws one frame: the level (GameRenderer), then the HUD and the open screen; returns the recorded GUI. */
    public static GuiGraphics render(float partial) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.setFrameTime(partial);
        minecraft.f_91063_.render(partial);
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_());
        if (minecraft.f_91074_ != null && (!minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null)) {
            minecraft.gui.render(graphics, partial);
        }
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_88315_(graphics, (int) minecraft.mouseHandler.xpos(),
                    (int) minecraft.mouseHandler.ypos(), partial);
        }
        return graphics;
    }

    /** Level.broadcastEntityEvent on the server: the twin handles it at the next mirror. */
    public static void entityEvent(Entity serverEntity, byte id) {
        if (playerId != null) {
            EVENTS.add(new EntityEvent(serverEntity, id));
        }
    }

    /** A sound played on the server: heard when it is in the player's level and within vanilla's range. */
    public static void sound(Level level, Player except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {
        Minecraft minecraft = Minecraft.m_91087_();
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        if (minecraft.f_91073_ != null && level == serverPlayer.m_9236_()
                && serverPlayer.m_20275_(x, y, z) <= range * range) {
            minecraft.f_91073_.m_7785_(x, y, z, sound, source, volume, pitch, false);
        }
    }

    @SuppressWarnings("unchecked")
    public static void packet(Packet<?> packet) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) {
            ((Packet<ClientGamePacketListener>) packet).m_5797_(connection);
        }
    }
}
