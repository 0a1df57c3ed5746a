/*
 * Drives each player's Sinestro storyline on the server. Each player's Progress moves from visited
 * through unlocked and completed to claimed, and an entitled flag holds a technique scroll that is
 * owed but not yet given. After a council visit, tickPlayer starts a timed briefing in front of
 * the player when it is safe, sends its age to the client through StoryNetwork, and cancels it on
 * damage, unsafe conditions, moving away or a dimension change. Defeating the tracked story boss
 * in Korugar sets the shared captured flag in StoryRecord and credits nearby players, and claim
 * hands out the scroll once. All of this state lives in the server-wide StoryRecord, which is
 * marked dirty after each change.
 */
package dev.lanterns.sinestro.story;

import dev.lanterns.sinestro.SinestroEntity;
import dev.lanterns.sinestro.SinestroMod;
import dev.lanterns.sinestro.SkillRecord;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class SinestroStory {
    /**
     * Length of a briefing in ticks; line splits it into four 90-tick segments, one per spoken
     * line.
     */
    public static final int BRIEFING_TICKS = 360;
    /**
     * Radius around the defeated boss within which players get credit; it is compared squared, so
     * 96 becomes 9216.
     */
    public static final double CREDIT_RADIUS = 96.0D;

    /**
     * One player's running briefing, held only in the record's unsaved briefings map.
     */
    public static final class Briefing {
        /**
         * Counted up once per player tick by tickPlayer; reaching BRIEFING_TICKS finishes the
         * briefing.
         */
        public int age;
        /**
         * Records which script was chosen. If the record's captured flag later differs, tickPlayer
         * cancels the briefing so it can restart with the other script.
         */
        public final boolean aftermath;
        /**
         * Set 4 blocks ahead of the player and 0.35 up when the briefing starts; the player must
         * stay within 24 blocks of it.
         */
        public final Vec3 origin;

        Briefing(boolean aftermath, Vec3 origin) {
            this.aftermath = aftermath;
            this.origin = origin;
        }
    }

    private SinestroStory() {
    }

    /**
     * Returns the player's Progress and creates it the first time the player is seen. A new entry
     * for a player who carries the Sinestro_Defeated tag that defeat adds, or who has already
     * learned the skill, is marked fully done so the story does not replay. If no story boss id is
     * recorded yet, that also marks Sinestro as captured.
     */
    public static StoryRecord.Progress progress(ServerPlayer player) {
        StoryRecord record = StoryRecord.get(player.f_8924_);
        if (!record.players.containsKey(player.m_20148_())) {
            StoryRecord.Progress progress = record.player(player.m_20148_());
            if (player.m_19880_().contains("Sinestro_Defeated") || SkillRecord.get(player).learned(player.m_20148_())) {
                progress.visited = progress.unlocked = progress.completed
                        = progress.claimed = true;
                if (record.bossId == null) {
                    record.captured = true;
                }
            }
            // The record is saved only when a new entry was made; later calls just read the map.
            record.m_77762_();
        }
        return record.player(player.m_20148_());
    }

    public static boolean unlocked(ServerPlayer player) {
        return progress(player).unlocked;
    }

    /**
     * Spazkaban access follows the completed flag rather than a separate one.
     */
    public static boolean prisonUnlocked(ServerPlayer player) {
        return progress(player).completed;
    }

    /**
     * Once the player is unlocked, this only repeats guidance for the current captured state and
     * changes nothing. Otherwise it marks the visit that lets tickPlayer start the briefing.
     */
    public static void visitCouncil(ServerPlayer player) {
        StoryRecord record = StoryRecord.get(player.f_8924_);
        StoryRecord.Progress progress = progress(player);
        if (progress.unlocked) {
            player.m_213846_(Component.m_237113_("Ganthet: "
                    + (record.captured
                            ? "Sinestro is held at Spazkaban. Visit his cell if your technique "
                              + "scroll remains unclaimed."
                            : "Korugar is open to you. Confront Sinestro in the stone arena.")));
            return;
        }
        progress.visited = true;
        record.m_77762_();
        player.m_213846_(Component.m_237113_(
                "Ganthet: Return to your homeworld, Lantern. I will contact you there with "
                + "the Council's assignment."));
    }

    /**
     * Every check must pass before a briefing starts or continues, because tickPlayer calls this
     * on each tick while one runs. Returns false on any failed state test, on an attacker recorded
     * within the last 200 ticks, or on any living mob inside the player's box grown by 16 blocks
     * that targets the player or is an Enemy able to see them.
     */
    public static boolean safeForBriefing(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_()
                || player.m_9236_().m_46472_() != Level.f_46428_
                || !player.m_20096_() || player.m_20159_() || player.m_20072_()
                || player.m_20077_() || player.m_6060_()
                || player.f_36096_ != player.f_36095_
                || player.f_20916_ > 0) {
            return false;
        }
        if (player.m_21188_() != null
                && player.f_19797_ - player.m_21213_() < 200) {
            return false;
        }
        return player.m_9236_().m_6443_(Mob.class,
                player.m_20191_().m_82400_(16.0D),
                m -> m.m_6084_()
                        && (m.m_5448_() == player
                                || m instanceof Enemy && m.m_142582_(player)))
                .isEmpty();
    }

    /**
     * Runs once per server tick for each player, in order: cancel a briefing that is no longer
     * valid, start one if it is due, then advance it. A trailing step completes the story for
     * players who unlocked before the capture, and Korugar gets its own tick once every 20 ticks.
     */
    public static void tickPlayer(ServerPlayer player) {
        StoryRecord record = StoryRecord.get(player.f_8924_);
        StoryRecord.Progress progress = progress(player);
        Briefing briefing = record.briefings.get(player.m_20148_());
        // Distances are compared squared, so 24 blocks becomes 576.
        if (briefing != null && (!safeForBriefing(player)
                || player.m_20182_().m_82557_(briefing.origin) > 24D * 24D
                || briefing.aftermath != record.captured)) {
            interrupt(player);
            briefing = null;
        }

        // Starts are checked only every 20 ticks, so a briefing begins at most 20 ticks after
        // conditions allow.
        if (!progress.unlocked && progress.visited && briefing == null
                && player.f_19797_ % 20 == 0 && safeForBriefing(player)) {
            // Takes the horizontal look direction and normalizes it. Looking straight up or down
            // leaves a near-zero vector, so the fallback points along +Z to keep the origin 4
            // blocks away.
            Vec3 forward = new Vec3(player.m_20154_().f_82479_, 0,
                    player.m_20154_().f_82481_).m_82541_();
            if (forward.m_82556_() < 0.5D) {
                forward = new Vec3(0, 0, 1);
            }
            briefing = new Briefing(record.captured,
                    player.m_20182_().m_82549_(forward.m_82490_(4)).m_82520_(0,
                    0.35, 0));
            record.briefings.put(player.m_20148_(), briefing);
            StoryNetwork.sync(player, briefing);
        }

        // Age rises by one before the test, so the briefing ends on the 360th tick after it
        // starts. If Sinestro is already captured, this also counts as completion, and the scroll
        // is owed only if none was claimed before.
        if (briefing != null && ++briefing.age >= BRIEFING_TICKS) {
            progress.unlocked = true;
            if (record.captured) {
                progress.completed = true;
                progress.entitled = !progress.claimed;
            }
            record.m_77762_();
            interrupt(player);
            player.m_213846_(Component.m_237113_(record.captured
                    ? "Korugar and Spazkaban unlocked. Visit Sinestro's cell to claim your technique scroll."
                    : "Korugar unlocked. Select it in the Lanterns planet tab when you are ready."));
        } else if (briefing != null && briefing.age % 5 == 0) {
            StoryNetwork.sync(player, briefing);
        }

        // Catches players whose briefing finished before Sinestro was captured, giving them
        // completion and the scroll entitlement.
        if (progress.unlocked && !progress.completed && record.captured) {
            progress.completed = progress.entitled = true;
            record.m_77762_();
            player.m_213846_(Component.m_237113_("Ganthet: Sinestro has been captured. "
                    + "Spazkaban is open to you; visit his cell for your technique scroll."));
        }
        if (player.m_9236_().m_46472_() == Korugar.DIMENSION
                && player.f_19797_ % 20 == 0) {
            Korugar.tickPlayer(player);
        }
    }

    /**
     * Picks the spoken line for a briefing age. Ages 0 to 89 give the first line, 200 gives 200/90
     * = 2, the third, and any age from 270 on, including past 360, is clamped to the fourth.
     * Negative ages such as the client's -1 map to the first line.
     */
    public static String line(int age, boolean capture) {
        int segment = Math.min(3, Math.max(0, age) / 90);
        String[] mission = {
                "Lantern, the Council has judged Sinestro's rule over Korugar.",
                "He was entrusted to protect its people. He has chosen to rule them through fear.",
                "Travel to Korugar. Defeat Sinestro and bring his ring into our custody. "
                        + "He must be taken alive.",
                "I am transmitting Korugar's coordinates. Prepare yourself, and let your will serve justice."
        };
        String[] aftermath = {
                "Lantern, Sinestro's rule over Korugar has ended.",
                "His ring has been taken. He is held without power at Spazkaban.",
                "Korugar and the prison are open to you. Visit his cell to receive the record of his techniques.",
                "Remember: strength is a duty to others. It is never the right to rule them."
        };
        return (capture ? aftermath : mission)[segment];
    }

    /**
     * Drops the server-side briefing and tells the client that none is running.
     */
    public static void interrupt(ServerPlayer player) {
        StoryRecord.get(player.f_8924_).briefings.remove(player.m_20148_());
        StoryNetwork.sync(player, null);
    }

    /**
     * Returns false and changes nothing unless the boss is the recorded story boss, is in Korugar,
     * and has not been captured yet. Otherwise it sets captured, empties the saved boss snapshot
     * and returns true, even when no player is credited.
     */
    public static boolean defeat(SinestroEntity boss) {
        StoryRecord record = StoryRecord.get(boss.m_20194_());
        if (!boss.storyEncounter() || !boss.m_20148_().equals(record.bossId)
                || boss.m_9236_().m_46472_() != Korugar.DIMENSION
                || record.captured) {
            return false;
        }
        record.captured = true;
        record.boss = new CompoundTag();
        record.m_77762_();

        // Credit goes to players in the same level who are alive, not spectating, unlocked, not
        // yet completed and within CREDIT_RADIUS. Unlocked players left out here pick up
        // completion later through tickPlayer's catch-up step.
        for (ServerPlayer victor : ((ServerLevel) boss.m_9236_()).m_6907_()) {
            StoryRecord.Progress progress = progress(victor);
            if (!victor.m_6084_() || victor.m_5833_() || !progress.unlocked
                    || progress.completed
                    || victor.m_20280_(boss) > CREDIT_RADIUS * CREDIT_RADIUS) {
                continue;
            }
            progress.completed = progress.entitled = true;
            victor.m_20049_("Sinestro_Defeated");
            record.m_77762_();
            // The scroll is tried at once; if the inventory is full, the entitlement stays for a
            // later claim.
            claim(victor);
            StoryNetwork.sync(victor, null);
            victor.m_213846_(Component.m_237113_(
                    "Sinestro: You have strength. You still lack the will to use it.\n"
                    + "Spazkaban unlocked. Sinestro is being transferred into custody."));
        }
        return true;
    }

    /**
     * Gives the technique scroll at most once and returns true only when the item was added. A
     * player who already learned the skill has the entitlement closed without an item. A full
     * inventory or a failed add keeps the entitlement so a later call can try again.
     */
    public static boolean claim(ServerPlayer player) {
        StoryRecord record = StoryRecord.get(player.f_8924_);
        StoryRecord.Progress progress = progress(player);
        if (!progress.completed || !progress.entitled || progress.claimed) {
            return false;
        }
        if (SkillRecord.get(player).learned(player.m_20148_())) {
            progress.claimed = true;
            progress.entitled = false;
            record.m_77762_();
            return false;
        }
        // A negative result means there is no free slot.
        if (player.m_150109_().m_36062_() < 0) {
            player.m_213846_(Component.m_237113_("Your technique scroll is reserved. Clear an "
                    + "inventory slot and speak through Sinestro's cell at Spazkaban."));
            return false;
        }
        if (!player.m_150109_().m_36054_(new ItemStack(SinestroMod.SCROLL.get()))) {
            return false;
        }
        progress.claimed = true;
        progress.entitled = false;
        record.m_77762_();
        player.f_36095_.m_38946_();
        player.m_213846_(Component.m_237113_(
                "Received Sinestro's Technique Scroll. Read it to learn his techniques."));
        return true;
    }

    /**
     * Remembers the live story boss and, while Sinestro is not captured, stores a fresh snapshot
     * of its data. Does nothing on the client or for any boss whose id differs from the recorded
     * one.
     */
    public static void track(SinestroEntity boss) {
        if (!boss.storyEncounter() || boss.m_9236_().f_46443_) {
            return;
        }
        StoryRecord record = StoryRecord.get(boss.m_20194_());
        if (!boss.m_20148_().equals(record.bossId)) {
            return;
        }
        record.activeBoss = boss;
        if (!record.captured) {
            record.boss = boss.m_20240_(new CompoundTag());
            record.m_77762_();
        }
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase for a server player runs the story, so each player advances once per
        // tick.
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer player) {
            tickPlayer(player);
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Creating the entry here applies the checks in progress at login, and the null sync
            // clears any briefing left on the client.
            progress(player);
            StoryNetwork.sync(player, null);
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            StoryNetwork.sync(player, null);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            interrupt(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // No sync is sent because the player is leaving; the briefing is simply dropped.
            StoryRecord.get(player.f_8924_).briefings.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void damage(LivingDamageEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && StoryRecord.get(player.f_8924_).briefings.containsKey(
                        player.m_20148_())) {
            interrupt(player);
        }
    }

    @SubscribeEvent
    public static void unload(EntityLeaveLevelEvent event) {
        // Takes a snapshot of a story boss as it leaves a server-side level.
        if (event.getEntity() instanceof SinestroEntity boss
                && boss.storyEncounter() && !event.getLevel().m_5776_()) {
            track(boss);
        }
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        // Briefings are never saved, so they are dropped here, and the active boss gets a last
        // snapshot.
        StoryRecord record = StoryRecord.get(event.getServer());
        record.briefings.clear();
        if (record.activeBoss != null) {
            track(record.activeBoss);
        }
    }
}
