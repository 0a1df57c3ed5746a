/*
 * Decides when the black smoke effect suppresses a green lantern ring, and which abilities it
 * blocks while it does. active() is the shared test that RingHealth and RingNightVision also
 * consult. blocks() lets the suit, rendering and tag-removal abilities keep working. tick()
 * dismisses drills, shields, missiles, mechas and constructs, cancels the oath and its flight, and
 * clears the ring's effect at the start of every suppressed player tick.
 */
package dev.lanterns.machines;

import dev.lanterns.machines.construct.Constructs;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.threetag.palladium.power.ability.AbilityInstance;

public final class RingSuppression {
    private static final ResourceLocation SMOKE = new ResourceLocation("manhunter:black_smoke"); private static final ResourceLocation GOGGLES = new ResourceLocation("manhunter:smoke_goggles");
    /**
     * Ability ids that stay usable while suppressed; ids ending in _tag_remove are allowed as
     * well.
     */
    private static final Set<String> RETAIN = Set.of("suit_up", "suit_down", "suit_up_sfx", "render_suit", "render_mask", "render_ring", "mask_name_change", "mask_name_change_guardsman", "restrict_slots", "hide_outers", "hide_outers_head", "remove_construct_tags", "remove_construct_hand_busy", "remove_construct_hand_busy_both");
    private RingSuppression() {}
    /**
     * Only a server player counts who passes the state checks, does not wear the gauntlet, has the
     * smoke effect and wears the ring. If the smoke effect is not registered, nobody is
     * suppressed.
     */
    public static boolean active(LivingEntity entity) { if (!(entity instanceof ServerPlayer player) || !player.m_6084_() || player.m_7500_() || player.m_5833_() || IonGauntlet.equipped(player)) return false; MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(SMOKE); return effect != null && player.m_21023_(effect) && RingNightVision.wearingRing(player); }
    /**
     * Compares the full power id, so only these two powers count as green.
     */
    public static boolean green(AbilityInstance ability) { String power = ability.getHolder().getPower().getId().toString(); return power.equals("foi1ys_lanterns:greenlantern") || power.equals("foi1ys_lanterns:greenlantern_battery"); }
    /**
     * Example: a green render_ring or x_tag_remove ability stays allowed, while any other green
     * ability is blocked as long as active() holds.
     */
    public static boolean blocks(LivingEntity entity, AbilityInstance ability) { if (!green(ability) || !active(entity)) return false; String id = ability.getConfiguration().getId(); return !RETAIN.contains(id) && !id.endsWith("_tag_remove"); }
    public static boolean goggles(LivingEntity entity) { return GOGGLES.equals(ForgeRegistries.ITEMS.getKey(entity.m_6844_(EquipmentSlot.HEAD).m_41720_())); }
    /**
     * Runs at START with HIGH priority, ahead of the END-phase ring updates of the same tick.
     */
    @SubscribeEvent(priority = EventPriority.HIGH) public static void tick(TickEvent.PlayerTickEvent event) { if (event.phase != TickEvent.Phase.START || !(event.player instanceof ServerPlayer player) || !active(player)) return; DrillMachines.dismiss(player); BubbleShields.dismiss(player); Missiles.dismiss(player); Mechas.dismiss(player); Constructs.dismiss(player); if (OathUltimate.active(player) != null) OathUltimate.cancel(player); OathUltimate.stopFlight(player); RingNightVision.clear(player); }
}
