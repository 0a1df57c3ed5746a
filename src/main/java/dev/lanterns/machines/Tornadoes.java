/*
 * Keeps one channel per player, keyed by UUID, for a held control that summons a tornado entity
 * onto the top face of the block the player looks at and then drains that player's energy each
 * server tick. `control` must be called again on every tick while the input is held: the first
 * call creates the channel and tries the summon, and later calls only refresh its heartbeat.
 * `tick` ends the tornado when it can no longer be kept, and dismisses the whole channel once the
 * heartbeat lapses or the player is no longer eligible. The event handlers block attacks and item
 * or block use while a tornado is active, and clear all state on death, login, logout, dimension
 * change and server stop.
 */
package dev.lanterns.machines;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class Tornadoes {
    public static final String TAG = "Lanterns_Tornado";
    /**
     * A channel can exist with a null tornado when the summon failed, and it stays in the map
     * until released, which stops a held control from retrying the summon every tick.
     */
    private static final Map<UUID, Channel> CHANNELS = new HashMap<>();
    private static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("c:bosses"));
    private static final TagKey<EntityType<?>> FORGE_BOSSES = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge:bosses"));
    private Tornadoes() {}
    public static boolean active(Entity owner) { var c = CHANNELS.get(owner.m_20148_()); return c != null && c.tornado != null && !c.tornado.m_213877_(); }
    public static TornadoEntity entity(Entity owner) { var c = CHANNELS.get(owner.m_20148_()); return c == null ? null : c.tornado; }
    public static boolean enemy(ServerPlayer owner, LivingEntity target) {
        // Owned pets are excluded only when they report an owner UUID, and alliance is checked in
        // both directions.
        return target instanceof Enemy && !(target instanceof Player) && target.m_6084_() && !target.m_5833_() && !target.m_7307_(owner) && !owner.m_7307_(target)
                && (!(target instanceof OwnableEntity pet) || pet.m_21805_() == null);
    }
    public static boolean boss(LivingEntity target) {
        return target instanceof WitherBoss || target instanceof EnderDragon || target.m_6095_().m_204039_(BOSSES) || target.m_6095_().m_204039_(FORGE_BOSSES);
    }
    private static boolean eligible(ServerPlayer p) { return BubbleShields.eligible(p) && !p.m_9232_() && !OathUltimate.blocked(p) && !p.m_20159_(); }
    public static boolean visible(ServerPlayer owner, Vec3 point) {
        // Only collider blocks stop the ray and fluids are ignored, so the point counts as visible
        // only when the ray reaches it without hitting a block.
        return owner.m_9236_().m_45547_(new ClipContext(owner.m_146892_(), point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner)).m_6662_() == HitResult.Type.MISS;
    }
    public static void control(Entity actor, boolean held) {
        if (!(actor instanceof ServerPlayer owner)) return;
        // Releasing the input always goes through `dismiss`, which drops the channel and the tag.
        if (!held) { dismiss(owner); return; }
        var c = CHANNELS.get(owner.m_20148_());
        // An existing channel only refreshes its heartbeat and never retries the summon, even when
        // its tornado is null.
        if (c != null) { c.heartbeat = owner.m_9236_().m_46467_(); return; }
        c = new Channel(owner); c.heartbeat = owner.m_9236_().m_46467_(); CHANNELS.put(owner.m_20148_(), c);
        // The channel is registered before this check, so an ineligible player or one with under
        // 20 energy gets no new attempt until the control is released.
        if (!eligible(owner) || DrillMachines.energy(owner) < 20) return;
        var hit = owner.m_9236_().m_45547_(new ClipContext(owner.m_146892_(), owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(32.0)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        // Only a hit on the upward face counts, so aiming at a wall, a ceiling or open air within
        // the 32-block ray summons nothing.
        if (hit.m_6662_() != HitResult.Type.BLOCK || hit.m_82434_() != Direction.UP) return;
        var base = hit.m_82450_().m_82520_(0.0, 0.02, 0.0);
        // 1024 is 32 squared, so the base must also lie within 32 blocks of the player's position,
        // not only of the eyes.
        if (!owner.m_9236_().m_46805_(BlockPos.m_274446_(base)) || owner.m_20182_().m_82557_(base) > 1024.0) return;
        var tornado = LanternMachines.TORNADO.get().m_20615_(owner.m_284548_());
        if (tornado == null) return; tornado.m_146884_(base);
        // The other machines are dismissed only after the level accepts the new entity, so a
        // rejected spawn leaves them running.
        if (!owner.m_284548_().m_7967_(tornado)) return; DrillMachines.dismiss(owner); BubbleShields.dismiss(owner); Missiles.dismiss(owner); Mechas.dismiss(owner);
        // Iterates over a copy because tags are removed from the same set inside the loop.
        for (var tag : List.copyOf(owner.m_19880_())) if (tag.startsWith("Lanterns_") && tag.endsWith("Construct")) owner.m_20137_(tag);
        // The 20 energy is charged only here, after every earlier check and the spawn have
        // succeeded.
        c.tornado = tornado; owner.m_20049_(TAG); IonGauntlet.suspend(owner); owner.m_5810_(); DrillMachines.energy(owner, DrillMachines.energy(owner) - 20);
    }
    private static void end(Channel c) {
        // The channel is kept in the map, so a still-held control cannot summon again until it is
        // released.
        if (c.tornado != null) c.tornado.m_146870_(); c.tornado = null; c.owner.m_20137_(TAG);
    }
    public static void dismiss(Entity owner) {
        // The tag is removed even when no channel exists, which clears a tag left from an earlier
        // session.
        var c = CHANNELS.remove(owner.m_20148_()); if (c != null) end(c); owner.m_20137_(TAG);
    }
    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Iterates over a copy because `dismiss` removes entries from the map.
        for (var c : List.copyOf(CHANNELS.values())) {
            var p = c.owner;
            // With game time 100 and heartbeat 97 the gap is 3, so a control that skips more than
            // two ticks releases the channel.
            if (!eligible(p) || p.m_9236_().m_46467_() - c.heartbeat > 2) { dismiss(p); continue; }
            var t = c.tornado;
            if (t == null) continue;
            // These checks end only the tornado and keep the channel, so the player must release
            // before summoning again.
            if (t.m_213877_() || t.m_9236_() != p.m_9236_() || !p.m_9236_().m_46805_(t.m_20183_()) || p.m_20182_().m_82557_(t.m_20182_()) > 1024.0 || !visible(p, t.m_20182_().m_82520_(0.0, 0.1, 0.0))
                    || DrillMachines.energy(p) <= 0) { end(c); continue; }
            // One energy every second tick is 10 per second, so 30 energy lasts about 60 ticks.
            c.ticks++; if (c.ticks % 2 == 0) DrillMachines.energy(p, Math.max(0, DrillMachines.energy(p) - 1));
            if (DrillMachines.energy(p) <= 0) { end(c); continue; }
            // The second argument is true on every twentieth counted tick.
            IonGauntlet.suspend(p); t.affect(p, c.ticks % 20 == 0);
        }
    }
    @SubscribeEvent public static void attack(AttackEntityEvent event) { if (active(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent public static void useItem(PlayerInteractEvent.RightClickItem event) { if (active(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent public static void useBlock(PlayerInteractEvent.RightClickBlock event) { if (active(event.getEntity())) event.setCanceled(true); }
    /**
     * Fires for every living entity, and for one without a channel only a tag removal happens.
     */
    @SubscribeEvent public static void death(LivingDeathEvent event) { dismiss(event.getEntity()); }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { dismiss(event.getEntity()); }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { dismiss(event.getEntity()); }
    @SubscribeEvent public static void travel(PlayerEvent.PlayerChangedDimensionEvent event) { dismiss(event.getEntity()); }
    @SubscribeEvent public static void stop(ServerStoppingEvent event) { for (var c : List.copyOf(CHANNELS.values())) dismiss(c.owner); }
    /**
     * Mutable per-player state: `heartbeat` holds the game time of the latest held call and
     * `ticks` counts drained ticks for the tornado.
     */
    private static final class Channel {
        final ServerPlayer owner; TornadoEntity tornado; long heartbeat; int ticks;
        Channel(ServerPlayer owner) { this.owner = owner; }
    }
}
