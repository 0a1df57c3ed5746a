/*
 * Grants ring wearers extra maximum health and slowly heals them by spending energy from
 * DrillMachines. equipment() keeps two fixed-id +20 attribute modifiers in step with the ring and
 * the enabled suit_up ability, and update() runs every server END tick to reapply them and heal.
 * The heal schedule lives in a tag inside the player's persistent data: damage() starts a 100-tick
 * damageDelay, update() counts it down and advances healTicks, and paidCredit carries fractional
 * energy from one heal to the next. clone() and respawn() carry over or strip the modifiers and
 * the tag when the player object is replaced.
 */
package dev.lanterns.machines;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

public final class RingHealth {
    public static final UUID RING_BONUS = UUID.fromString("37540c16-ce39-407a-9063-ab648944dc31");
    public static final UUID SUIT_BONUS = UUID.fromString("aed0468b-017d-4183-87ef-bc74c66f5923");
    public static final String SAVE = "LanternRingHealth";
    private RingHealth() {}
    /**
     * Creates an empty SAVE tag when it is absent, so writes made through the returned tag end up
     * in persistent data.
     */
    private static CompoundTag tag(ServerPlayer player) { var data = player.getPersistentData(); if (!data.m_128441_(SAVE)) data.m_128365_(SAVE, new CompoundTag()); return data.m_128469_(SAVE); }
    private static void modifier(ServerPlayer player, UUID id, String name, boolean enabled) {
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        // Calling this every tick never stacks bonuses: the modifier is added only when enabled
        // and absent, and removed only when disabled and present.
        boolean present = health.m_22111_(id) != null;
        if (enabled && !present) health.m_22125_(new AttributeModifier(id, name, 20.0D, AttributeModifier.Operation.ADDITION));
        else if (!enabled && present) health.m_22120_(id);
    }
    public static void equipment(ServerPlayer player) {
        // The suit bonus needs both the ring and an enabled suit_up entry; without the ring the
        // lookup is skipped and the suit bonus is removed too.
        boolean ring = RingNightVision.wearingRing(player); AbilityInstance suit = ring ? AbilityUtil.getEntry(player, DrillMachines.POWER, "suit_up") : null;
        modifier(player, RING_BONUS, "Lantern ring health", ring); modifier(player, SUIT_BONUS, "Lantern suit health", ring && suit != null && suit.isEnabled());
        // Removing a bonus can leave health above the lowered maximum, so it is clamped; for
        // example, 50 health drops to 40 when the maximum falls from 60 to 40.
        if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
    }
    public static void update(ServerPlayer player) {
        if (!player.m_6084_() || player.m_213877_()) return; equipment(player); CompoundTag t = tag(player); int delay = t.m_128451_("damageDelay");
        // Delay values above 1 count down and return. The tick that uses up the final 1 presets
        // healTicks to 19, so the heal below fires on that same tick, the 100th update after the
        // hit, unless something else blocks it.
        if (delay > 0) { t.m_128405_("damageDelay", delay - 1); t.m_128405_("healTicks", delay == 1 ? 19 : 0); if (delay > 1) return; }
        // Any blocked state also restarts the 20-tick heal cycle.
        if (!RingNightVision.wearingRing(player) || OathUltimate.exhausted(player) || RingSuppression.active(player) || player.m_5833_() || player.m_21223_() >= player.m_21233_()) { t.m_128405_("healTicks", 0); return; }
        // Heals once every 20 updates. healTicks is reset before the energy check, so a heal the
        // player cannot afford waits a full cycle.
        int ticks = t.m_128451_("healTicks") + 1; if (ticks < 20) { t.m_128405_("healTicks", ticks); return; } t.m_128405_("healTicks", 0);
        // paidCredit holds energy already paid for but not yet used by healing
        int energy = Math.max(0, DrillMachines.energy(player)); double credit = Math.max(0.0D, Math.min(1.0D, t.m_128459_("paidCredit")));
        // At most 2 health is restored per heal, at 2.5 energy per point, so a full step costs 5.
        float missing = Math.min(2.0F, player.m_21233_() - player.m_21223_()); double cost = missing * 2.5D;
        // The small epsilon absorbs floating-point error when energy plus credit exactly equals
        // the cost.
        if (energy + credit + 1.0E-6D < cost) return;
        float before = player.m_21223_(); player.m_5634_(missing); double available = Math.max(0, DrillMachines.energy(player)) + credit;
        // healed is the smallest of three values: the gain the heal actually produced, the missing
        // amount, and what the available energy pays for. Health is then cut back to before +
        // healed, so nothing is healed without payment.
        float requested = Math.max(0.0F, player.m_21223_() - before); float healed = (float) Math.min(Math.min(requested, missing), available / 2.5D); if (player.m_21223_() > before + healed) player.m_21153_(before + healed);
        // Example: healing 0.5 costs 1.25. With credit 0 the debit is ceil(1.25) = 2 and 0.75
        // carries over as credit. The next 0.5 heal debits ceil(0.5) = 1 and leaves 0.5.
        if (healed <= 0.0F) return; double actualCost = healed * 2.5D; int debit = Math.max(0, (int) Math.ceil(actualCost - credit - 1.0E-6D));
        // Energy never goes below zero. paidCredit keeps the prepaid remainder, which the read
        // above clamps to the range 0 to 1.
        DrillMachines.energy(player, Math.max(0, DrillMachines.energy(player) - debit)); t.m_128347_("paidCredit", Math.max(0.0D, credit + debit - actualCost));
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) { if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) update(player); }
    /**
     * LOWEST priority, so it sees the amount after other handlers have run; any positive hit
     * restarts the 100-tick delay and the heal cycle.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void damage(LivingDamageEvent event) { if (event.getAmount() > 0.0F && event.getEntity() instanceof ServerPlayer player) { CompoundTag t = tag(player); t.m_128405_("damageDelay", 100); t.m_128405_("healTicks", 0); } }
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void clone(PlayerEvent.Clone event) {
        // Carries the heal state over to the new player. After a death the delay and cycle
        // counters start from zero, while paidCredit survives.
        if (!(event.getEntity() instanceof ServerPlayer player)) return; CompoundTag old = event.getOriginal().getPersistentData().m_128469_(SAVE).m_6426_(); if (event.isWasDeath()) { old.m_128405_("damageDelay", 0); old.m_128405_("healTicks", 0); }
        // A death clone stops here and leaves the bonuses to respawn() and equipment().
        player.getPersistentData().m_128365_(SAVE, old); if (event.isWasDeath()) return; AttributeInstance before = event.getOriginal().m_21051_(Attributes.f_22276_); AttributeInstance after = player.m_21051_(Attributes.f_22276_); boolean copied = false;
        // For other clones, each bonus the original had is added if missing. Health is then
        // restored from the original, capped at the new maximum, so the bonus health is kept.
        for (UUID id : new UUID[]{RING_BONUS, SUIT_BONUS}) { var m = before.m_22111_(id); if (m != null) { copied = true; if (after.m_22111_(id) == null) after.m_22125_(m); } }
        if (copied) player.m_21153_(Math.min(event.getOriginal().m_21223_(), player.m_21233_()));
    }
    /**
     * Unless the player is leaving the End, both bonuses are removed and health is clamped before
     * equipment() reapplies whatever the current gear earns.
     */
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) { if (!(event.getEntity() instanceof ServerPlayer player)) return; if (!event.isEndConquered()) { modifier(player, RING_BONUS, "Lantern ring health", false); modifier(player, SUIT_BONUS, "Lantern suit health", false); player.m_21153_(Math.min(player.m_21223_(), player.m_21233_())); } equipment(player); }
}
