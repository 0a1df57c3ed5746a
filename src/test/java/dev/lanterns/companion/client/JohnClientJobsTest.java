/*
 * Checks John's client side: the menu screen and the sounds of his ring ceremony and oath. Each
 * test calls John through the host's item use at its own x, so the two tests' Johns stay apart.
 * The screen test draws a frame with Sync.render and matches the recorded draws, then clicks its
 * buttons through the mouse handler. The sound test ticks until the progression effect reaches
 * given ages and reads the active sound instances.
 */
package dev.lanterns.companion.client;

import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.lanterns.TestHost;
import dev.lanterns.companion.*;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Sync;

/** John's client jobs: his menu screen and the voices of his oath and ring ceremony. */
class JohnClientJobsTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Sprites from this texture are found by their texel origin in sprite().
     */
    private static final ResourceLocation WIDGETS = new ResourceLocation("john_stewart:textures/gui/john_menu_widgets.png");

    /** The host player at (x, 64, 0) calls John with the call_john item, as the game does. */
    private static JohnEntity call(double x) {
        // The host player is moved to (x, 64, 0.5) and ticked once before the call, so John
        // arrives around that spot.
        ServerPlayer p = TestHost.player();
        MC.m_91152_(null);
        p.m_6021_(x, 64, 0.5);
        HOST.tick();
        ItemStack item = new ItemStack(JohnStewart.CALL.get());
        p.m_21008_(InteractionHand.MAIN_HAND, item);
        HOST.useItem(InteractionHand.MAIN_HAND);
        // The hand is emptied after the use, and one more tick lets the store register the John
        // that came.
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        HOST.tick();
        return CompanionStore.get(HOST.server).active(p.m_20148_());
    }

    /** The sprite drawn from the widgets texture at that texel origin (4x the GUI coordinates), or null. */
    private static Draw sprite(List<Draw> draws, int u, int v) {
        // Texels are four times GUI units, so sprite(draws, 134, 21) matches u 536, v 84.
        return draws.stream().filter(d -> WIDGETS.equals(d.texture()) && d.u() == u * 4 && d.v() == v * 4).findFirst().orElse(null);
    }

    private static void click(String label) {
        // Finds the first widget on the open screen with exactly that label, and fails if there is
        // none.
        AbstractWidget widget = MC.f_91080_.m_6702_().stream().filter(AbstractWidget.class::isInstance)
                .map(AbstractWidget.class::cast).filter(w -> w.m_6035_().getString().equals(label)).findFirst().orElseThrow();
        // The pointer sits 2 pixels inside the widget's top-left corner, then button 0 is pressed
        // and released and one tick follows.
        MC.mouseHandler.onMove(widget.m_252754_() + 2, widget.m_252907_() + 2);
        MC.mouseHandler.onPress(0, 1);
        MC.mouseHandler.onPress(0, 0);
        HOST.tick();
    }

    @Test
    void menuScreenDrawsJohnsHealthLevelAndGatesAndItsButtonsCommandHim() {
        JohnEntity john = call(3000.5);
        CompoundTag xp = john.progression.save();
        // 1000 XP is level 5, so artillery is open but the ring gate and Last Light are not;
        // exhaustion is cleared so the ring reads ready.
        xp.m_128405_("XP", 1000); // level 5: artillery open, ring and Last Light not
        xp.m_128379_("Exhausted", false);
        john.progression.load(xp);
        john.inventory.m_6836_(41, new ItemStack(BuiltInRegistries.ITEM.get(JohnEntity.RING_ITEM)));
        john.syncEquipment();
        john.m_21153_(75);
        HOST.interact(john);
        HOST.tick();
        assertInstanceOf(JohnScreen.class, MC.f_91080_);
        List<Draw> draws = Sync.render(0).draws;
        // On the 427-wide screen the 252-wide panel starts at x 87, so the health text is expected
        // at (227, 43).
        int x = (427 - 252) / 2, y = 0; // the 252x240 panel, centred
        assertTrue(draws.stream().anyMatch(d -> "75/100".equals(d.text()) && d.x() == x + 140 && d.y() == y + 43));
        // 75 of 100 health draws a 30-pixel fill, 2 pixels high, at (227, 53).
        assertTrue(draws.contains(new Draw("fill", null, x + 140, y + 53, 30, 2, 0, 0, 0xFF5AFF82, 0, null, null)));
        assertTrue(draws.stream().anyMatch(d -> "5".equals(d.text())));
        assertTrue(draws.stream().anyMatch(d -> "Ring ready".equals(d.text()))); // read from his client twin
        assertTrue(draws.stream().anyMatch(d -> new ResourceLocation("john_stewart:textures/gui/john_menu_lit.png").equals(d.texture())));
        Draw artillery = sprite(draws, 134, 21), ring = sprite(draws, 34, 47), lastLight = sprite(draws, 68, 47);
        assertNotNull(artillery); // pip_artillery_on, pip_ring_off, pip_last_light_off
        assertNotNull(ring);
        assertNotNull(lastLight);
        // The three gate pips step right and down in order: artillery, ring, Last Light.
        assertTrue(artillery.x() < ring.x() && ring.x() < lastLight.x() && artillery.y() < ring.y() && ring.y() < lastLight.y());
        click("Wait");
        assertTrue(john.waiting());
        assertNotNull(sprite(Sync.render(0).draws, 0, 21)); // the lit command button
        // The button labelled "4" selects slot 3, the label counting from one.
        click("4");
        assertEquals(3, john.selected);
        click("Dismiss");
        assertTrue(john.m_213877_());
        assertNull(MC.f_91080_);
    }

    private static TickableSoundInstance playing(String name) {
        return MC.m_91106_().active().stream().filter(s -> s.getLocation().toString().equals("john_stewart:" + name))
                .findFirst().orElse(null);
    }

    @Test
    void ceremonyAndOathVoicesStartAndStopOnTheirSequenceTicks() {
        // John is called at x 3500.5, away from the other test's John at 3000.5.
        JohnEntity john = call(3500.5);
        john.progression.award(10500); // level 15: the ring ceremony first
        JohnEffectEntity[] effect = new JohnEffectEntity[1];
        // Ticks at most 400 times until the progression has an effect entity to watch.
        for (int i = 0; i < 400 && effect[0] == null; i++) {
            HOST.tick();
            effect[0] = john.progression.effect();
        }
        assertEquals(JohnProgression.CEREMONY, effect[0].kind());
        // At ages 29, 31, 109 and 111 the question plays only strictly between 30 and 110, and the
        // response only after 110.
        for (int age : new int[] {29, 31, 109, 111}) {
            while (effect[0].age() < age) HOST.tick();
            assertEquals(age > 30 && age < 110, playing("ring_question") != null, "question at " + age);
            assertEquals(age > 110, playing("ring_response") != null, "response at " + age);
        }
        TickableSoundInstance response = playing("ring_response");
        // The response sound is placed one block above the effect entity.
        assertEquals(effect[0].m_20186_() + 1, response.getY(), 1e-6); // a block above the effect
        while (!effect[0].m_213877_()) HOST.tick();
        assertNull(playing("ring_response"));

        // The boss stands 20 blocks east of the host player at x 3520.5; it hurts the player once,
        // which starts the oath within 100 ticks.
        Zombie boss = TestHost.spawn(EntityType.f_20501_, TestHost.overworld(), 3520.5, 64, 0.5);
        boss.m_21051_(Attributes.f_22276_).m_22100_(250);
        boss.m_21153_(250);
        boss.m_21557_(true);
        boss.m_6469_(TestHost.player().m_269291_().m_269075_(TestHost.player()), 1);
        for (int i = 0; i < 100 && (effect[0] == null || effect[0].kind() != JohnProgression.OATH); i++) {
            HOST.tick();
            effect[0] = john.progression.effect();
        }
        for (int age : new int[] {5, 300, 350}) {
            while (effect[0].age() < age && !effect[0].m_213877_()) HOST.tick();
            assertEquals(age < 347, playing("john_oath") != null, "oath at " + age);
            assertEquals(age > JohnProgression.OATH_TICKS, playing("beam") != null, "beam at " + age);
        }
        boss.m_146870_();
    }
}
