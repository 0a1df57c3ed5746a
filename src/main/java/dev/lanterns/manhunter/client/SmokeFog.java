/*
 * Darkens and shortens the fog for the local player while the camera sits inside a smoke cloud.
 * Both handlers ask obscured, which returns false for a missing player, a spectator or a player
 * wearing the goggles. Otherwise it looks for any SmokeCloudEntity in a box around the camera
 * whose own contains test accepts the camera point.
 */
package dev.lanterns.manhunter.client;

import com.mojang.blaze3d.shaders.FogShape;

import dev.lanterns.manhunter.SmokeCloudEntity;
import dev.lanterns.manhunter.SmokeGogglesItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "manhunter", value = Dist.CLIENT)
public final class SmokeFog {
    /**
     * The box is the camera point grown by RADIUS on every side, which only narrows the search;
     * the contains predicate makes the actual inside test.
     */
    private static boolean obscured(ViewportEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || player.m_5833_() || SmokeGogglesItem.worn(player)) {
            return false;
        }
        Vec3 camera = event.getCamera().m_90583_();
        return !player.m_9236_().m_6443_(SmokeCloudEntity.class,
                        new AABB(camera, camera).m_82400_(SmokeCloudEntity.RADIUS), cloud -> cloud.contains(camera))
                .isEmpty();
    }

    /**
     * Lowest priority makes this handler run after the others, so its colour is the one left on
     * the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void color(ViewportEvent.ComputeFogColor event) {
        if (!obscured(event)) {
            return;
        }
        event.setRed(0.025F);
        event.setGreen(0.020F);
        event.setBlue(0.025F);
    }

    /**
     * Lowest priority here too, so these near and far distances and the fog shape replace any set
     * earlier.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void distance(ViewportEvent.RenderFog event) {
        if (!obscured(event)) {
            return;
        }
        event.setNearPlaneDistance(0.5F);
        event.setFarPlaneDistance(3.0F);
        event.setFogShape(FogShape.SPHERE);
        // Forge applies changed RenderFog distances only when the event is cancelled.
        event.setCanceled(true);
    }
}
