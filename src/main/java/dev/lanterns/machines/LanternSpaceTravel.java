/*
 * Watches eligible server players every tick and opens the Ad Astra planet menu through
 * AdAstraCompat when they rise through y = 1200 inside one dimension. Per-player State remembers
 * the last dimension, the last height and any menu opened here. This makes the trigger fire on the
 * crossing, not on every tick spent above the line. clear drops that state and closes the menu
 * only while it is still the recorded one. ownsMenu lets other code ask whether the player's
 * current menu came from this class.
 */
package dev.lanterns.machines;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

/** Server-side bridge that opens the Ad Astra planet menu when a valid ring holder climbs past y=1200. */
public final class LanternSpaceTravel {
    /**
     * Ring item ids in the foi1ys_lanterns namespace; eligible accepts a player holding any one of
     * these in a Curios ring slot.
     */
    private static final Set<ResourceLocation> RINGS = Set.of(
            ring("green"), ring("yellow"), ring("orange"), ring("blue"), ring("black"));
    /**
     * Keyed by player instance identity. Login, logout, dimension change, death, replacement of
     * the player object and server stop all remove entries, so old player objects do not linger.
     */
    private static final Map<ServerPlayer, State> STATES = new IdentityHashMap<>();

    /**
     * y is the height seen at the previous update. menu is null unless this class opened the menu
     * the player currently has.
     */
    private record State(ResourceKey<Level> dimension, double y, AbstractContainerMenu menu) {}

    private LanternSpaceTravel() {}

    private static ResourceLocation ring(String color) {
        return new ResourceLocation("foi1ys_lanterns", color + "_lantern_ring");
    }

    public static boolean eligible(ServerPlayer player) {
        // Players failing the m_6084_, m_213877_ or m_5833_ checks are never eligible.
        if (!player.m_6084_() || player.m_213877_() || player.m_5833_()) return false;
        // An equipped, non-exhausted gauntlet qualifies on its own, before the ring scan.
        if (IonGauntlet.equipped(player) && !OathUltimate.exhausted(player)) return true;
        return CuriosApi.getCuriosInventory(player).resolve().flatMap(inv -> inv.getStacksHandler("ring")).map(handler -> {
            var stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stacks.getStackInSlot(i).m_41720_());
                // && binds tighter than ||, so any non-green listed ring qualifies outright. A
                // green ring qualifies only when the player is not exhausted and RingSuppression
                // is inactive. Example: exhausted with only a green ring gives false; exhausted
                // with a yellow ring gives true.
                if (RINGS.contains(id) && (!ring("green").equals(id)
                        || !OathUltimate.exhausted(player) && !RingSuppression.active(player))) return true;
            }
            return false;
        }).orElse(false);
    }

    public static void update(ServerPlayer player) {
        // Losing eligibility drops the state and closes a menu this class opened.
        if (!eligible(player)) {
            clear(player);
            return;
        }
        State previous = STATES.get(player);
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        double y = player.m_20186_();
        AbstractContainerMenu menu = previous == null ? null : previous.menu();
        // A recorded menu is forgotten once it is no longer identical to the player's menu field.
        // A later clear then does not close a menu opened elsewhere.
        if (menu != player.f_36096_) menu = null;

        // Example: a previous y of 1199.6 and a current y of 1200.3 in the same dimension opens
        // the menu. With no previous state, a player already at 1300 does not trigger. Dropping
        // below 1200 and climbing back does. m_20159_ must also be false.
        if (previous != null && previous.dimension().equals(dimension) && previous.y() < 1200.0D
                && y >= 1200.0D && !player.m_20159_()) {
            AdAstraCompat.openPlanets(player);
            // Records the menu that is current right after opening, so ownsMenu and clear can
            // recognise it.
            menu = player.f_36096_;
        }
        STATES.put(player, new State(dimension, y, menu));
    }

    public static void openMap(ServerPlayer player) {
        // Opens the menu for anyone, but state is stored only for eligible players, so ownsMenu
        // vouches only for them.
        AdAstraCompat.openPlanets(player);
        if (eligible(player)) STATES.put(player, new State(player.m_9236_().m_46472_(), player.m_20186_(), player.f_36096_));
    }

    public static void clear(ServerPlayer player) {
        State previous = STATES.remove(player);
        // m_6915_ is called only while the recorded menu is still identical to the player's menu
        // field.
        if (previous != null && previous.menu() != null && previous.menu() == player.f_36096_) player.m_6915_();
    }

    public static boolean ownsMenu(ServerPlayer player) {
        // True only if the recorded menu is still current, the dimension is unchanged and the
        // player is still eligible.
        State state = STATES.get(player);
        return state != null && state.menu() != null && state.menu() == player.f_36096_
                && state.dimension().equals(player.m_9236_().m_46472_()) && eligible(player);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            update(player);
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) clear(p);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) clear(p);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) clear(p);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) clear(p);
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // The map compares by instance, so the replaced player object has to be removed here. The
        // new instance starts without state, and no menu is closed.
        STATES.remove(event.getOriginal());
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) {
        // Drops every entry so no player object outlives the server.
        STATES.clear();
    }
}
