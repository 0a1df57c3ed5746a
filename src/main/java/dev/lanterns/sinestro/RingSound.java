/*
 * Plays a ring sound when a player passing m_6084_() and not m_5833_() starts wearing a ring, seen
 * as a change from not wearing to wearing between END-phase ticks. Per-player State sits in a
 * static map; it is created on the first tick with the current status, so a ring already worn then
 * stays silent, and dropped on login, logout, clone and server stop so each session or new body
 * starts fresh.
 */
package dev.lanterns.sinestro;

import dev.lanterns.machines.RingNightVision;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RingSound {
    private static final Map<UUID, State> STATES = new HashMap<>();

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        boolean equipped = player.m_6084_() && !player.m_5833_()
                && RingNightVision.wearingRing(player);
        State state = STATES.computeIfAbsent(player.m_20148_(),
                ignored -> new State(equipped));
        // The time comes from the level given by m_129783_(), not the player's own level, so every
        // player's cooldown uses the same clock.
        long now = player.m_284548_().m_7654_().m_129783_().m_46467_();
        // Sound only on the off-to-on change and at most once per 40 ticks: equipping at time 100
        // plays and sets next to 140; off and on again at 120 stays silent, and because equipped
        // is then stored as true, the next sound needs another off-to-on change at 140 or later.
        if (equipped && !state.equipped && now >= state.next) {
            SinestroSounds.play(player, player.m_20182_(), SinestroSounds.RING.get(), 0.45F);
            state.next = now + 40;
        }
        state.equipped = equipped;
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // The next tick rebuilds the state from the new player's current status, so a clone
        // already wearing a ring makes no sound.
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) {
        STATES.clear();
    }

    private static final class State {
        boolean equipped;
        long next;
        State(boolean equipped) { this.equipped = equipped; }
    }

    private RingSound() {}
}
