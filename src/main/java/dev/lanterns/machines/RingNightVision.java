/*
 * Keeps the ring's own hidden instance of MobEffects.f_19611_ on a qualifying ring wearer, while
 * preserving any instance of that effect the player got from elsewhere. update() runs every server
 * END tick: it starts tracking with a State that holds that outside instance, refreshes the ring's
 * 300-tick copy, ticks the outside copy alongside it, and saves the outside copy to persistent
 * data together with the game time. The internal flag marks the class's own add and remove calls,
 * so added() and removed() record only outside changes. clear() restores the outside instance, and
 * recover() rebuilds it from the saved tag, aged by the elapsed ticks, when no State exists.
 */
package dev.lanterns.machines;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class RingNightVision {
    private static final String SAVE = "LanternRingNightVision";
    private static final ResourceLocation RING = new ResourceLocation("foi1ys_lanterns", "green_lantern_ring");
    /**
     * Keyed by object identity, so a respawned or re-logged player starts fresh. Entries leave
     * through clear(), or move to the new object when a player is replaced without dying.
     */
    private static final Map<ServerPlayer, State> ACTIVE = new IdentityHashMap<>();
    /**
     * True only while this class adds or removes the effect itself; the try/finally blocks reset
     * it even if those calls throw.
     */
    private static boolean internal;
    private static final class State { MobEffectInstance external; State(MobEffectInstance external) { this.external = external == null ? null : new MobEffectInstance(external); } }
    private RingNightVision() {}
    public static boolean wearingRing(ServerPlayer player) {
        // The gauntlet counts as a ring. Otherwise any stack in the "ring" curio slots that is the
        // green lantern ring item counts, and a missing Curios inventory or slot type yields
        // false.
        if (IonGauntlet.equipped(player)) return true; return CuriosApi.getCuriosInventory(player).resolve().flatMap(inventory -> inventory.getStacksHandler("ring")).map(handler -> {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) if (RING.equals(ForgeRegistries.ITEMS.getKey(stacks.getStackInSlot(i).m_41720_()))) return true;
            return false;
        }).orElse(false);
    }
    /**
     * Replaces whatever instance is present with a 300-tick, amplifier-0 instance that is ambient,
     * shows no particles and has no icon, flagged internal so the event handlers ignore it.
     */
    private static void ownEffect(ServerPlayer player) { internal = true; try { player.m_21195_(MobEffects.f_19611_); player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, true, false, false)); } finally { internal = false; } }
    public static void update(ServerPlayer player) {
        // Any failed condition drops tracking and restores the outside effect.
        if (OathUltimate.exhausted(player) || RingSuppression.active(player) || !wearingRing(player) || !player.m_6084_() || player.m_213877_()) { clear(player); return; }
        // On first tracking, recover() runs first, so an instance saved in an earlier session is
        // back on the player before it is captured as the outside one. On later ticks the outside
        // copy advances by one tick and is dropped once m_19552_ returns false.
        State state = ACTIVE.get(player); if (state == null) { recover(player); state = new State(player.m_21124_(MobEffects.f_19611_)); ACTIVE.put(player, state); ownEffect(player); } else if (state.external != null && !state.external.m_19552_(player, () -> {})) state.external = null;
        // The ring's instance is renewed when it is missing, has under 260 ticks left or has a
        // nonzero amplifier, so an outside change that replaced it is undone within a tick. The
        // saved tag records the outside effect and the current game time for recover().
        MobEffectInstance current = player.m_21124_(MobEffects.f_19611_); if (current == null || current.m_19557_() < 260 || current.m_19564_() != 0) ownEffect(player); CompoundTag tag = new CompoundTag(); if (state.external != null) tag.m_128365_("external", state.external.m_19555_(new CompoundTag())); tag.m_128356_("tick", player.m_284548_().m_7654_().m_129783_().m_46467_()); player.getPersistentData().m_128365_(SAVE, tag);
    }
    /**
     * Without a State there may still be a tag from an earlier session, so recover() handles it.
     * Otherwise the ring's instance is removed, the outside one is reapplied only to a living
     * player, and the saved tag is deleted.
     */
    public static void clear(ServerPlayer player) { State state = ACTIVE.remove(player); if (state == null) { recover(player); return; } internal = true; try { player.m_21195_(MobEffects.f_19611_); if (state.external != null && player.m_6084_()) player.m_7292_(state.external); player.getPersistentData().m_128473_(SAVE); } finally { internal = false; } }
    /**
     * Subtracts the elapsed ticks from Duration, floored at 0, leaves negative durations
     * untouched, and repeats for each nested HiddenEffect; for example, Duration 600 after 250
     * ticks becomes 350.
     */
    private static void age(CompoundTag effect, long elapsed) { int duration = effect.m_128451_("Duration"); if (duration >= 0) effect.m_128405_("Duration", (int) Math.max(0L, duration - elapsed)); if (effect.m_128441_("HiddenEffect")) age(effect.m_128469_("HiddenEffect"), elapsed); }
    private static void recover(ServerPlayer player) {
        // Ages the saved outside effect by the game ticks since the last save, using zero if the
        // clock went backwards. It reapplies the effect unless parsing gives null, m_267633_(0) is
        // true or the player is dead, and removes the tag either way.
        if (!player.getPersistentData().m_128441_(SAVE)) return; CompoundTag tag = player.getPersistentData().m_128469_(SAVE); internal = true; try { player.m_21195_(MobEffects.f_19611_); if (tag.m_128441_("external")) { CompoundTag effect = tag.m_128469_("external").m_6426_(); age(effect, Math.max(0L, player.m_284548_().m_7654_().m_129783_().m_46467_() - tag.m_128454_("tick"))); MobEffectInstance instance = MobEffectInstance.m_19560_(effect); if (instance != null && !instance.m_267633_(0) && player.m_6084_()) player.m_7292_(instance); } player.getPersistentData().m_128473_(SAVE); } finally { internal = false; }
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) { if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) update(player); }
    /**
     * An outside addition while tracking becomes the outside copy, or is merged into the existing
     * one.
     */
    @SubscribeEvent public static void added(MobEffectEvent.Added event) { if (internal || !(event.getEntity() instanceof ServerPlayer player) || event.getEffectInstance().m_19544_() != MobEffects.f_19611_) return; State state = ACTIVE.get(player); if (state == null) return; if (state.external == null) state.external = new MobEffectInstance(event.getEffectInstance()); else state.external.m_19558_(event.getEffectInstance()); }
    /**
     * An outside removal forgets the saved outside effect, so clear() will not bring it back.
     */
    @SubscribeEvent public static void removed(MobEffectEvent.Remove event) { if (internal || !(event.getEntity() instanceof ServerPlayer player) || event.getEffect() != MobEffects.f_19611_) return; State state = ACTIVE.get(player); if (state != null) state.external = null; }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { if (event.getEntity() instanceof ServerPlayer player) recover(player); }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { if (event.getEntity() instanceof ServerPlayer player) clear(player); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { if (event.getEntity() instanceof ServerPlayer player) clear(player); }
    @SubscribeEvent public static void death(LivingDeathEvent event) { if (event.getEntity() instanceof ServerPlayer player) clear(player); }
    /**
     * Moves the State to the replacement object on non-death clones; after a death the entry is
     * only removed.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone event) { State state = ACTIVE.remove(event.getOriginal()); if (state != null && !event.isWasDeath() && event.getEntity() instanceof ServerPlayer player) ACTIVE.put(player, state); }
    /**
     * Iterates over a copy because clear() removes entries from ACTIVE.
     */
    @SubscribeEvent public static void stop(ServerStoppingEvent event) { for (ServerPlayer player : List.copyOf(ACTIVE.keySet())) clear(player); }
}
