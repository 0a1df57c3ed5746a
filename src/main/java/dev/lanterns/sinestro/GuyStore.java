/*
 * Stores, for each owning player, the saved state of a companion GuyEntity and runs its lifecycle
 * on the server. `records` maps each owner UUID to a Record that holds entity NBT, a dimension id
 * and tick counters; `loaded` tracks the live entity per owner and is captured back into its
 * record before each save and on detach. `call` checks the player, their ring and the counters,
 * then `arrive` spawns the entity near the player. The server-tick handler counts the phases down
 * and respawns, sends off or ends the companion as they run out, and logging out discards the live
 * entity.
 */
package dev.lanterns.sinestro;

import dev.lanterns.machines.RingNightVision;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class GuyStore extends SavedData {
    /**
     * follow and roam are tick counters for the two active phases, cooldown blocks repeat calls,
     * recovery blocks calls after a successful finish, and annoyed limits the cooldown refusal
     * message to one per cooldown.
     */
    public static final class Record {
        public UUID identity = UUID.randomUUID();
        public CompoundTag entity = new CompoundTag();
        public String dimension = "minecraft:overworld";
        public int follow, roam, cooldown, recovery;
        public boolean annoyed;

        /**
         * tick tests follow before roam, so a record with both counters set is treated as
         * following.
         */
        public boolean active() {
            return follow > 0 || roam > 0;
        }
    }

    /**
     * Keyed by owner UUID; the entity's own UUID is Record.identity.
     */
    public final Map<UUID, Record> records = new HashMap<>();
    /**
     * Not saved; holds only entities spawned during this session, and an entry can still point at
     * a removed entity until it is replaced or detached.
     */
    private final Map<UUID, GuyEntity> loaded = new HashMap<>();

    /**
     * Fetches the shared store named "sinestro_guy", built by load from an existing save or by the
     * no-argument constructor otherwise.
     */
    public static GuyStore get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(GuyStore::load, GuyStore::new, "sinestro_guy");
    }

    /**
     * Never returns null: an unseen owner gets a new Record with a random identity, which also
     * adds them to records so tick visits them from then on.
     */
    public Record record(UUID id) {
        return this.records.computeIfAbsent(id, ignored -> new Record());
    }

    /**
     * Filters out removed entities so callers never reuse a discarded one that is still listed in
     * loaded.
     */
    public GuyEntity active(UUID id) {
        GuyEntity guy = loaded.get(id);
        return guy != null && !guy.m_213877_() ? guy : null;
    }

    /**
     * Negative counters in the save are clamped to 0.
     */
    public static GuyStore load(CompoundTag root) {
        GuyStore store = new GuyStore();

        for (Tag tag : root.m_128437_("Guys", 10)) {
            CompoundTag node = (CompoundTag) tag;
            Record record = new Record();
            record.identity = node.m_128342_("Identity");
            record.entity = node.m_128469_("Entity");
            record.dimension = node.m_128461_("Dimension");
            record.follow = Math.max(0, node.m_128451_("Follow"));
            record.roam = Math.max(0, node.m_128451_("Roam"));
            record.cooldown = Math.max(0, node.m_128451_("Cooldown"));
            record.recovery = Math.max(0, node.m_128451_("Recovery"));
            record.annoyed = node.m_128471_("Annoyed");
            store.records.put(node.m_128342_("Owner"), record);
        }

        return store;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        loaded.values().forEach(this::capture);
        ListTag tags = new ListTag();
        records.forEach((owner, record) -> {
            CompoundTag node = new CompoundTag();
            node.m_128362_("Owner", owner);
            node.m_128362_("Identity", record.identity);
            node.m_128365_("Entity", record.entity.m_6426_());
            node.m_128359_("Dimension", record.dimension);
            node.m_128405_("Follow", record.follow);
            node.m_128405_("Roam", record.roam);
            node.m_128405_("Cooldown", record.cooldown);
            node.m_128405_("Recovery", record.recovery);
            node.m_128379_("Annoyed", record.annoyed);
            tags.add(node);
        });
        root.m_128365_("Guys", tags);
        return root;
    }

    /**
     * Overwrites the owner's saved entity NBT and dimension id from the live entity and flags the
     * store for saving.
     */
    private void capture(GuyEntity guy) {
        Record record = record(guy.m_21805_());
        record.entity = guy.m_20240_(new CompoundTag());
        record.dimension = guy.m_9236_().m_46472_().m_135782_().toString();
        this.m_77762_();
    }

    public void detach(GuyEntity guy) {
        // Acts only if loaded still points at this exact instance, so a stale entity that arrive
        // has already replaced cannot overwrite the newer record or drop its entry.
        if (loaded.get(guy.m_21805_()) == guy) {
            capture(guy);
            loaded.remove(guy.m_21805_());
        }
    }

    /**
     * Clearing both phase counters makes the record inactive, and the emptied NBT means the next
     * arrive builds a fresh entity; success starts a 1200-tick recovery, which is 60 seconds at 20
     * ticks per second.
     */
    public void finish(GuyEntity guy, boolean success) {
        Record record = record(guy.m_21805_());
        guy.m_146870_();
        record.roam = 0;
        record.follow = 0;
        record.recovery = success ? 1200 : 0;
        record.entity = new CompoundTag();
        this.m_77762_();
    }

    public static boolean call(Entity target) {
        // Refusal order: dead or spectating player, no ring, cooldown, roaming, recovery, then a
        // failed spawn. Only a successful spawn starts the 600-tick cooldown.
        if (!(target instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_())
            return false;
        if (!RingNightVision.wearingRing(player))
            return false;

        GuyStore store = get(player.f_8924_);
        Record record = store.record(player.m_20148_());

        if (record.cooldown > 0) {
            // annoyed is set on the first refused call and cleared only by a successful call, so
            // the message appears once per cooldown.
            if (!record.annoyed) {
                Skills.message(player, "Fuck you, I have other shit to deal too.");
                record.annoyed = true;
                store.m_77762_();
            }
            return false;
        }

        if (record.roam > 0 && record.follow == 0) {
            Skills.message(player, "Guy is doing his own thing. He'll be available after this visit.");
            return false;
        }

        if (record.recovery > 0) {
            // Ticks are rounded up to whole seconds: a recovery of 21 gives (21+19)/20 = 2 s, and
            // 20 gives 1 s.
            Skills.message(player, "Guy is recovering: " + ((record.recovery + 19) / 20) + "s");
            return false;
        }

        if (!store.arrive(player, true)) {
            return false;
        }

        record.cooldown = 600;
        record.annoyed = false;
        store.m_77762_();

        return true;
    }

    public boolean arrive(ServerPlayer player, boolean introduce) {
        Record record = record(player.m_20148_());

        // The old entity is captured first so the replacement is built from its latest state, and
        // it is discarded only after a spot is found.
        GuyEntity old = active(player.m_20148_());
        if (old != null) {
            capture(old);
        }

        GuyEntity guy = SinestroMod.GUY.get().m_20615_(player.m_284548_());
        if (guy == null) {
            return false;
        }

        // Saved NBT is reused only while a phase is running; an inactive record spawns a blank
        // entity.
        if (record.active() && !record.entity.m_128456_()) {
            guy.m_20258_(record.entity.m_6426_());
        }

        guy.owner(player.m_20148_());
        // Reusing record.identity keeps the entity UUID stable across respawns.
        guy.m_20084_(record.identity);

        Vec3 spot = safeSpot(player.m_284548_(), player.m_20182_());
        // Returning here leaves the old entity in the world untouched.
        if (spot == null) {
            if (introduce) {
                Skills.message(player, "No safe space for Guy nearby.");
            }
            return false;
        }

        guy.m_146884_(spot);
        guy.m_20256_(Vec3.f_82478_);
        guy.m_20242_(true);

        // The old entity goes before the new one is added because both carry record.identity as
        // their UUID.
        if (old != null) {
            old.m_146870_();
        }

        if (!player.m_284548_().m_7967_(guy)) {
            // Put the previous entity back if the replacement could not be spawned.
            if (old != null) {
                old.revive();
                old.m_9236_().m_7967_(old);
                loaded.put(player.m_20148_(), old);
            }
            return false;
        }

        // A fresh summon starts a 12000-tick follow phase; re-arriving while a phase is running
        // keeps the current counters.
        if (!record.active()) {
            record.follow = 12000;
            record.roam = 0;
        }
        loaded.put(player.m_20148_(), guy);
        capture(guy);
        return true;
    }

    /**
     * Searches square rings around the origin's block, radius 2 to 5, trying heights 0 to 3 above
     * at each radius, and returns the first spot whose 0.6-wide, 1.95-tall box is in a loaded
     * chunk, inside the world border and build height, free of collisions and free of liquid;
     * returns null if none qualifies.
     */
    public static Vec3 safeSpot(ServerLevel level, Vec3 origin) {
        for (int radius = 2; radius <= 5; radius++) {
            for (int rise = 0; rise <= 3; rise++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Keeps only the ring's edge: at radius 2, offset (1,1) is skipped and
                        // (2,-1) is kept, giving 16 cells.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                            continue;
                        }

                        Vec3 at = Vec3.m_82539_(BlockPos.m_274446_(origin).m_7918_(dx, rise, dz));
                        AABB box = new AABB(at.f_82479_ - .3, at.f_82480_, at.f_82481_ - .3, at.f_82479_ + .3,
                                at.f_82480_ + 1.95, at.f_82481_ + .3);

                        if (at.f_82480_ > level.m_141937_()
                                && at.f_82480_ + 2 < level.m_151558_()
                                && level.m_46805_(BlockPos.m_274446_(at))
                                && level.m_6857_().m_61935_(box)
                                && level.m_45772_(box)
                                && !level.m_46855_(box)) {
                            return at;
                        }
                    }
                }
            }
        }

        return null;
    }

    public void tick(MinecraftServer server) {
        for (Map.Entry<UUID, Record> entry : records.entrySet()) {
            UUID owner = entry.getKey();
            Record record = entry.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(owner);
            GuyEntity active = active(owner);

            // Falls back to the entity's own owner reference when the player-list lookup finds no
            // one.
            if (player == null && active != null) {
                player = active.getOwner();
            }

            // For an absent or dead owner, the live entity is discarded and the counters are left
            // as they are until the owner returns.
            if (player == null || !player.m_6084_()) {
                if (active != null) {
                    active.m_146870_();
                }
                continue;
            }

            if (record.cooldown > 0) {
                record.cooldown--;
            }
            if (record.recovery > 0) {
                record.recovery--;
            }
            m_77762_();

            if (record.follow > 0) {
                // When following ends, a 6000-tick roam starts, and the entity's target and
                // navigation are cleared so it stops chasing.
                if (--record.follow == 0) {
                    record.roam = 6000;
                    if (active != null) {
                        active.m_6710_(null);
                        active.m_21573_().m_26573_();
                    }
                    Skills.message(player, "Guy: I've got other things to do.");
                }
            } else if (record.roam > 0 && --record.roam == 0) {
                if (active != null) {
                    finish(active, false);
                    continue;
                }
                record.entity = new CompoundTag();
            }

            if (!record.active()) {
                continue;
            }

            // A live entity is re-summoned only while following and only after the owner has
            // changed dimension; a roaming entity is left where it is.
            if (active != null) {
                if (record.follow > 0 && active.m_9236_() != player.m_9236_()) {
                    arrive(player, false);
                }
                continue;
            }

            // An absent entity is respawned at most once every 20 ticks.
            if (server.m_129921_() % 20 != 0) {
                continue;
            }

            if (record.follow > 0) {
                arrive(player, false);
            } else {
                ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                        new ResourceLocation(record.dimension)));
                if (level == null) {
                    continue;
                }

                GuyEntity guy = SinestroMod.GUY.get().m_20615_(level);
                guy.m_20258_(record.entity.m_6426_());
                guy.owner(owner);
                guy.m_20084_(record.identity);

                if (level.m_46805_(guy.m_20183_()) && level.m_7967_(guy)) {
                    loaded.put(owner, guy);
                }
            }
        }
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, so the store ticks once per server tick.
        if (event.phase == TickEvent.Phase.END) {
            get(event.getServer()).tick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            GuyEntity guy = get(player.f_8924_).active(player.m_20148_());
            // Nothing is captured here, so the record keeps the state from the last capture.
            if (guy != null) {
                guy.m_146870_();
            }
        }
    }
}
