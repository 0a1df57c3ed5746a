/*
 * Runs mecha piloting on the server. Clients send Input packets on the pilot channel, and each is
 * forwarded to the MechaEntity the sender rides. Entities dismounted from a mecha go into EJECTED,
 * which holds their fall distance at zero and renews a short effect until they are supported or
 * another exit check trips. The first fall event after ejection is cancelled. A tag is kept in
 * step with riding a mecha, and attacks on a rider are passed to the mecha unless the source
 * carries the f_268738_ tag.
 */
package dev.lanterns.machines;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class MechaPiloting {
    /**
     * UUIDs of ejected entities; dismount adds them, and landing, tick and the cleanup handlers
     * remove them.
     */
    private static final Set<UUID> EJECTED = new HashSet<>();
    /**
     * Protocol version "1"; both sides accept only an exact "1".
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lantern_machines:pilot"), () -> "1", "1"::equals, "1"::equals);

    public record Input(float forward, float side, float vertical, float yaw, float pitch, boolean punch, boolean beam) {
        /**
         * The write order must match read: five floats, then the punch and beam booleans.
         */
        public void write(FriendlyByteBuf b) {
            b.writeFloat(forward); b.writeFloat(side); b.writeFloat(vertical);
            b.writeFloat(yaw); b.writeFloat(pitch); b.writeBoolean(punch); b.writeBoolean(beam);
        }
        public static Input read(FriendlyByteBuf b) {
            return new Input(b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(), b.readBoolean(), b.readBoolean());
        }
    }

    public static void register() {
        // Message index 0 travels client to server and is consumed on the main thread.
        CHANNEL.messageBuilder(Input.class, 0, NetworkDirection.PLAY_TO_SERVER).encoder(Input::write)
                .decoder(Input::read).consumerMainThread((msg, ctx) -> {
                    var p = ctx.get().getSender();
                    // Ignored unless the sender's m_20202_ is a MechaEntity and all three movement
                    // axes are finite. The packet is marked handled either way.
                    if (p != null && p.m_20202_() instanceof MechaEntity mech
                            && Float.isFinite(msg.forward) && Float.isFinite(msg.side) && Float.isFinite(msg.vertical)) {
                        mech.pilotInput(p, msg.forward, msg.side, msg.vertical, msg.yaw, msg.pitch, msg.punch, msg.beam);
                    }
                    ctx.get().setPacketHandled(true);
                }).add();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void dismount(EntityMountEvent e) {
        // Runs at lowest priority and only where the level's f_46443_ flag is false. Any living
        // rider leaving a mecha is tracked.
        if (e.isDismounting() && !e.getLevel().f_46443_ && e.getEntityBeingMounted() instanceof MechaEntity
                && e.getEntityMounting() instanceof LivingEntity p) {
            EJECTED.add(p.m_20148_());
            p.m_6853_(false);
            p.f_19789_ = 0F;
            // Lasts 40 ticks at amplifier 0, not ambient and without visible particles.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 40, 0, false, false));
        }
    }

    @SubscribeEvent
    public static void mountedTag(TickEvent.PlayerTickEvent e) {
        // Re-evaluated at the START of each server tick: "Mecha_Piloting" goes to m_20049_ while
        // riding a mecha and to m_20137_ otherwise.
        if (e.phase == TickEvent.Phase.START && !e.player.m_9236_().f_46443_) {
            if (e.player.m_20202_() instanceof MechaEntity) e.player.m_20049_("Mecha_Piloting");
            else e.player.m_20137_("Mecha_Piloting");
        }
    }

    @SubscribeEvent
    public static void landing(LivingFallEvent e) {
        // remove returns true only if the entry existed, so exactly one fall per ejection is
        // cancelled.
        if (!e.getEntity().m_9236_().f_46443_ && EJECTED.remove(e.getEntity().m_20148_())) {
            e.setCanceled(true);
            e.getEntity().f_19789_ = 0F;
        }
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent e) {
        LivingEntity p = e.getEntity();
        if (p.m_9236_().f_46443_ || !EJECTED.contains(p.m_20148_())) return;
        p.f_19789_ = 0F;
        var box = p.m_20191_();
        // Probes a thin box from 0.05 below the feet up to foot level, inset by 1.0E-4 on each
        // horizontal side so shapes merely touching the sides are ignored. Any collision shape
        // inside it counts as support.
        boolean supported = p.m_9236_().m_186434_(p, new AABB(
                box.f_82288_ + 1.0E-4D, box.f_82289_ - 0.05D, box.f_82290_ + 1.0E-4D,
                box.f_82291_ - 1.0E-4D, box.f_82289_, box.f_82293_ - 1.0E-4D)).iterator().hasNext();
        // Tracking ends when the entity fails m_6084_, is supported, or m_20069_ or m_20159_ is
        // true.
        if (!p.m_6084_() || supported || p.m_20069_() || p.m_20159_()) {
            EJECTED.remove(p.m_20148_());
            return;
        }
        // Renewed whenever f_19797_ is a multiple of 10, with a 40-tick length, so at least 30
        // ticks remain at each renewal. For example, an effect applied at tick 10 would run to 50
        // and is renewed at 20.
        if (p.f_19797_ % 10 == 0)
            p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 40, 0, false, false));
    }

    /**
     * A logout, a dimension change or a server stop drops the stored UUIDs.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { EJECTED.remove(e.getEntity().m_20148_()); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { EJECTED.remove(e.getEntity().m_20148_()); }
    @SubscribeEvent public static void stop(ServerStoppingEvent e) { EJECTED.clear(); }

    /**
     * HIGH priority, so this runs before listeners at normal priority see the attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void protect(LivingAttackEvent e) {
        if (e.getEntity() instanceof Player p && p.m_20202_() instanceof MechaEntity m
                && !e.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            e.setCanceled(true);
            // The same source and amount go to the mecha, and the cancelled event leaves the rider
            // unharmed by this attack.
            m.m_6469_(e.getSource(), e.getAmount());
        }
    }
}
