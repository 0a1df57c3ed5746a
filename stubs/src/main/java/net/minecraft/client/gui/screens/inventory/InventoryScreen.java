// Stand-in for Minecraft 1.20.1's InventoryScreen: only its static preview of an entity turned toward the mouse, drawn through the entity renderer.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public class InventoryScreen {
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
            LivingEntity entity) {
        float turn = (float) Math.atan(mouseX / 40.0F);
        float tilt = (float) Math.atan(mouseY / 40.0F);
        float bodyRot = entity.f_20883_;
        float yRot = entity.m_146908_();
        float xRot = entity.m_146909_();
        float headRot = entity.f_20885_;
        entity.f_20883_ = 180.0F + turn * 20.0F;
        entity.m_146922_(180.0F + turn * 40.0F);
        entity.m_146926_(-tilt * 20.0F);
        entity.f_20885_ = entity.m_146908_();
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 50.0F);
        pose.m_85841_(scale, scale, -scale);
        pose.m_252781_(new Quaternionf().rotateZ((float) Math.PI).rotateX(tilt * 20.0F * ((float) Math.PI / 180F)));
        try {
            // Renders with the dispatcher's current shadow and lighting setup, whereas Minecraft
            // turns shadows off and sets inventory entity lighting around this call.
            Minecraft.m_91087_().m_91290_().render(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, pose, graphics.bufferSource(),
                    15728880);
        } finally {
            pose.m_85849_();
            entity.f_20883_ = bodyRot;
            entity.m_146922_(yRot);
            entity.m_146926_(xRot);
            entity.f_20885_ = headRot;
        }
    }
}
