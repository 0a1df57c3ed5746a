/*
 * Replaces part of the vanilla heart row with ring artwork while the player's max-health attribute
 * carries the RingHealth.SUIT_BONUS modifier. The HEAD hook on renderHearts sets a countdown and
 * the index range to replace. The blit redirect in renderHeart decrements that countdown once per
 * heart container and draws either the artwork or the plain blit. The RETURN hook clears the flag,
 * so blits made outside renderHearts stay vanilla.
 */
package dev.lanterns.machines.mixin;

import dev.lanterns.machines.RingHealth;
import dev.lanterns.machines.client.RingHeartArtwork;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class RingHeartsMixin
{
	@Unique private int lantern$heart, lantern$first, lantern$last;
	@Unique private boolean lantern$rendering;

	@Inject(method = "renderHearts", at = @At("HEAD"))
	private void lantern$begin(GuiGraphics graphics, Player player, int x, int y, int height, int regen, float max, int health, int previous, int absorption, boolean blinking, CallbackInfo info)
	{
		AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
		lantern$rendering = maxHealth != null && maxHealth.m_22111_(RingHealth.SUIT_BONUS) != null;
		// The countdown starts at the combined heart count from max and absorption. Because each
		// container decrements it before the range check, the first container drawn gets the
		// highest index.
		lantern$heart = Mth.m_14167_(max / 2.0F) + Mth.m_14167_(absorption / 2.0F);
		lantern$last = Mth.m_14167_(player.m_21233_() / 2.0F);
		// The replaced range is [first, last): the top 20 indices below last, but never below 10.
		// For example, last 40 gives 20..39 and last 25 gives 10..24.
		lantern$first = Math.max(10, lantern$last - 20);
	}

	@Inject(method = "renderHearts", at = @At("RETURN"))
	private void lantern$end(GuiGraphics graphics, Player player, int x, int y, int height, int regen, float max, int health, int previous, int absorption, boolean blinking, CallbackInfo info)
	{
		lantern$rendering = false;
	}

	// Heart containers (u 16/25) are drawn once per heart, counting down; suit-bonus hearts get the ring artwork.
	@Redirect(method = "renderHeart", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;blit(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"))
	private void lantern$green(GuiGraphics graphics, ResourceLocation source, int x, int y, int u, int v, int width, int height)
	{
		if (u == 16 || u == 25) --lantern$heart;
		if (lantern$rendering && lantern$heart >= lantern$first && lantern$heart < lantern$last && u >= 52 && u <= 79)
			RingHeartArtwork.draw(graphics, x, y, (u - 52) % 18 == 9, u >= 70, v == 45);
		else graphics.m_280218_(source, x, y, u, v, width, height);
	}
}
