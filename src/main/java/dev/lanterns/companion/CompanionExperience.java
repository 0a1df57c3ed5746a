/*
 * Awards John XP for kills that his hits helped with. Each damage event caused by a JohnEntity,
 * directly or through its projectile, writes the owner's id and John's progression time into the
 * victim's persistent data. When the victim dies, each recent credit grants 10 XP, either to the
 * loaded John or to his stored record in CompanionStore. The credit tag is then removed.
 */
package dev.lanterns.companion;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CompanionExperience {
    /**
     * Compound in the victim's persistent data that maps owner id strings to hit timestamps.
     */
    private static final String KEY = "JohnAssistCredits";

    public static JohnEntity source(final Entity e) {
        // A projectile counts only while its shooter is a JohnEntity; any other entity, or null,
        // gives null.
        return e instanceof JohnEntity
                ? (JohnEntity) e
                : e instanceof Projectile p && p.m_19749_() instanceof JohnEntity shooter
                ? shooter
                : null;
    }

    /** Records on the victim when John's owner last got credit for hitting it. */
    public static void hit(final JohnEntity john, final LivingEntity victim) {
        // No credit is given without an owner, for targets that fail CompanionEvents.targetable,
        // or for victims that m_7307_ accepts for John.
        if (john.m_21805_() == null
                || !CompanionEvents.targetable(victim)
                || john.m_7307_(victim)) {
            return;
        }
        CompoundTag n = victim.getPersistentData().m_128469_(KEY);
        // A later hit overwrites the earlier timestamp, so the newest hit for each owner decides
        // the window.
        n.m_128356_(john.m_21805_().toString(), john.progression.now());
        victim.getPersistentData().m_128365_(KEY, n);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(final LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0) {
            return;
        }
        // The causing entity is checked first, and the direct entity is the fallback.
        JohnEntity john = source(event.getSource().m_7639_());
        if (john == null) {
            john = source(event.getSource().m_7640_());
        }
        if (john != null) {
            hit(john, event.getEntity());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(final LivingDeathEvent event) {
        // A cancelled death, such as John's own, awards nothing and keeps the credits.
        if (event.getEntity().m_9236_().f_46443_ || event.isCanceled()) {
            return;
        }
        CompoundTag credits = event.getEntity().getPersistentData().m_128469_(KEY);
        MinecraftServer server = event.getEntity().m_20194_();
        CompanionStore store = CompanionStore.get(server);
        long now = server.m_129783_().m_46467_();
        for (String key : credits.m_128431_()) {
            // Example: a credit stamped at 1000 with now at 1500 gives an age of 500 and counts;
            // at 1700 the age is 700 and is skipped, and so is any negative age.
            long age = now - credits.m_128454_(key);
            // Only hits from the last 600 ticks count as an assist.
            if (age < 0 || age > 600L) {
                continue;
            }
            UUID owner;
            // Keys that are not UUID strings are skipped instead of aborting the loop.
            try {
                owner = UUID.fromString(key);
            } catch (IllegalArgumentException ex) {
                continue;
            }
            JohnEntity john = store.active(owner);
            if (john != null) {
                john.progression.award(10);
            } else if (store.records.containsKey(owner)) {
                // John is not loaded: add the XP to his stored entity data.
                CompanionStore.Record record = store.records.get(owner);
                CompoundTag n = record.entity.m_128469_("JohnProgression");
                // Stored XP is clamped to 0..10500 after adding 10, e.g. 10495 becomes 10500.
                n.m_128405_("XP", Math.min(10500,
                        Math.max(0, n.m_128451_("XP")) + 10));
                record.entity.m_128365_("JohnProgression", n);
                // Marks the saved data dirty so the edited record is written.
                store.m_77762_();
            }
        }
        // Credits are cleared after the loop, so the same hits cannot award twice.
        event.getEntity().getPersistentData().m_128473_(KEY);
    }
}
