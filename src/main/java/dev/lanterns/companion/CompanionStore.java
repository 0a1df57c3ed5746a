/*
 * Keeps one saved record per owner id, holding John's entity data, dimension, active flag and
 * recovery countdown, plus an unsaved map of the JohnEntity currently live for each owner. Live
 * instances are written back to their records through capture on save, logout, transfer and
 * storage, so create can rebuild John from a record. call spawns a fresh instance at a spot from
 * CompanionTravel and swaps it in for any live one. tick counts down recovery, removes John when
 * his owner is gone or dead, follows the owner across dimensions and respawns active records that
 * have no live instance.
 */
package dev.lanterns.companion;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

public final class CompanionStore extends SavedData {
    /**
     * identity is set on every instance that create builds, and transferred compares against it to
     * tell the recorded companion from other copies.
     */
    public static final class Record {
        public CompoundTag entity = new CompoundTag();
        public String dimension = Level.f_46428_.m_135782_().toString();
        public boolean active;
        public int recovery;
        public UUID identity = UUID.randomUUID();
    }

    public final Map<UUID, Record> records = new HashMap<>();
    /**
     * Not saved; it fills as instances spawn or transfer, and entries whose entity was removed are
     * filtered out by active.
     */
    private final Map<UUID, JohnEntity> loaded = new HashMap<>();

    public static CompanionStore get(final MinecraftServer server) {
        // Attached to the data storage of the level from m_129783_, so a single store serves all
        // dimensions.
        return server.m_129783_().m_8895_().m_164861_(
                CompanionStore::load,
                CompanionStore::new,
                "john_stewart_companions");
    }

    public static CompanionStore load(final CompoundTag root) {
        CompanionStore store = new CompanionStore();
        for (Tag tag : root.m_128437_("Companions", 10)) {
            CompoundTag n = (CompoundTag) tag;
            Record r = new Record();
            r.entity = n.m_128469_("Entity");
            r.dimension = n.m_128461_("Dimension");
            r.active = n.m_128471_("Active");
            // Negative recovery read from the tag is raised to 0.
            r.recovery = Math.max(0, n.m_128451_("Recovery"));
            r.identity = n.m_128342_("Identity");
            store.records.put(n.m_128342_("Owner"), r);
        }
        return store;
    }

    @Override
    public CompoundTag m_7176_(final CompoundTag root) {
        // Live instances are captured first so the written data matches their current state.
        loaded.values().forEach(this::capture);
        ListTag list = new ListTag();
        records.forEach((id, r) -> {
            CompoundTag n = new CompoundTag();
            n.m_128362_("Owner", id);
            n.m_128362_("Identity", r.identity);
            n.m_128365_("Entity", r.entity.m_6426_());
            n.m_128359_("Dimension", r.dimension);
            n.m_128379_("Active", r.active);
            n.m_128405_("Recovery", r.recovery);
            list.add(n);
        });
        root.m_128405_("Version", 1);
        root.m_128365_("Companions", list);
        return root;
    }

    public JohnEntity active(final UUID owner) {
        JohnEntity e = loaded.get(owner);
        // Removed entities count as absent, so callers get null instead of a stale instance.
        return e == null || e.m_213877_() ? null : e;
    }

    public void transferred(final JohnEntity john) {
        Record record = records.get(john.m_21805_());
        // Only the active record's own instance is accepted; an inactive record, a copy with
        // another UUID or a removed entity is ignored.
        if (record == null || !record.active
                || !record.identity.equals(john.m_20148_()) || john.m_213877_()) {
            return;
        }
        loaded.put(john.m_21805_(), john);
        capture(john);
    }

    public void capture(final JohnEntity john) {
        Record r = records.get(john.m_21805_());
        if (r == null) return;
        // Overwrites the whole entity tag and dimension, then marks the data dirty; an owner
        // without a record is ignored.
        r.entity = john.m_20240_(new CompoundTag());
        r.dimension = john.m_9236_().m_46472_().m_135782_().toString();
        m_77762_();
    }

    public void detached(final JohnEntity john) {
        // Only the currently mapped instance is captured and unmapped, so an older, replaced copy
        // leaving does not clear the new one.
        if (loaded.get(john.m_21805_()) == john) {
            capture(john);
            loaded.remove(john.m_21805_());
        }
    }

    public void store(final JohnEntity john, final boolean defeated) {
        Record r = records.get(john.m_21805_());
        if (r == null) return;
        // If the owner has the JohnMenu for this instance open, m_6915_ runs before John is
        // removed.
        if (john.getOwner() != null && john.getOwner().f_36096_ instanceof JohnMenu menu
                && menu.john == john) john.getOwner().m_6915_();
        capture(john);
        r.active = false;
        if (defeated) {
            // 1200 ticks, which call reports as (1200+19)/20 = 60s.
            r.recovery = 1200;
        }
        john.m_146870_();
        m_77762_();
    }

    private JohnEntity create(final ServerLevel level, final UUID owner, final Record record) {
        var john = JohnStewart.JOHN.get().m_20615_(level);
        // An empty record starts from defaults; identity and owner are set after loading so they
        // override whatever the tag holds.
        if (!record.entity.m_128456_()) john.m_20258_(record.entity.m_6426_());
        john.m_20084_(record.identity);
        john.setOwnerUUID(owner);
        return john;
    }

    public boolean call(final ServerPlayer owner) {
        return call(owner, true);
    }

    /** Summons John next to the owner, replacing any loaded instance. */
    public boolean call(final ServerPlayer owner, final boolean notify) {
        if (!owner.m_6084_() || owner.m_5833_()) {
            return false;
        }
        Record record = records.get(owner.m_20148_());
        // Example: recovery 25 shows (25+19)/20 = 2s, so partial seconds round up.
        if (record != null && record.recovery > 0) {
            if (notify) {
                message(owner, "John is recovering: " + ((record.recovery + 19) / 20) + "s");
            }
            return false;
        }
        // The old instance is captured before create, so the new one starts from its latest state.
        JohnEntity existing = active(owner.m_20148_());
        if (existing != null) {
            existing.progression.cancel();
            capture(existing);
        }
        // A first call uses a new Record, which joins records only after the spawn succeeds.
        Record staged = record == null ? new Record() : record;
        JohnEntity john = create(owner.m_284548_(), owner.m_20148_(), staged);
        Vec3 spot = CompanionTravel.safeSpot(owner.m_284548_(), owner.m_20182_(),
                john.ringUsable(), JohnEntity.ownerFlying(owner));
        // When no spot is found, the old instance is left untouched.
        if (spot == null) {
            if (notify) {
                message(owner, "No safe place for John nearby");
            }
            return false;
        }
        john.m_146884_(spot);
        john.waitHere(false);
        // A record stored after a defeat, with Defeated set in its entity tag and the record
        // inactive, comes back through m_21153_(m_21233_()).
        if (record != null && !record.active && record.entity.m_128471_("Defeated")) {
            john.m_21153_(john.m_21233_());
        }
        john.defeated = false;
        // The old instance is removed before the new one is added, so only one exists if the spawn
        // works.
        if (existing != null) {
            existing.m_146870_();
        }
        if (!owner.m_284548_().m_7967_(john)) {
            // Spawning failed: put the previous instance back.
            if (existing != null) {
                existing.revive();
                existing.m_9236_().m_7967_(existing);
                loaded.put(owner.m_20148_(), existing);
            }
            if (notify) {
                message(owner, "John could not arrive; try again");
            }
            return false;
        }
        // The record is registered and marked active only after a successful spawn.
        records.put(owner.m_20148_(), staged);
        staged.active = true;
        loaded.put(owner.m_20148_(), john);
        capture(john);
        m_77762_();
        return true;
    }

    public void tick(final MinecraftServer server) {
        // Live companions mark the data dirty every tick so the save hook captures their latest
        // state.
        if (!loaded.isEmpty()) {
            m_77762_();
        }
        for (Map.Entry<UUID, Record> entry : records.entrySet()) {
            UUID id = entry.getKey();
            Record r = entry.getValue();
            if (r.recovery > 0) {
                r.recovery--;
                m_77762_();
            }
            ServerPlayer owner = server.m_6846_().m_11259_(id);
            JohnEntity john = active(id);
            // An owner missing from the player list may still be reached through John.
            if (owner == null && john != null) {
                owner = john.getOwner();
            }
            if (john != null) {
                // With no owner at all, John is captured and removed but the record stays active,
                // so the restore branch can bring him back later.
                if (owner == null) {
                    capture(john);
                    john.m_146870_();
                    continue;
                }
                if (!owner.m_6084_()) {
                    store(john, false);
                    continue;
                }
                // Follow the owner into other dimensions.
                if (!john.waiting() && john.m_9236_() != owner.m_9236_()
                        && server.m_129921_() % 20 == 0) {
                    call(owner, false);
                }
                continue;
            }
            // Restores are tried every 20 ticks, only for active records with no recovery left and
            // an online, living owner.
            if (!r.active || r.recovery > 0 || owner == null
                    || !owner.m_6084_() || server.m_129921_() % 20 != 0) {
                continue;
            }
            // Active but not loaded: restore John from the stored record.
            ResourceKey<Level> key = ResourceKey.m_135785_(
                    Registries.f_256858_, new ResourceLocation(r.dimension));
            ServerLevel level = server.m_129880_(key);
            if (level == null) continue;
            JohnEntity restored = create(level, id, r);
            // A non-waiting John whose stored level differs from the owner's is summoned to the
            // owner instead.
            if (!restored.waiting() && level != owner.m_9236_()) {
                call(owner, false);
                continue;
            }
            // If m_46805_ fails for John's position, a waiting John is left for a later tick and
            // any other John is summoned to the owner.
            if (!level.m_46805_(restored.m_20183_())) {
                if (!restored.waiting()) {
                    call(owner, false);
                }
                continue;
            }
            if (level.m_7967_(restored)) {
                loaded.put(id, restored);
            }
        }
    }

    public static void message(final ServerPlayer p, final String text) {
        p.m_5661_(Component.m_237113_(text), true);
    }
}
