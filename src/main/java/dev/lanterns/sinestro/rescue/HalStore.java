/*
 * Keeps one saved companion record per owner UUID, in level data named "sinestro_hal_companions",
 * and uses it to spawn, recall and remove each owner's HalEntity. A record holds the companion's
 * own UUID, a copy of its entity tag, whether it should be present, and a recovery countdown in
 * ticks. call and the server tick both reach arrive, which places or respawns the entity. capture
 * copies the live entity back into its record, and m_7176_ writes every record out after
 * refreshing them from live entities. The loaded map only tracks live instances, so lookups go
 * through active, which ignores entities where m_213877_ is true.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.machines.RingNightVision;
import dev.lanterns.sinestro.GuyStore;
import dev.lanterns.sinestro.Skills;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class HalStore extends SavedData {
    /**
     * Per-owner state. identity is passed to m_20084_ on every spawn in arrive, and recovery is
     * lowered by one per server tick in tick.
     */
    private static final class Record {
        UUID identity = UUID.randomUUID();
        CompoundTag entity = new CompoundTag();
        boolean summoned;
        int recovery;
    }

    private final Map<UUID, Record> records = new HashMap<>();
    /**
     * Live instance per owner. Entries can go stale, which is why readers use active rather than
     * this map directly.
     */
    private final Map<UUID, HalEntity> loaded = new HashMap<>();

    public static HalStore get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(HalStore::load, HalStore::new, "sinestro_hal_companions");
    }

    public static HalStore load(CompoundTag root) {
        HalStore store = new HalStore();
        // 10 = compound tag type
        for (Tag entry : root.m_128437_("Companions", 10)) {
            CompoundTag tag = (CompoundTag) entry;
            // Entries missing either UUID are dropped, and a negative Recovery is clamped to 0
            // below.
            if (!tag.m_128403_("Owner") || !tag.m_128403_("Identity")) {
                continue;
            }
            Record record = new Record();
            record.identity = tag.m_128342_("Identity");
            record.entity = tag.m_128469_("Entity").m_6426_();
            record.summoned = tag.m_128471_("Summoned");
            record.recovery = Math.max(0, tag.m_128451_("Recovery"));
            store.records.put(tag.m_128342_("Owner"), record);
        }
        return store;
    }

    /**
     * Creates an empty record on first use, so callers never get null.
     */
    private Record record(UUID owner) {
        return records.computeIfAbsent(owner, id -> new Record());
    }

    public HalEntity active(UUID owner) {
        HalEntity hal = loaded.get(owner);
        return hal != null && !hal.m_213877_() ? hal : null;
    }

    /**
     * Overwrites the record's entity tag with a fresh save of the live companion; a later respawn
     * in arrive loads from this tag.
     */
    private void capture(HalEntity hal) {
        Record record = record(hal.m_21805_());
        record.entity = hal.m_20240_(new CompoundTag());
        m_77762_();
    }

    public void detach(HalEntity hal) {
        // Only the tracked instance is released, so an older copy going away cannot unregister a
        // newer one that arrive placed.
        if (loaded.get(hal.m_21805_()) == hal) {
            capture(hal);
            loaded.remove(hal.m_21805_());
        }
    }

    public void defeated(HalEntity hal) {
        Record record = record(hal.m_21805_());
        // The entity is saved before removal so a respawn resumes from this state. summoned false
        // keeps tick from bringing it back, and 60 * 20 = 1200 ticks shows as 60s in call's
        // message.
        capture(hal);
        record.summoned = false;
        record.recovery = 60 * 20;
        hal.m_146870_();
        m_77762_();
    }

    public void dismiss(UUID owner) {
        HalEntity hal = active(owner);
        if (hal != null) {
            hal.cancelCast();
            hal.m_146870_();
        }
        // The flag is cleared even when no companion is present, so tick stops respawning it.
        record(owner).summoned = false;
        m_77762_();
    }

    public static boolean call(Entity actor) {
        // Only a living player for whom m_5833_ is false and who wears the ring may call; a player
        // not marked rescued in RescueRecord is refused next.
        if (!(actor instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_() || !RingNightVision.wearingRing(player)) {
            return false;
        }
        if (!RescueRecord.get(player.f_8924_).rescued(player.m_20148_())) {
            return false;
        }
        HalStore store = get(player.f_8924_);
        Record record = store.record(player.m_20148_());
        // Calling while m_6144_ is true dismisses the companion instead, and that counts as
        // handled.
        if (player.m_6144_()) {
            store.dismiss(player.m_20148_());
            Skills.message(player, "Hal: Call when you need a wingman.");
            return true;
        }
        if (record.recovery > 0) {
            // (recovery + 19) / 20 rounds up to whole seconds: 1200 ticks show 60s, 21 show 2s and
            // 1 shows 1s.
            Skills.message(player, "Hal is recovering: " + ((record.recovery + 19) / 20) + "s");
            return false;
        }
        return store.arrive(player);
    }

    public boolean arrive(ServerPlayer player) {
        Vec3 spot = GuyStore.safeSpot(player.m_284548_(), player.m_20182_());
        // When no safe spot is found and the player is within 2 of the m_151558_ limit, a 0.6 by
        // 1.95 box 3 blocks along +x is used if it passes all three checks.
        if (spot == null && player.m_20186_() >= player.m_9236_().m_151558_() - 2) {
            Vec3 air = player.m_20182_().m_82520_(3, 0, 0);
            AABB box = new AABB(air.f_82479_ - 0.3, air.f_82480_, air.f_82481_ - 0.3, air.f_82479_ + 0.3, air.f_82480_ + 1.95, air.f_82481_ + 0.3);
            if (player.m_9236_().m_46805_(BlockPos.m_274446_(air))
                    && player.m_9236_().m_6857_().m_61935_(box)
                    && player.m_9236_().m_45772_(box)) {
                spot = air;
            }
        }
        if (spot == null) {
            return false;
        }
        Record record = record(player.m_20148_());
        HalEntity old = active(player.m_20148_());
        // A present companion is captured first. If it is in the same level it is just moved and
        // reset, which keeps that instance instead of respawning it.
        if (old != null) {
            old.cancelCast();
            capture(old);
            if (old.m_9236_() == player.m_9236_()) {
                old.m_146884_(spot);
                old.m_20242_(true);
                old.m_20256_(Vec3.f_82478_);
                old.m_6710_(null);
                old.m_21573_().m_26573_();
                return true;
            }
        }
        // Otherwise a new entity is built from the captured tag, so a companion in another level
        // carries its state over before the old one is discarded below.
        HalEntity hal = RescueRegistry.HAL.get().m_20615_(player.m_284548_());
        if (hal == null) return false;
        if (!record.entity.m_128456_()) {
            hal.m_20258_(record.entity.m_6426_());
        }
        hal.owner(player.m_20148_());
        hal.m_20084_(record.identity);
        hal.m_146884_(spot);
        hal.m_20242_(true);
        hal.m_20256_(Vec3.f_82478_);
        // A tag saved at zero health would spawn a dead companion, so health is set back to 300
        // and f_20919_ is cleared.
        if (hal.m_21223_() <= 0f) {
            hal.m_21153_(300f);
            hal.f_20919_ = 0;
        }
        if (old != null) old.m_146870_();
        // If adding fails, summoned and loaded are left as they were.
        if (!player.m_284548_().m_7967_(hal)) return false;
        record.summoned = true;
        loaded.put(player.m_20148_(), hal);
        // Captured at once so the record matches the new entity, including the owner and position
        // just set.
        capture(hal);
        return true;
    }

    /**
     * Runs once per server tick from serverTick. With no reachable living owner the companion is
     * removed and the record is skipped, so recovery and the stored cooldown do not count down
     * while the owner is away.
     */
    public void tick(MinecraftServer server) {
        for (Map.Entry<UUID, Record> entry : records.entrySet()) {
            UUID owner = entry.getKey();
            Record record = entry.getValue();
            HalEntity hal = active(owner);
            ServerPlayer player = server.m_6846_().m_11259_(owner);
            if (player == null && hal != null) {
                player = hal.getOwner();
            }
            if (player == null || !player.m_6084_() || player.m_213877_()) {
                if (hal != null) {
                    hal.cancelCast();
                    hal.m_146870_();
                }
                continue;
            }
            if (record.recovery > 0) {
                record.recovery--;
                m_77762_();
            }
            // The ultimate cooldown is counted down in the stored tag only while no companion is
            // live, so time keeps passing while it is gone.
            if (hal == null && record.entity.m_128451_("UltimateCooldown") > 0) {
                record.entity.m_128405_("UltimateCooldown", record.entity.m_128451_("UltimateCooldown") - 1);
                m_77762_();
            }
            if (!record.summoned) continue;
            // A companion left in another level is replaced through arrive, which respawns it next
            // to the player.
            if (hal != null && hal.m_9236_() != player.m_9236_()) {
                arrive(player);
                continue;
            }
            // On every 20th server tick a summoned but absent companion is brought back, for
            // example after logout removed it while summoned stayed true; otherwise the record is
            // refreshed from the live entity.
            if (server.m_129921_() % 20 == 0) {
                if (hal == null) arrive(player);
                else capture(hal);
            }
        }
    }


    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        // Live companions are captured first so the saved tags are current.
        loaded.values().forEach(this::capture);
        ListTag list = new ListTag();
        records.forEach((owner, record) -> {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("Owner", owner);
            tag.m_128362_("Identity", record.identity);
            tag.m_128365_("Entity", record.entity.m_6426_());
            tag.m_128379_("Summoned", record.summoned);
            tag.m_128405_("Recovery", record.recovery);
            list.add(tag);
        });
        root.m_128365_("Companions", list);
        return root;
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so tick happens once per server tick.
        if (event.phase == TickEvent.Phase.END) {
            get(event.getServer()).tick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The entity is removed but summoned stays set, so tick brings it back within 20 ticks
            // of the owner returning.
            HalEntity hal = get(player.f_8924_).active(player.m_20148_());
            if (hal != null) {
                hal.cancelCast();
                hal.m_146870_();
            }
        }
    }

    @SubscribeEvent
    public static void sync(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Calls m_20049_ or m_20137_ with "Hal_Rescued" on every player tick, following
        // RescueRecord.
        if (RescueRecord.get(player.f_8924_).rescued(player.m_20148_())) player.m_20049_("Hal_Rescued");
        else player.m_20137_("Hal_Rescued");
    }
}
