/*
 * Runs once per server tick for each player to cap and recharge ion energy. It mirrors the
 * gauntlet flag and the capacity into two scoreboard objectives, trims stored energy to the
 * capacity, and adds passive charge when no cast is detected. Capacity comes from the Palladium
 * willpowercap property and is doubled while the gauntlet sits in a Curios ring slot. Casting is
 * inferred from the other machine classes' active-state queries, the listed Palladium abilities
 * and a grace counter that suspend arms. The energy value itself is read and written only through
 * DrillMachines.
 */
package dev.lanterns.machines;

import dev.lanterns.machines.construct.Constructs;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.threetag.palladium.compat.kubejs.PalladiumBinding;
import net.threetag.palladium.power.ability.AbilityUtil;

import top.theillusivec4.curios.api.CuriosApi;

/** Ion gauntlet state: energy capacity, scoreboard mirroring and passive recharge while not casting. */
public final class IonGauntlet {
    /**
     * Registry id that equipped compares against the item key of each ring-slot stack.
     */
    public static final ResourceLocation ITEM = new ResourceLocation("lanterns_boss", "ion_gauntlet");
    private static final PalladiumBinding PROPERTIES = new PalladiumBinding();
    /**
     * Palladium ability ids under DrillMachines.POWER. If any one of them is enabled, casting
     * reports true and passive recharge stops.
     */
    private static final String[] CASTS = {
            "tornado", "phasing", "anvil_drop", "remove_energy_tick",
            "energy_beam_right", "energy_beam_left", "telekinesis",
            "energy_blast", "prime_blast", "knockback_shot", "drill_operate",
            "bubble_operate", "missile", "minigun_shoot", "remove_energy_minigun", "blow_shit_up", "boxing_glove_construct"
    };

    private IonGauntlet() {}

    public static boolean equipped(LivingEntity actor) {
        // Only the Curios handler named "ring" is scanned, and one matching slot is enough. An
        // entity with no Curios inventory or no such handler yields false.
        return CuriosApi.getCuriosInventory(actor).resolve().flatMap(inv -> inv.getStacksHandler("ring")).map(handler -> {
            var stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                if (ITEM.equals(ForgeRegistries.ITEMS.getKey(stacks.getStackInSlot(i).m_41720_()))) return true;
            }
            return false;
        }).orElse(false);
    }

    public static int earned(ServerPlayer player) {
        Object value = PROPERTIES.getProperty(player, "willpowercap");
        // A missing or non-numeric value gives 0. Numbers are truncated to int and clamped to
        // 0..20000, so 25000.7 becomes 20000 and -5 becomes 0.
        return value instanceof Number n ? Math.max(0, Math.min(20000, n.intValue())) : 0;
    }

    public static int capacity(ServerPlayer player) {
        // Example: earned 7000 gives 14000 with the gauntlet equipped and 7000 without it.
        return earned(player) * (equipped(player) ? 2 : 1);
    }

    public static void suspend(ServerPlayer player) {
        // A grace of 2 keeps casting true for the next two update calls. The first call reads 2,
        // reports casting and stores 1. The second reads 1, reports casting and stores 0. The
        // third call can recharge again.
        player.getPersistentData().m_128405_("IonCastingGrace", 2);
    }

    private static boolean casting(ServerPlayer player) {
        // Any live machine from the other classes, a non-empty missile list or the player's
        // f_20911_ flag counts as casting.
        if (Constructs.active(player) != null || Tornadoes.active(player)
                || OathUltimate.active(player) != null || DrillMachines.active(player) != null
                || BubbleShields.active(player) != null
                || !Missiles.active(player).isEmpty()
                || Mechas.active(player) != null
                || player.f_20911_) {
            return true;
        }
        for (String id : CASTS) if (AbilityUtil.isEnabled(player, DrillMachines.POWER, id)) return true;
        // The grace counter is checked last, so it only matters when nothing else is active.
        return player.getPersistentData().m_128451_("IonCastingGrace") > 0;
    }

    private static void score(ServerPlayer player, String name, int value) {
        Scoreboard board = player.m_36329_();
        // The objective is created on first use, with its own name as display text.
        Objective obj = board.m_83477_(name);
        if (obj == null) {
            obj = board.m_83436_(name, ObjectiveCriteria.f_83588_, Component.m_237113_(name),
                    ObjectiveCriteria.RenderType.INTEGER);
        }
        Score score = board.m_83471_(player.m_6302_(), obj);
        // The score is written only when its value differs, so unchanged values are not rewritten
        // every tick.
        if (score.m_83400_() != value) score.m_83402_(value);
    }

    public static void update(ServerPlayer player) {
        boolean equipped = equipped(player);
        int max = capacity(player);
        // Scores are written before the m_6084_/m_213877_ guard, so they keep updating even when
        // the rest of the tick is skipped.
        score(player, "lantern_ion", equipped ? 1 : 0);
        score(player, "lantern_capacity", max);
        if (!player.m_6084_() || player.m_213877_()) return;

        // The previous flag is read before it is overwritten, so the tick on which the gauntlet
        // comes off still clamps energy. Example: with earned 5000 and 9000 stored, removal drops
        // max to 5000 and energy to 5000. On the next tick both flags are false and energy is left
        // alone.
        boolean hadEquipped = player.getPersistentData().m_128471_("IonEquipped");
        player.getPersistentData().m_128379_("IonEquipped", equipped);
        if ((equipped || hadEquipped) && DrillMachines.energy(player) > max) DrillMachines.energy(player, max);
        int grace = player.getPersistentData().m_128451_("IonCastingGrace");
        // Evaluated before the decrement below, so the current grace value still counts as
        // casting.
        boolean casting = casting(player);
        if (grace > 0) player.getPersistentData().m_128405_("IonCastingGrace", grace - 1);
        // No recharge happens without the gauntlet or while an oath ultimate is running.
        if (!equipped || OathUltimate.active(player) != null) return;
        // While exhausted, the tick only attempts recovery. The sync and message follow only when
        // recoverIon returns true, and no charge is added on that tick either way.
        if (OathUltimate.exhausted(player)) {
            if (OathRecord.get(player).recoverIon(player.m_20148_())) {
                OathUltimate.sync(player);
                DrillMachines.message(player, "Ion connection restored. Gauntlet charging.");
            }
            return;
        }
        if (!casting && AbilityUtil.hasPower(player, DrillMachines.POWER)) {
            // Adds 20 per update, capped at max: 9990 of 10000 becomes 10000.
            DrillMachines.energy(player, Math.min(max, DrillMachines.energy(player) + 20));
        }
    }

    /**
     * Handles only the END phase and only server players, at lowest priority.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) update(player);
    }
}
