/*
 * Checks what the John companion looks like on the client by summoning him, changing his state on
 * the server, then drawing a frame and measuring the boxes that given render types cover. The john
 * helper parks a fresh, ringless John in front of the player, and enemy gives the owner a zombie
 * to fight. The first test ties the suit and logo layers to the ring item in his inventory, and
 * his flight pose to his owner flying. The second test follows his progression effects in order:
 * the ring ceremony at level 15, the growing cannon, then Last Light. Each check waits until the
 * effect is old enough before it draws.
 */
package dev.lanterns.companion.client;

import static dev.lanterns.Frames.*;
import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.lanterns.TestHost;
import dev.lanterns.companion.*;
import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class JohnRenderersTest {
    /**
     * The drawn and box lookups match on these render types, so each one pairs a render type
     * factory with the texture the renderer is expected to bind.
     */
    private static final RenderType SKIN = RenderType.m_110473_(tex("john_stewart:textures/entity/john.png"));
    private static final RenderType GLOW = RenderType.m_234338_(tex("john_stewart:textures/entity/construct.png"));

    /**
     * For example, pack("logo.png") resolves to
     * foi1ys_lanterns:textures/models/green_lantern/logo.png.
     */
    private static RenderType pack(String texture) {
        return RenderType.m_110458_(tex("foi1ys_lanterns:textures/models/green_lantern/" + texture));
    }

    /** Calls John with the call_john item, as the game does, and has him wait 6 blocks ahead of the player. */
    private static JohnEntity john(ServerPlayer p) {
        ItemStack item = new ItemStack(JohnStewart.CALL.get());
        p.m_21008_(InteractionHand.MAIN_HAND, item);
        p.f_8941_.m_6261_(p, p.m_284548_(), item, InteractionHand.MAIN_HAND);
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The store keys Johns by the owner's UUID, so this fetches the John that the item use
        // just called. The lines after it reset him so that every test starts from the same state.
        JohnEntity john = CompanionStore.get(HOST.server).active(p.m_20148_());
        john.progression.load(new CompoundTag()); // a fresh John: level 1, no ring
        // Slot 41 is the slot the first test later fills with the ring item, so emptying it here
        // starts him without a ring.
        john.inventory.m_6836_(41, ItemStack.f_41583_);
        john.m_6021_(p.m_20185_(), 64, 6.5);
        john.waitHere(true);
        // Two ticks let the move and the wait order settle before any frame is drawn.
        HOST.tick(2);
        return john;
    }

    /**
     * Spawns at the given x offset and z 12.5, with both the maximum and current health set to the
     * given value, so enemy(0, 250) makes the boss-sized foe of the second test.
     */
    private static Zombie enemy(double dx, double health) {
        Zombie zombie = spawn(EntityType.f_20501_, dx, 64, 12.5);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(health);
        zombie.m_21153_((float) health);
        zombie.m_21557_(true);
        zombie.m_6469_(TestHost.player().m_269291_().m_269075_(TestHost.player()), 1); // the owner's enemy
        return zombie;
    }

    @Test
    void johnWearsThePackSuitOnlyWithHisRingAndTiltsFlyingWithHisOwner() {
        ServerPlayer p = stage(0.5);
        TestHost.ring(p);
        JohnEntity john = john(p);
        frame();
        // Without the ring, only the plain skin layer is drawn, and none of the pack suit.
        assertEquals(288, drawn(SKIN).size());
        assertTrue(drawn(pack("suits/johnstewart.png")).isEmpty());
        // His reach while standing is the baseline that the flying check compares against.
        double rest = reach(SKIN, john);
        // Putting the ring item into slot 41 switches him to the suit. The suit and logo layers
        // then draw the same count as the skin, which shows they cover the whole model.
        john.inventory.m_6836_(41, new ItemStack(BuiltInRegistries.ITEM.get(JohnEntity.RING_ITEM)));
        HOST.tick(2);
        frame(); // the suit and logo layers of the foi1ys_lanterns pack, on the parent model
        assertEquals(288, drawn(pack("suits/johnstewart.png")).size());
        assertEquals(288, drawn(pack("logo.png")).size());
        john.waitHere(false);
        fly(p, true);
        // John no longer waits, so for 20 ticks the flying owner is pushed 0.6 a tick along +z,
        // and John follows him into the air.
        for (int t = 0; t < 20; t++) {
            p.m_20256_(new Vec3(0, 0, 0.6));
            HOST.tick();
        }
        frame(CameraType.THIRD_PERSON_FRONT); // looking back at him
        // The flying pose must reach more than 0.25 beyond the standing baseline.
        assertTrue(john.flightPresentation() && reach(SKIN, john) > rest + 0.25);
        fly(p, false);
    }

    @Test
    void johnsCeremonyRingCannonAndLastLightAtHisHand() {
        ServerPlayer p = stage(40.5);
        TestHost.ring(p);
        JohnEntity john = john(p);
        john.progression.award(10500); // level 15: the ring ceremony first
        while (john.progression.effect() == null || john.progression.effect().age() < 6) HOST.tick();
        JohnEffectEntity effect = twin(john.progression.effect());
        frame(); // the new ring drifts in from 5 blocks aside and 2 up over 30 ticks
        // r is the share of the drift still left. At age 6, r = 1 - 6/30 = 0.8, so the ring should
        // sit 4 blocks aside and 1.6 higher than its resting offset of (0, 1.65, 0.85) from the
        // effect.
        double r = 1 - effect.age() / 30.0;
        AABB ring = box(RenderType.entityCutout(tex("foi1ys_lanterns:textures/item/green_lantern_ring.png")));
        // The centre of the drawn ring must match the expected point to within 1e-3.
        assertEquals(0, ring.m_82399_().m_82554_(effect.m_20318_(0).m_82520_(5 * r, 1.65 + 2 * r, 0.85)), 1e-3);
        while (!john.progression.ceremonyDone()) HOST.tick();
        john.progression.award(0);
        Zombie target = enemy(4, 100); // the artillery cannon grows in over 12 ticks
        while (john.progression.effect() == null || john.progression.effect().age() < 4) HOST.tick();
        frame();
        double young = box(GLOW).m_82362_();
        int age = twin(john.progression.effect()).age();
        HOST.tick(10);
        frame();
        // The size ratio should be (age + 1) / 12. For example, at age 4 the young cannon is 5/12,
        // or about 0.417, of its full height.
        assertEquals((age + 1) / 12.0, young / box(GLOW).m_82362_(), 0.02);
        target.m_146870_();
        // Removing the target and waiting 60 ticks keeps the cannon out of the later Last Light
        // frames.
        HOST.tick(60);
        enemy(0, 250); // a boss: Last Light, the charge captured at John's raised hand
        while (john.progression.effect() == null || john.progression.effect().age() < 100) HOST.tick();
        frame();
        RenderType light = RenderType.m_234338_(tex("john_stewart:textures/entity/last_light.png"));
        // While charging, the light is under one block tall and its centre lies inside John's skin
        // box, which means it is held at his hand.
        assertTrue(box(light).m_82362_() < 1 && box(SKIN).m_82390_(box(light).m_82399_()));
        while (john.progression.effect().age() < JohnProgression.OATH_TICKS + 2) HOST.tick();
        frame(); // firing: 128 blocks toward the boss
        // The beam's far edge must reach more than 120 blocks past John along +z.
        assertTrue(box(light).f_82293_ > john.m_20189_() + 120);
    }
}
