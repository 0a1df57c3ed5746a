/*
 * Checks travel by Lantern ring. Climbing past a height threshold opens the Ad Astra planets menu
 * only while a ring is worn, and taking the ring off closes the menu. In earth orbit, a ring
 * wearer takes no harm over 60 ticks, while without it the player's health drops.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import earth.terrarium.adastra.common.menus.PlanetsMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class LanternSpaceTravelTest {
    /**
     * Stands at y 1199 for a tick and then at 1201, so a height between them is crossed from one
     * tick to the next.
     */
    private static void climb(ServerPlayer p) {
        p.m_6021_(0.5, 1199, 0.5);
        HOST.tick();
        p.m_6021_(0.5, 1201, 0.5);
        HOST.tick();
    }

    private static void unequip(ServerPlayer p) {
        // Empties index 0 of the curios ring slot group, which is where the ring sits, then ticks
        // once so the change takes effect.
        CuriosApi.getCuriosInventory(p).resolve().orElseThrow().getStacksHandler("ring").orElseThrow().getStacks()
                .setStackInSlot(0, ItemStack.f_41583_);
        HOST.tick();
    }

    @Test
    void ringWearerClimbsToThePlanetsMenuAndNeedsNoAirInOrbit() {
        ServerPlayer p = player();
        climb(p); // without a ring nothing opens
        // The open menu is still the inventory menu, so the climb without a ring opened nothing.
        assertSame(p.f_36095_, p.f_36096_);
        ring(p);
        climb(p);
        assertInstanceOf(PlanetsMenu.class, p.f_36096_);
        unequip(p); // the menu the ring opened closes with it
        assertSame(p.f_36095_, p.f_36096_);

        ServerLevel orbit = HOST.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("ad_astra:earth_orbit")));
        // A block at y 99 gives the player ground to stand on at y 100 in orbit.
        orbit.m_7731_(new BlockPos(0, 99, 0), Blocks.f_50069_.m_49966_(), 3);
        p.m_8999_(orbit, 0.5, 100, 0.5, 0F, 0F); // no oxygen, -270 degrees
        ring(p);
        p.m_21153_(p.m_21233_());
        HOST.tick(60);
        // With the ring, health is still at maximum after 60 ticks.
        assertEquals(p.m_21233_(), p.m_21223_());
        unequip(p);
        HOST.tick(60);
        // Without the ring, the same 60 ticks cost health.
        assertTrue(p.m_21223_() < p.m_21233_());
    }
}
