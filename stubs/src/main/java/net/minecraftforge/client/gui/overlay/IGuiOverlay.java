// Stand-in for Forge 47's IGuiOverlay: draws one HUD overlay (given the vanilla Gui instead of ForgeGui).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

public interface IGuiOverlay {
    void render(Gui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight);
}
