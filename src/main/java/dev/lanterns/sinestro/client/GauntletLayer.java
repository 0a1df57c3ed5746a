/*
 * Draws the ion gauntlet mesh on the player's main arm, both on the third-person player model and
 * in the first-person arm view. The layer's constructor shares its mesh through a static field
 * that the first-person handler reads, so that handler does nothing until a layer has been built.
 * Both paths use attach to move into the arm's space and scale the mesh to pixel units.
 */
package dev.lanterns.sinestro.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.machines.IonGauntlet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanterns_boss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class GauntletLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static SkillMesh firstPersonMesh;
    private final SkillMesh mesh = new SkillMesh("ion_gauntlet", "ion_gauntlet", 64, 64);

    public GauntletLayer(PlayerRenderer parent) {
        super(parent);
        // Each new layer replaces the shared first-person mesh.
        firstPersonMesh = mesh;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, float swing, float amount, float partial, float age, float headYaw, float headPitch) {
        if (!IonGauntlet.equipped(player)) return;
        boolean left = player.m_5737_() == HumanoidArm.LEFT;
        pose.m_85836_();
        attach(pose, left ? m_117386_().f_102812_ : m_117386_().f_102811_, left, slim(player));
        mesh.renderSolid(pose, buffers);
        pose.m_85849_();
    }

    /**
     * Moves into the arm part's transform, then shifts and scales so that one mesh unit is one
     * model pixel, with x mirrored for the side and y flipped. Slim arms use width 0.75: a right
     * slim arm shifts by -0.75/16 and scales x by -0.75/16.
     */
    static void attach(PoseStack pose, ModelPart arm, boolean left, boolean slim) {
        arm.m_104299_(pose);
        float side = left ? 1f : -1f;
        float width = slim ? 0.75f : 1f;
        pose.m_252880_(side * width / 16f, 0f, 0f);
        pose.m_85841_(side * width / 16f, -1f / 16f, 1f / 16f);
    }

    private static boolean slim(AbstractClientPlayer player) { return "slim".equals(player.m_108564_()); }

    @SubscribeEvent
    public static void firstPerson(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        SkillMesh mesh = firstPersonMesh;
        boolean left = event.getArm() == HumanoidArm.LEFT;
        // Draws only on the main arm and only while the gauntlet is equipped.
        if (mesh == null || event.getArm() != player.m_5737_() || !IonGauntlet.equipped(player)) return;
        if (!(Minecraft.m_91087_().m_91290_().m_114382_(player) instanceof PlayerRenderer renderer)) return;
        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        // The renderer's player model is also used for third-person drawing, so swing, crouch,
        // swim and arm pose are cleared before the animation setup. This keeps the first-person
        // arm in a neutral pose.
        model.f_102608_ = 0;
        model.f_102817_ = false;
        model.f_102818_ = 0;
        if (left) model.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        else model.f_102816_ = HumanoidModel.ArmPose.EMPTY;
        model.m_6973_(player, 0, 0, 0, 0, 0);
        var arm = left ? model.f_102812_ : model.f_102811_;
        // Zeroes the arm's x rotation after the animation setup, so the gauntlet matches the
        // straight first-person arm.
        arm.f_104203_ = 0;
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        attach(pose, arm, left, slim(player));
        mesh.renderSolid(pose, event.getMultiBufferSource());
        pose.m_85849_();
    }
}
