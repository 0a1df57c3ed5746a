/*
 * A static registry of each player's drills, keyed by UUID, where each Group holds up to
 * MAX_DRILLS entities plus a shared hold flag and heartbeat. toggle spawns drills or dismisses
 * them, control forwards hold state to every drill, and dismiss ends a group. Entity removal calls
 * removed to shrink the group, and the player's TAG is set while drills exist. Energy is the
 * owner's "willpower" property read and written through PalladiumBinding. Forge handlers clear
 * drills on login, logout, dimension change and server stop, and cancel drills loaded from disk.
 */
package dev.lanterns.machines;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.threetag.palladium.compat.kubejs.PalladiumBinding;
import net.threetag.palladium.power.ability.AbilityUtil;

public final class DrillMachines {
    /**
     * Added to the owner while drills exist; DrillMachineEntity.tick ends the group when it is
     * missing.
     */
    public static final String TAG = "Lanterns_DrillConstruct";
    public static final ResourceLocation POWER = new ResourceLocation("foi1ys_lanterns", "greenlantern");
    private static final PalladiumBinding PROPERTIES = new PalladiumBinding();
    public static final int MAX_DRILLS = 5;
    private static final Map<UUID, Group> ACTIVE = new HashMap<>();

    private DrillMachines() { }

    /**
     * A missing or non-numeric property reads as 0, which blocks spawning and ends running drills.
     */
    public static int energy(ServerPlayer owner) {
        Object value = PROPERTIES.getProperty(owner, "willpower");
        return value instanceof Number number ? number.intValue() : 0;
    }

    public static void energy(ServerPlayer owner, int value) {
        PROPERTIES.setProperty(owner, "willpower", value);
    }

    public static DrillMachineEntity active(ServerPlayer owner) {
        List<DrillMachineEntity> drills = activeDrills(owner);
        return drills.isEmpty() ? null : drills.get(0);
    }

    /**
     * Returns an immutable copy so callers can iterate while drills are being removed.
     */
    public static List<DrillMachineEntity> activeDrills(ServerPlayer owner) {
        Group group = ACTIVE.get(owner.m_20148_());
        return group == null ? List.of() : List.copyOf(group.drills);
    }

    public static void toggle(Entity actor) {
        if (!(actor instanceof ServerPlayer owner) || OathUltimate.blocked(owner)) return;
        // When owner.m_6144_() is false and a drill exists, the call ends every drill; otherwise
        // it tries to add one more.
        if (!owner.m_6144_() && active(owner) != null) {
            dismiss(owner);
            return;
        }
        if (!owner.m_6084_() || owner.m_5833_() || !AbilityUtil.hasPower(owner, POWER)) return;

        Group group = ACTIVE.get(owner.m_20148_());
        if (group != null && group.drills.size() >= MAX_DRILLS) { message(owner, "Maximum of 5 drill machines"); return; }
        if (energy(owner) <= 0) { message(owner, "Not enough willpower"); return; }

        BubbleShields.dismiss(owner);
        DrillMachineEntity drill = LanternMachines.DRILL.get().m_20615_(owner.m_284548_());
        if (drill == null) return;

        drill.configure(owner);
        // The spawn point depends on configure, so validity can only be checked after it.
        if (!drill.validPosition(drill.m_20182_())) {
            drill.m_146870_();
            return;
        }

        if (owner.m_284548_().m_7967_(drill)) {
            group = ACTIVE.computeIfAbsent(owner.m_20148_(), id -> new Group());
            group.drills.add(drill);
            // A new drill joins an ongoing hold if the group's last control call was at most 3
            // ticks ago.
            if (group.held && owner.m_9236_().m_46467_() - group.heartbeat <= 3) drill.control(true);
            owner.m_20049_(TAG);
        } else {
            drill.m_146870_();
        }
    }

    public static void control(Entity actor, boolean held) {
        if (!(actor instanceof ServerPlayer owner)) return;
        Group group = ACTIVE.get(owner.m_20148_());
        if (group != null) {
            group.held = held; group.heartbeat = owner.m_9236_().m_46467_();
            // Every drill is updated on each call, which also keeps their own heartbeats alive.
            for (DrillMachineEntity drill : List.copyOf(group.drills)) drill.control(held);
        } else {
            owner.m_20137_(TAG);
        }
    }

    public static void dismiss(Entity actor) {
        if (!(actor instanceof ServerPlayer owner)) return;
        // The group is removed before its drills are ended, so the removed callbacks find no group
        // and change nothing.
        Group group = ACTIVE.remove(owner.m_20148_());
        if (group != null) {
            for (DrillMachineEntity drill : List.copyOf(group.drills)) drill.m_146870_();
        }
        owner.m_20137_(TAG);
    }

    static void removed(DrillMachineEntity drill) {
        Group group = ACTIVE.get(drill.ownerId());
        // Only the removal of the last drill drops the group and clears the owner's TAG.
        if (group != null && group.drills.remove(drill) && group.drills.isEmpty()) {
            ACTIVE.remove(drill.ownerId());
            if (drill.owner() != null) drill.owner().m_20137_(TAG);
        }
    }

    static void message(ServerPlayer owner, String text) {
        owner.m_5661_(Component.m_237113_(text), true);
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        dismiss(e.getEntity());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        dismiss(e.getEntity());
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        dismiss(e.getEntity());
    }

    @SubscribeEvent
    public static void diskLoad(EntityJoinLevelEvent e) {
        // Disk-loaded drills and "LanternDrillVisual" entities are cancelled, and every
        // disk-loaded entity loses TAG.
        if (!e.loadedFromDisk()) return;
        Entity entity = e.getEntity();
        if (entity instanceof DrillMachineEntity || entity.m_19880_().contains("LanternDrillVisual")) {
            e.setCanceled(true);
            entity.m_146870_();
        }
        entity.m_20137_(TAG);
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent e) {
        // Copies guard against removed() mutating the lists during iteration.
        for (Group group : List.copyOf(ACTIVE.values())) for (DrillMachineEntity drill : List.copyOf(group.drills)) drill.m_146870_();
        ACTIVE.clear();
    }

    /**
     * held and heartbeat mirror the latest control call so that drills added later can join it.
     */
    private static final class Group {
        final List<DrillMachineEntity> drills = new ArrayList<>();
        boolean held;
        long heartbeat;
    }
}
