/*
 * Drives John the companion end to end on the shared test server: calling him with the item,
 * logging out and back in, his owner's death, changing dimension, following, waiting, combat, the
 * level command, the menu and level milestones. Each test logs in its own owner through owner(),
 * spaced 200 blocks apart on x, so Johns from different tests stay apart. call() uses the item the
 * way the game does and reads the result back from CompanionStore. Most checks then read John's
 * state from the store records, the entity or the chat lines TestHost collects. Timings rely on
 * HOST.tick advancing the server by the given number of ticks.
 */
package dev.lanterns.companion;

import static dev.lanterns.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** John Stewart, the companion, driven from his starts: the call item, events, ticks, the command and the menu. */
class JohnTest {
    /**
     * Counts owners logged in so far in this test class; it is never reset, so each owner() call
     * moves further east.
     */
    private static int owners;

    /** A fresh owner logged in on the flat ground, 200 blocks east of the previous one. */
    private static ServerPlayer owner() {
        // Pre-increment makes the first owner "Owner1", placed at x 200.5; the third owner would
        // be at 600.5.
        String name = "Owner" + ++owners;
        // The UUID is built from the name's bytes, so it is the same on every run and differs
        // between owners.
        ServerPlayer p = new ServerPlayer(HOST.server, overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        // The position is set before the player joins, so he joins already at that spot.
        p.m_6034_(owners * 200 + .5, 64, .5);
        HOST.server.m_6846_().placeNewPlayer(p);
        return p;
    }

    private static CompanionStore store() {
        return CompanionStore.get(HOST.server);
    }

    /** Uses the call_john item as the game does; answers the John that came (or null). */
    private static JohnEntity call(ServerPlayer p) {
        ItemStack item = new ItemStack(JohnStewart.CALL.get());
        p.m_21008_(InteractionHand.MAIN_HAND, item);
        p.f_8941_.m_6261_(p, p.m_284548_(), item, InteractionHand.MAIN_HAND);
        return store().active(p.m_20148_());
    }

    private static ItemStack item(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(new ResourceLocation(id)));
    }

    /**
     * The zombie is placed at y 64 on the owner's z, dx blocks along x. The attribute value and
     * the current health are set to the same number, so zombie(p, 10, 100) starts at 100.
     */
    private static Zombie zombie(ServerPlayer near, double dx, double health) {
        Zombie z = spawn(EntityType.f_20501_, overworld(), near.m_20185_() + dx, 64, near.m_20189_());
        z.m_21051_(Attributes.f_22276_).m_22100_(health);
        z.m_21153_((float) health);
        return z;
    }

    @Test
    void callJohnBringsHimBesideTheOwnerOrTellsWhyNot() {
        ServerPlayer p = owner();
        JohnEntity john = call(p);
        assertNotNull(john);
        assertEquals(64, john.m_20186_(), 1e-6);
        double distance = john.m_20182_().m_82554_(p.m_20182_());
        // John has to land at least 2 and less than 8 blocks from the owner.
        assertTrue(distance >= 2 && distance < 8, "arrived " + distance + " away");
        assertTrue(store().records.get(p.m_20148_()).active);
        assertEquals(john.m_20148_(), store().records.get(p.m_20148_()).identity);

        ServerPlayer enclosed = owner();
        BlockPos c = enclosed.m_20183_();
        // Fills the box from 6 below to 6 beyond the owner on x and z, on his level and the one
        // above, a 13x13 area two blocks high. The call must then fail with the action-bar message
        // and leave no record for him.
        for (BlockPos pos : BlockPos.m_121940_(c.m_7918_(-6, 0, -6), c.m_7918_(6, 1, 6))) {
            overworld().m_7731_(pos.m_7949_(), Blocks.f_49991_.m_49966_(), 3);
        }
        assertNull(call(enclosed));
        assertTrue(told().contains("[actionbar] No safe place for John nearby"));
        assertFalse(store().records.containsKey(enclosed.m_20148_()));
    }

    @Test
    void johnLeavesWithHisOwnerComesBackAndIsDefeatedInsteadOfKilled() {
        ServerPlayer p = owner();
        JohnEntity john = call(p);
        // 70 XP, so the saved record can be told apart from a fresh John.
        john.progression.award(70);
        HOST.server.m_6846_().remove(p);
        assertTrue(john.m_213877_());
        CompanionStore.Record record = store().records.get(p.m_20148_());
        assertTrue(record.active);
        // The store keeps John's entity data, progression XP included, while the owner is offline.
        assertEquals(70, record.entity.m_128469_("JohnProgression").m_128451_("XP"));

        // Same game profile, so the same UUID; the store matches the returning player to the
        // existing record.
        ServerPlayer back = new ServerPlayer(HOST.server, overworld(), p.m_36316_());
        back.m_6034_(p.m_20185_(), 64, p.m_20189_());
        HOST.server.m_6846_().placeNewPlayer(back);
        // Twenty ticks give the store time to bring John back after the join.
        HOST.tick(20);
        JohnEntity restored = store().active(p.m_20148_());
        assertEquals(john.m_20148_(), restored.m_20148_());
        assertEquals(70, restored.progression.totalXp());

        // 500 damage defeats him. The 1200-tick recovery is shown as 60s, 1200 divided by 20 ticks
        // a second.
        assertTrue(restored.m_6469_(restored.m_269291_().generic(), 500));
        assertTrue(restored.m_213877_());
        assertEquals(1200, record.recovery);
        assertNull(call(back));
        assertTrue(told().contains("[actionbar] John is recovering: 60s"));

        // Save and reload prove recovery, identity and the Defeated flag survive on disk, with the
        // record inactive.
        HOST.save();
        HOST.reloadData();
        CompanionStore.Record saved = store().records.get(p.m_20148_());
        assertFalse(saved.active);
        assertEquals(1200, saved.recovery);
        assertEquals(john.m_20148_(), saved.identity);
        assertTrue(saved.entity.m_128471_("Defeated"));
        // After the full 1200 ticks the call works again and John returns at full health with his
        // 70 XP.
        HOST.tick(1200);
        JohnEntity recovered = call(back);
        assertEquals(recovered.m_21233_(), recovered.m_21223_());
        assertEquals(70, recovered.progression.totalXp());
    }

    @Test
    void johnIsStoredWhenHisOwnerDiesAndFollowsHimToAnotherDimension() {
        ServerPlayer p = owner();
        JohnEntity john = call(p);
        // 1000 damage kills the owner. John is stored with no recovery time, unlike a defeat, so
        // the call right after respawn succeeds.
        p.m_6469_(p.m_269291_().generic(), 1000);
        assertTrue(john.m_213877_());
        assertEquals(0, store().records.get(p.m_20148_()).recovery);
        assertFalse(store().records.get(p.m_20148_()).active);
        ServerPlayer alive = HOST.server.m_6846_().respawn(p, false);
        JohnEntity again = call(alive);
        assertEquals(john.m_20148_(), again.m_20148_());

        ServerLevel oa = HOST.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("lantern_oa:oa")));
        // A 21x21 stone floor at y 99 around (5000, 5000) in lantern_oa:oa, so the owner arrives
        // on it at y 100 in its middle.
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(4990, 99, 4990), new BlockPos(5010, 99, 5010))) {
            oa.m_7731_(pos.m_7949_(), Blocks.f_50069_.m_49966_(), 3);
        }
        alive.m_8999_(oa, 5000.5, 100, 5000.5, 0, 0);
        HOST.tick(20);
        JohnEntity there = store().active(p.m_20148_());
        assertSame(oa, there.m_9236_());
        assertTrue(there.m_20280_(alive) < 64);
        // The overworld John is removed and a John with the same UUID is active beside the owner
        // in the new level.
        assertTrue(again.m_213877_());
    }

    @Test
    void johnFollowsWaitsAssistsTheOwnerAndIsRecalled() {
        ServerPlayer p = owner();
        JohnEntity john = call(p);
        // Sixty steps of 0.2 blocks move the owner 12 blocks east, one tick each, then 40 more
        // ticks let John catch up.
        for (int i = 0; i < 60; i++) {
            p.m_6021_(p.m_20185_() + .2, 64, p.m_20189_());
            HOST.tick();
        }
        HOST.tick(40);
        assertTrue(john.m_20280_(p) < 16, "John " + john.m_20182_() + " owner " + p.m_20182_());

        // While waiting, John must stay within 1.5 blocks of where he stood, even with the owner
        // 12 blocks away.
        john.waitHere(true);
        Vec3 anchor = john.m_20182_();
        p.m_6021_(p.m_20185_() + 12, 64, p.m_20189_());
        HOST.tick(60);
        assertTrue(john.m_20182_().m_82554_(anchor) < 1.5);

        john.waitHere(false);
        Zombie z = zombie(p, 5, 20);
        // The zombie hurts the owner, and John has to take that zombie as his target right away,
        // with no tick in between.
        p.m_6469_(p.m_269291_().m_269333_(z), 1);
        assertSame(z, john.m_5448_());

        z.m_146870_();
        // A 40-block jump with no zombie left; after 20 ticks the store's active John is back near
        // the owner.
        p.m_6021_(p.m_20185_() + 40, 64, p.m_20189_());
        HOST.tick(20);
        JohnEntity recalled = store().active(p.m_20148_());
        assertTrue(recalled.m_20280_(p) < 64, "recalled to " + recalled.m_20182_());

        BlockPos at = recalled.m_20183_();
        // Stone fills the 3x3x3 box around John except at his own position and the one from
        // at.m_7494_(), so he cannot walk out. After 130 ticks the store must have replaced him
        // with a new entity near the owner.
        for (BlockPos pos : BlockPos.m_121940_(at.m_7918_(-1, 0, -1), at.m_7918_(1, 2, 1))) {
            if (!pos.equals(at) && !pos.equals(at.m_7494_())) overworld().m_7731_(pos.m_7949_(), Blocks.f_50069_.m_49966_(), 3);
        }
        p.m_6021_(p.m_20185_() + 20, 64, p.m_20189_());
        HOST.tick(130);
        JohnEntity freed = store().active(p.m_20148_());
        assertNotSame(recalled, freed);
        assertTrue(freed.m_20280_(p) < 64, "stuck John recalled to " + freed.m_20182_());

        // Slot 41 holds the ring, as the menu test shows, and the owner is raised 8 blocks to y
        // 72, so John has to fly to stay within range.
        freed.inventory.m_6836_(41, item(JohnEntity.RING_ITEM.toString()));
        p.m_150110_().f_35935_ = true;
        p.m_6021_(p.m_20185_(), 72, p.m_20189_());
        HOST.tick(40);
        assertTrue(freed.flying());
        assertTrue(freed.m_20186_() > 69, "flies at " + freed.m_20182_());
        assertTrue(freed.m_20280_(p) < 25);
    }

    @Test
    void johnKillsWithFistsRingLasersAndGunsButSparesFriendsAndBlocks() {
        ServerPlayer p = owner();
        JohnEntity john = call(p);
        Zombie fists = zombie(p, 4, 20);
        // The zombie targets the owner, and John has 120 ticks to kill it with no ring or gun,
        // staying within 8 blocks of the owner.
        fists.m_6710_(p);
        HOST.tick(120);
        assertFalse(fists.m_6084_());
        assertTrue(john.m_20182_().m_82554_(p.m_20182_()) < 8);

        john.inventory.m_6836_(41, item(JohnEntity.RING_ITEM.toString()));
        Zombie far = zombie(p, 12, 20);
        far.m_21557_(true);
        far.m_6469_(p.m_269291_().m_269075_(p), 1);
        HOST.tick(80);
        assertFalse(far.m_6084_());
        // With the ring, the kill must come from more than 6 blocks away.
        assertTrue(john.m_20270_(far) > 6, "laser from afar");

        var villager = spawn(EntityType.f_20492_, overworld(), p.m_20185_() - 6, 64, p.m_20189_());
        var wolf = spawn(EntityType.f_20499_, overworld(), p.m_20185_() - 6, 64, p.m_20189_() + 3);
        wolf.m_21828_(p);
        Zombie foe = zombie(p, -6, 20);
        foe.m_6034_(foe.m_20185_(), 64, foe.m_20189_() - 3);
        foe.m_21557_(true);
        // Each target is shot from 2 blocks east of its eyes, heading -x. Only the hostile zombie
        // may lose health, so the villager, the tamed wolf and the owner are all spared.
        for (var target : List.of(villager, wolf, p, foe)) {
            float health = target.m_21223_();
            john.shootFrom(target.m_146892_().m_82520_(2, 0, 0), new Vec3(-1, 0, 0), 10, .025F, 40);
            HOST.tick(5);
            assertEquals(target == foe, target.m_21223_() < health, target.toString());
        }
        BlockPos wall = p.m_20183_().m_7918_(-9, 1, 0);
        overworld().m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
        // A blast John causes next to the stone block must leave the block and the villager
        // untouched but still hurt the foe below 10 health.
        overworld().m_254877_(john, null, null, wall.m_123341_() + 1.5, wall.m_123342_(), wall.m_123343_() + .5, 3, false,
                Level.ExplosionInteraction.BLOCK);
        assertTrue(overworld().m_8055_(wall).m_60713_(Blocks.f_50069_));
        assertEquals(villager.m_21233_(), villager.m_21223_());
        assertTrue(foe.m_21223_() < 10, "the blast hurts the foe: " + foe.m_21223_());

        john.inventory.m_6836_(41, ItemStack.f_41583_);
        ItemStack gun = item("tacz:modern_kinetic_gun");
        // The gun starts with 7 rounds. While John holds it the count reads 100_000, and the 7 are
        // kept under JohnStewartReserve.
        gun.m_41784_().m_128405_("DummyAmmo", 7);
        john.inventory.m_6836_(0, gun);
        Zombie shot = zombie(p, 10, 20);
        shot.m_21557_(true);
        shot.m_6469_(p.m_269291_().m_269075_(p), 1);
        HOST.tick(100);
        assertFalse(shot.m_6084_());
        assertTrue(john.m_20270_(shot) > 6, "shot from afar");
        assertEquals(100_000, gun.m_41783_().m_128451_("DummyAmmo"));
        assertEquals(7, gun.m_41783_().m_128469_("JohnStewartReserve").m_128451_("DummyAmmo"));
        // Three kills (fists, ring, gun) give 30 XP, so 10 XP each.
        assertEquals(30, john.progression.totalXp());
    }

    @Test
    void johnLevelCommandRaisesALiveOrStoredJohnAndRefusesTheRest() {
        ServerPlayer p = owner();
        String name = p.m_36316_().getName();
        // A player with no John gets the "Call John first" reply and nothing changes.
        HOST.command("/john level 5 " + name);
        assertEquals("[chat] That player has no John companion. Call John first.", told().get(told().size() - 1));
        JohnEntity john = call(p);
        HOST.command("/john level 5 " + name);
        // Level 5 is 1000 total XP, and asking for a lower level than he has is refused.
        assertEquals(1000, john.progression.totalXp());
        assertEquals("[chat] " + name + "'s John is now level 5.", told().get(told().size() - 1));
        HOST.command("/john level 4 " + name);
        assertEquals("[chat] John is already level 5; choose a higher level.", told().get(told().size() - 1));

        // With John stored, the command writes the new XP into the stored record: level 7 is 2100.
        store().store(john, false);
        HOST.command("/john level 7 " + name);
        assertEquals(2100, store().records.get(p.m_20148_()).entity.m_128469_("JohnProgression").m_128451_("XP"));
        // Run as the player himself, not as an operator, the command is unknown to him.
        HOST.server.m_129892_().m_230957_(p.m_20203_(), "john level 9");
        assertTrue(told().get(told().size() - 1).contains("Unknown"), "a non-operator has no /john");
        assertEquals(7, call(p).progression.level());
    }

    @Test
    void theOwnersRightClickOpensJohnsMenuWhoseButtonsAndSlotsActOnHim() {
        ServerPlayer p = player();
        JohnEntity john = call(p);
        ServerPlayer stranger = owner();
        stranger.m_6021_(john.m_20185_() + 1, 64, john.m_20189_());
        // A stranger's interaction leaves his two menu fields the same object, so nothing of
        // John's opens for him.
        stranger.m_36157_(john, InteractionHand.MAIN_HAND);
        assertSame(stranger.f_36095_, stranger.f_36096_);

        HOST.interact(john);
        JohnMenu menu = assertInstanceOf(JohnMenu.class, p.f_36096_);
        assertSame(john, menu.john);
        // 42 slots of John's followed by the player's 36.
        assertEquals(42 + 36, menu.f_38839_.size());
        MultiPlayerGameMode client = Minecraft.m_91087_().f_91072_;
        // Button 1 sets waiting, 0 clears it and 2 makes John passive.
        client.m_105208_(menu.f_38840_, 1);
        assertTrue(john.waiting());
        client.m_105208_(menu.f_38840_, 0);
        assertFalse(john.waiting());
        client.m_105208_(menu.f_38840_, 2);
        assertTrue(john.passive());

        ItemStack gun = item("tacz:modern_kinetic_gun");
        john.inventory.m_6836_(3, gun);
        // Button 13 selects John's slot 3, so the gun put there becomes his held item.
        client.m_105208_(menu.f_38840_, 13);
        assertEquals(3, john.selected);
        assertSame(gun.m_41720_(), john.m_21205_().m_41720_());
        gun.m_41784_().m_128405_("DummyAmmo", 7);
        GunCompat.fire(john);
        // Quick-moving the gun out empties John's slot 3 and lands it in menu slot 77, the
        // player's last slot. It keeps its own 7 rounds, and the reserve tag is removed.
        client.handleInventoryMouseClick(menu.f_38840_, 3, 0, ClickType.QUICK_MOVE, p);
        assertTrue(john.inventory.m_8020_(3).m_41619_());
        ItemStack taken = menu.m_38853_(77).m_7993_();
        assertEquals(7, taken.m_41783_().m_128451_("DummyAmmo"));
        assertFalse(taken.m_41783_().m_128441_("JohnStewartReserve"));

        ItemStack ring = item(JohnEntity.RING_ITEM.toString()), goggles = item("manhunter:smoke_goggles");
        // Slot 41 takes only the ring and slot 39 takes goggles but not the ring; slot 38 refuses
        // goggles too.
        assertFalse(menu.m_38853_(41).m_5857_(goggles));
        assertFalse(menu.m_38853_(38).m_5857_(goggles));
        assertFalse(menu.m_38853_(39).m_5857_(ring));
        p.m_150109_().m_6836_(0, ring);
        p.m_150109_().m_6836_(1, goggles);
        // With the player's main 27 slots after John's 42, hotbar slots 0 and 1 are menu slots 69
        // and 70. Quick-moving them sends the ring to slot 41 and the goggles to slot 39.
        client.handleInventoryMouseClick(menu.f_38840_, 69, 0, ClickType.QUICK_MOVE, p);
        client.handleInventoryMouseClick(menu.f_38840_, 70, 0, ClickType.QUICK_MOVE, p);
        assertTrue(john.hasRing());
        assertEquals(new ResourceLocation("manhunter:smoke_goggles"), BuiltInRegistries.ITEM.getKey(john.inventory.m_8020_(39).m_41720_()));

        // Button 3 dismisses John: he is removed, his record turns inactive and the player's menu
        // closes.
        client.m_105208_(menu.f_38840_, 3);
        assertTrue(john.m_213877_());
        assertFalse(store().records.get(p.m_20148_()).active);
        assertSame(p.f_36095_, p.f_36096_);
    }

    @Test
    void assistedKillsGiveXpAndLevelThreeFiresTheArtillery() {
        ServerPlayer p = owner();
        JohnEntity john = call(p);
        // Each zombie is shot by John, then killed by the owner; those two assisted kills give 20
        // XP. A kill John took no part in adds nothing.
        for (int kill = 0; kill < 2; kill++) {
            Zombie z = zombie(p, -8, 20);
            z.m_21557_(true);
            john.shootFrom(z.m_146892_().m_82520_(2, 0, 0), new Vec3(-1, 0, 0), 5, .025F, 40);
            HOST.tick(3);
            z.m_6469_(p.m_269291_().m_269075_(p), 100);
        }
        Zombie alone = zombie(p, -8, 20);
        alone.m_6469_(p.m_269291_().m_269075_(p), 100);
        assertEquals(20, john.progression.totalXp());
        Zombie late = zombie(p, -8, 20);
        late.m_21557_(true);
        john.shootFrom(late.m_146892_().m_82520_(2, 0, 0), new Vec3(-1, 0, 0), 5, .025F, 40);
        HOST.tick(3);
        // John is stored between his shot and the kill, and the 10 XP still reaches his stored
        // record.
        store().store(john, false);
        late.m_6469_(p.m_269291_().m_269075_(p), 100);
        john = call(p);
        assertEquals(30, john.progression.totalXp());

        // 30 + 270 = 300 XP is level 3, which opens the artillery.
        john.progression.award(270);
        assertEquals(3, john.progression.level());
        john.inventory.m_6836_(41, item(JohnEntity.RING_ITEM.toString()));
        HOST.tick(60);
        Zombie big = zombie(p, 10, 100);
        big.m_21557_(true);
        big.m_6469_(p.m_269291_().m_269075_(p), 1);
        HOST.tick(50);
        // After firing, the artillery cooldown is over 300 ticks, and the 100-health zombie has
        // dropped below 62.
        assertTrue(john.progression.artilleryCooldown() > 300);
        assertTrue(big.m_21223_() < 62, "artillery hit: " + big.m_21223_());
    }

    @Test
    void levelFifteenBringsTheRingCeremonyAndLastLightThenExhaustionUntilTheBatteryRecharge() {
        ServerPlayer p = owner();
        JohnEntity john = call(p);
        // 10500 XP is level 15. The ring ceremony runs within 320 ticks and hands John the ring.
        john.progression.award(10500);
        HOST.tick(320);
        assertTrue(john.progression.ceremonyDone());
        assertTrue(john.hasRing());
        Zombie boss = zombie(p, 20, 250);
        boss.m_21557_(true);
        boss.m_6469_(p.m_269291_().m_269075_(p), 1);
        HOST.tick(2);
        // Two ticks after the 250-health boss hurts the owner, John is in the oath sequence.
        assertEquals(JohnProgression.OATH, john.sequence());
        HOST.tick(JohnProgression.OATH_TICKS + 20);
        assertFalse(boss.m_6084_());
        // The oath kills the boss and leaves John exhausted, and the owner survives it.
        assertTrue(john.progression.exhausted());
        assertTrue(p.m_6084_());
        HOST.tick(100);
        assertEquals(0, john.sequence());
        // The sequence ends, but exhaustion and the unusable ring last until a battery sits in his
        // slot 5 for 120 ticks.
        assertTrue(john.progression.exhausted());
        assertFalse(john.ringUsable());
        john.inventory.m_6836_(5, item(JohnProgression.BATTERY.toString()));
        HOST.tick(120);
        assertFalse(john.progression.exhausted());
        assertTrue(john.ringUsable());
    }
}
