/*
 * Exercises the Manhunter fight on the server. Each test uses reset to clear the overworld at its
 * own x, builds a boss from edited NBT with boss, and waits in engage until the boss targets the
 * player. until ticks the host until a condition holds and fails otherwise. Damage is read off
 * health from a start of 20: a punch of 18 leaves 2, melee of 12 leaves 8, and a bolt of 8 leaves
 * 12. Game-rule and config edits are undone in finally blocks.
 */
package dev.lanterns.manhunter;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ManhunterTest {
    @Test
    void bossWarnsPullsAndPunchesAPlayerTenBlocksAway() {
        ServerPlayer p = reset(1000);
        ManhunterEntity boss = engage(boss(1000, 0, 0), p, 1010.5, 0.5);
        until(() -> boss.combatPhase() == ManhunterCombat.WARNING, 5);
        HOST.tick(19);
        assertEquals(1010.5, p.m_20185_(), 1e-6, "the warning holds the player where he is");
        until(() -> boss.combatPhase() == ManhunterCombat.PUNCH, 25);
        assertTrue(p.m_20270_(boss) <= 2.5, "pulled next to the boss");
        assertEquals(20, p.m_21223_());
        until(() -> boss.combatPhase() == ManhunterCombat.RECOVERY, 13);
        assertEquals(2, p.m_21223_(), 1e-4, "the punch does 18");
    }

    @Test
    void bossMeleesUpCloseAndChargesABoltAtRangeHarderInOverdrive() {
        ServerPlayer p = reset(2000);
        ManhunterEntity boss = engage(boss(2000, 0, 240), p, 2002.5, 0.5);
        until(() -> p.m_21223_() < 20, 40);
        assertEquals(8, p.m_21223_(), 1e-4, "melee does the boss's attack damage, 12");
        p.m_21153_(20);
        // The player is now 16 blocks from the boss, at range for a bolt rather than melee.
        p.m_6021_(2016.5, 64, 0.5);
        until(() -> !bolts().isEmpty(), 80);
        assertEquals(20, p.m_21223_(), "the bolt is still on its way");
        until(() -> p.m_21223_() < 20, 40);
        assertEquals(12, p.m_21223_(), 1e-4, "a bolt hits for 8");
        ServerBossEvent bar = bossBar(boss);
        assertEquals(BossEvent.BossBarColor.RED, bar.getColor());
        assertTrue(bar.getPlayers().contains(p));
        // Progress 0.5 at health 200 means a maximum of 400; below that threshold the bar turns
        // yellow and takes the overdrive name.
        boss.m_21153_(200);
        HOST.tick();
        assertEquals(BossEvent.BossBarColor.YELLOW, bar.getColor());
        assertEquals(Component.m_237115_("boss.manhunter.overdrive").getString(), bar.getName().getString());
        assertEquals(0.5F, bar.getProgress());
        p.m_21153_(20);
        until(() -> p.m_21223_() < 20, 120);
        assertEquals(8, p.m_21223_(), 1e-4, "an overdrive bolt hits for 12");
    }

    @Test
    void bossFliesAfterAPlayerHighAboveTheGroundForTwentyTicks() {
        ServerPlayer p = reset(3000);
        tough(p);
        ManhunterEntity boss = engage(boss(3000, 0, 240), p, 3004.5, 0.5);
        // Both ability flags are set so the player can stay at y 72, eight blocks above the boss's
        // ground.
        p.m_150110_().f_35936_ = true;
        p.m_150110_().f_35935_ = true;
        p.m_6021_(3004.5, 72, 0.5);
        HOST.tick(19);
        // After 19 ticks up high the boss is not yet flying; it must start within 2 more.
        assertFalse(boss.pursuitFlight());
        until(boss::pursuitFlight, 2);
        HOST.tick(20);
        assertTrue(boss.m_20186_() > 66, "the boss rises after the player: " + boss.m_20186_());
        // Clearing the flag drops the player, and the boss must give up pursuit and land back on y
        // 64 within 80 ticks.
        p.m_150110_().f_35935_ = false;
        until(() -> !boss.pursuitFlight(), 80);
        assertEquals(64, boss.m_20186_(), 1e-6, "landed");
    }

    @Test
    void fourDronesGuardTheBossComeBackAfterFourHundredTicksAndKeepTheirHealthInTheBossNbt() {
        ServerPlayer p = reset(4000);
        tough(p);
        ManhunterEntity boss = engage(boss(4000, 4, 240), p, 4006.5, 6.5);
        until(() -> drones().size() == 4, 2);
        for (DroneEntity drone : drones()) {
            // Each drone starts 3 blocks (±0.5) from the boss horizontally.
            assertEquals(3, Math.hypot(drone.m_20185_() - boss.m_20185_(), drone.m_20189_() - boss.m_20189_()), 0.5);
        }
        // The drone more than 2 blocks east of the boss gets 25 health, and its slot later reads
        // 25 in the saved NBT.
        DroneEntity first = drones().stream().filter(d -> d.m_20185_() > boss.m_20185_() + 2).findFirst().orElseThrow();
        first.m_21153_(25);
        DroneEntity killed = drones().stream().filter(d -> d != first).findFirst().orElseThrow();
        killed.m_6469_(killed.m_269291_().generic(), 100);
        HOST.tick(2);
        assertEquals(3, drones().size());
        // The lost drone comes back within 400 ticks, and the replacement delay is 0 again.
        until(() -> drones().size() == 4, 400);
        assertEquals(0, boss.encounter().replacementDelay());

        CompoundTag tag = boss.m_20240_(new CompoundTag());
        // Removing the boss takes all its drones with it.
        boss.m_146870_();
        assertTrue(drones().isEmpty(), "the squad leaves with its boss");
        ManhunterEntity loaded = ManhunterMod.MANHUNTER.get().m_20615_(overworld());
        loaded.m_20258_(tag);
        assertEquals(25, loaded.encounter().remainingHealth(0));
        // 40 is the health the boss helper writes for a live slot.
        assertEquals(40, loaded.encounter().remainingHealth(1));
    }

    @Test
    void droneBeamBreaksBlocksAndHitsThePlayerForSixteenUnlessMobGriefingIsOff() {
        try {
            for (boolean griefing : new boolean[] {true, false}) {
                // Each pass uses its own x, so the two fights do not see each other's broken
                // blocks or entities.
                int x = griefing ? 5000 : 5200;
                ServerPlayer p = reset(x);
                overworld().m_46469_().getRule(GameRules.f_46132_).set(griefing, HOST.server);
                // Only the drone of slot 0 is up; its volley comes 80 ticks into the fight, before any bolt can reach.
                engage(boss(x, 1, 240), p, x + 40.5, 0.5);
                HOST.tick(90);
                // The block at (x + 38, 63, 0), under the player's side of the fight, is broken
                // only when griefing is on.
                assertEquals(griefing, overworld().m_8055_(new BlockPos(x + 38, 63, 0)).m_60795_(), "ground broken: " + griefing);
                // With griefing on, the beam leaves 20 − 16 = 4; with it off the player keeps 20.
                assertEquals(griefing ? 4 : 20, p.m_21223_(), 1e-4);
            }
        } finally {
            // Restores the rule even if an assertion fails.
            overworld().m_46469_().getRule(GameRules.f_46132_).set(true, HOST.server);
        }
    }

    @Test
    void smokeCloudFollowsItsWarningBelowHalfHealthAndSmokesOnlyThePlayersInside() {
        ServerPlayer p = reset(6000);
        tough(p);
        ManhunterEntity boss = boss(6000, 0, 240);
        // 190 is under half of the boss's 400, which lets the smoke warning begin.
        boss.m_21153_(190);
        engage(boss, p, 6005.5, 0.5);
        until(() -> boss.smokeWarning() > 0, 5);
        assertTrue(smoke().isEmpty());
        until(() -> !smoke().isEmpty(), 41);
        HOST.tick();
        assertTrue(p.m_21023_(ManhunterMod.SMOKE_EXPOSURE.get()));
        // Twenty-five blocks from the cloud, the effect is gone after one tick.
        p.m_6021_(6030.5, 64, 0.5);
        HOST.tick();
        assertFalse(p.m_21023_(ManhunterMod.SMOKE_EXPOSURE.get()));
    }

    @Test
    void gogglesArePutOnTheHead() {
        ServerPlayer p = reset(7000);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ManhunterMod.GOGGLES.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        assertTrue(SmokeGogglesItem.worn(p));
        assertTrue(p.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // Clears the head slot so the goggles do not carry into later tests.
        p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
    }

    @Test
    void boltDrainsWillpowerOnlyWhenTheServerConfigSaysSo() throws Exception {
        Path file = HOST.server.getWorldPath().resolve("serverconfig/manhunter-server.toml");
        String defaults = Files.readString(file);
        ServerPlayer p = reset(8000);
        TestHost.willpower(p, 500);
        // A boss that is not in the level: it only fires the bolts below.
        ManhunterEntity boss = ManhunterMod.MANHUNTER.get().m_20615_(overworld());
        boss.m_6034_(8000.5, 64, 0.5);
        p.m_6021_(8012.5, 64, 0.5);
        // Expected willpower after each pass: no drain, then 500 − 100 = 400, then 400 − 37 = 363.
        int[] willpower = {500, 400, 363};
        try {
            // The second config flips every "= false" to true; the third also replaces "= 100"
            // with 37.
            String[] configs = {defaults, defaults.replace("= false", "= true"), defaults.replace("= false", "= true").replace("= 100", "= 37")};
            for (int i = 0; i < 3; i++) {
                Files.writeString(file, configs[i]);
                HOST.tick(20);
                p.m_21153_(20);
                // The bolt is aimed one block above the player's position.
                boss.fireBlast(p.m_20182_().m_82520_(0, 1, 0));
                until(() -> p.m_21223_() < 20, 30);
                assertEquals(12, p.m_21223_(), 1e-4, "a bolt hits for 8");
                assertEquals(willpower[i], TestHost.willpower(p), "off: nothing, on: the default 100, then 37");
            }
        } finally {
            // Writes the original file back so later runs read the defaults.
            Files.writeString(file, defaults);
        }
    }

    @Test
    void anUnvisitedVillageMayHideAnImpostorThatRevealsTheManhunter() {
        ServerPlayer p = reset(9000);
        village(9008);
        seed(false);
        // A losing roll is forced, then the test waits until the village chunk (9008 >> 4 = 563,
        // 0) is marked visited.
        until(() -> VillageEncounterData.get(overworld()).visited(new ChunkPos(9008 >> 4, 0)), 101);
        seed(true);
        HOST.tick(101);
        // Even with a winning seed now set, a visited village rolls no impostor.
        assertTrue(impostors().isEmpty(), "a failed roll still uses the village up");

        reset(9400);
        Villager villager = village(9408);
        seed(true);
        until(() -> !impostors().isEmpty(), 101);
        VillagerImpostor impostor = impostors().get(0);
        // In the fresh village a winning roll puts the impostor within 3 blocks of the villager,
        // and 101 more ticks add no second one.
        assertTrue(impostor.m_20270_(villager) < 3);
        HOST.tick(101);
        assertEquals(1, impostors().size());

        impostor.m_21153_(10);
        HOST.attack(impostor);
        assertTrue(impostor.m_213877_());
        ManhunterEntity boss = bosses().get(0);
        assertEquals(p, boss.m_5448_());
        // The impostor at 10 health dies from one attack, and the boss that appears targets the
        // attacker with about 200 of its 400 health.
        assertEquals(200, boss.m_21223_(), 1.0, "half the impostor's health is half the boss's, less the blow");
    }

    /** Clears the overworld of everything but the player and puts him, healthy and in survival, at x. */
    private static ServerPlayer reset(int x) {
        // Removes every entity other than a ServerPlayer, so no boss, drone, bolt or cloud from an
        // earlier test remains.
        for (Entity e : overworld().allEntities()) {
            if (!(e instanceof ServerPlayer)) {
                e.m_146870_();
            }
        }
        ServerPlayer p = player();
        p.f_8941_.m_143473_(GameType.SURVIVAL);
        p.m_150110_().f_35935_ = false;
        // Resets the f_22276_ base value to 20, undoing tough from an earlier test.
        p.m_21051_(Attributes.f_22276_).m_22100_(20);
        p.m_21153_(20);
        p.m_20256_(Vec3.f_82478_);
        p.m_6021_(x + 0.5, 64, 0.5);
        HOST.tick();
        return p;
    }

    /** Gives the player 1000 health, so that the boss and its drones keep him as a target without killing him. */
    private static void tough(ServerPlayer p) {
        // Raises the base value and health to 1000 together, so the set health is not capped by
        // the old 20.
        p.m_21051_(Attributes.f_22276_).m_22100_(1000);
        p.m_21153_(1000);
    }

    /** A Manhunter at (x, 64, 0) loaded from NBT: the first `drones` drone slots alive, and the pull cooldown left. */
    private static ManhunterEntity boss(int x, int drones, int pullCooldown) {
        ManhunterEntity boss = ManhunterMod.MANHUNTER.get().m_20615_(overworld());
        // Serialises a fresh boss, edits the tag and loads it back. For example, boss(x, 1, 240)
        // writes DroneHealth0 = 40 and slots 1 to 3 as 0.
        CompoundTag tag = boss.m_20240_(new CompoundTag());
        for (int i = 0; i < 4; i++) {
            tag.m_128350_("DroneHealth" + i, i < drones ? 40 : 0);
        }
        tag.m_128405_("PursuitPullCooldown", pullCooldown);
        boss.m_20258_(tag);
        boss.m_6034_(x + 0.5, 64, 0.5);
        // The boss is added to the overworld only after its NBT and position are set.
        overworld().m_7967_(boss);
        return boss;
    }

    /** Puts the player at (x, 64, z) and waits until the boss has picked him as its target. */
    private static ManhunterEntity engage(ManhunterEntity boss, ServerPlayer p, double x, double z) {
        p.m_6021_(x, 64, z);
        // Waits up to 200 ticks, checking before each tick, and fails if the boss has not chosen
        // this player by then.
        until(() -> boss.m_5448_() == p, 200);
        return boss;
    }

    /** A villager at (x, 64, 0) in a fresh village starting in his chunk and referenced from the chunks around. */
    private static Villager village(int x) {
        // The start chunk is (x >> 4, 0); for x = 9008 that is (563, 0). The village box spans 40
        // blocks each way in x and z, from y 60 to 80.
        ChunkPos start = new ChunkPos(x >> 4, 0);
        Structure plains = overworld().m_9598_().m_175515_(Registries.f_256944_).get(new ResourceLocation("village_plains"));
        overworld().m_6325_(start.x, 0).setStartForStructure(plains,
                new StructureStart(plains, start, new BoundingBox(x - 40, 60, -40, x + 40, 80, 40)));
        // References the start from the 5 × 5 chunks centred on it, so positions near the villager
        // count as inside the village.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                overworld().m_6325_(start.x + dx, dz).addReferenceForStructure(plains, start.m_45588_());
            }
        }
        return TestHost.spawn(EntityType.f_20492_, overworld(), x + 0.5, 64, 0.5);
    }

    /** Seeds the level's random so that its next float wins (below 0.25) or loses the impostor roll. */
    private static void seed(boolean win) {
        long seed = 0;
        // Tries seeds 0, 1, 2 … until the first float of a new random source falls below 0.25
        // exactly when a win is wanted, then gives that seed to the level's random.
        while (RandomSource.create(seed).m_188501_() < 0.25F != win) {
            seed++;
        }
        overworld().f_46441_.setSeed(seed);
    }

    private static void until(BooleanSupplier done, int ticks) {
        // Checks before each tick, so a condition that already holds costs no ticks. until(c, 2)
        // passes if c holds now or after one or two ticks.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
            HOST.tick();
        }
        assertTrue(done.getAsBoolean(), "not within " + ticks + " ticks");
    }

    private static ServerBossEvent bossBar(ManhunterEntity boss) {
        try {
            // The bar is a private field, read by reflection; a missing field ends the test with
            // an AssertionError.
            var field = ManhunterEntity.class.getDeclaredField("bossBar");
            field.setAccessible(true);
            return (ServerBossEvent) field.get(boss);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Entity> List<T> all(Class<T> type) {
        // Keeps entities of the type that also pass m_6084_, so these lists count only the ones
        // the filter keeps.
        return overworld().allEntities().stream().filter(type::isInstance).map(type::cast).filter(Entity::m_6084_).toList();
    }

    private static List<EnergyBoltEntity> bolts() {
        return all(EnergyBoltEntity.class);
    }

    private static List<DroneEntity> drones() {
        return all(DroneEntity.class);
    }

    private static List<SmokeCloudEntity> smoke() {
        return all(SmokeCloudEntity.class);
    }

    private static List<VillagerImpostor> impostors() {
        return all(VillagerImpostor.class);
    }

    private static List<ManhunterEntity> bosses() {
        return all(ManhunterEntity.class);
    }
}
