// Stand-in for Forge 47's VanillaGuiOverlay: the vanilla HUD overlays the host draws, in drawing order.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR("hotbar", (gui, graphics, partialTick, width, height) -> gui.renderHotbar(graphics, width, height)),
    PLAYER_HEALTH("player_health", (gui, graphics, partialTick, width, height) -> gui.renderHealth(graphics, width, height));

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id, IGuiOverlay overlay) {
        this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id), overlay);
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
