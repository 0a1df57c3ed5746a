// Stand-in for Minecraft 1.20.1's Gui as Forge's ForgeGui draws it: RenderGuiEvent after the vanilla overlays (hotbar, hearts), each with RenderGuiOverlayEvent.
package net.minecraft.client.gui;

import java.util.Random;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

public class Gui {
    protected static final ResourceLocation WIDGETS_LOCATION = new ResourceLocation("textures/gui/widgets.png");
    protected static final ResourceLocation GUI_ICONS_LOCATION = new ResourceLocation("textures/gui/icons.png");
    protected final Minecraft minecraft;
    protected final Random random = new Random();
    protected int tickCount;
    private int lastHealth;
    private int healthBlinkTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void tick() {
        tickCount++;
    }

    public void render(GuiGraphics graphics, float partialTick) {
        random.setSeed(tickCount * 312871L);
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            NamedGuiOverlay overlay = vanilla.type();
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay))) {
                overlay.overlay().render(this, graphics, partialTick, graphics.m_280182_(), graphics.guiHeight());
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay));
            }
        }
        // No RenderGuiEvent.Pre is posted first, so nothing can cancel the whole HUD, unlike
        // ForgeGui, which posts it before the overlays.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, partialTick));
    }

    private Player cameraPlayer() {
        return minecraft.m_91288_() instanceof Player player ? player : null;
    }

    public void renderHotbar(GuiGraphics graphics, int width, int height) {
        Player player = cameraPlayer();
        if (player == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        Inventory inventory = player.m_150109_();
        int centre = width / 2;
        graphics.m_280218_(WIDGETS_LOCATION, centre - 91, height - 22, 0, 0, 182, 22);
        graphics.m_280218_(WIDGETS_LOCATION, centre - 92 + inventory.f_35977_ * 20, height - 23, 0, 22, 24, 22);
        for (int i = 0; i < 9; i++) {
            graphics.renderItem(inventory.m_8020_(i), centre - 88 + i * 20, height - 19);
        }
        // The offhand slot is always drawn left of the hotbar; the real Gui moves it to the right
        // side when the player's main arm is the left one.
        ItemStack offhand = player.m_21206_();
        if (!offhand.m_41619_()) {
            graphics.m_280218_(WIDGETS_LOCATION, centre - 120, height - 23, 24, 22, 29, 24);
            graphics.renderItem(offhand, centre - 117, height - 19);
        }
    }

    /** The hearts row, as vanilla lays it out above the left half of the hotbar; not drawn for creative/spectator. */
    public void renderHealth(GuiGraphics graphics, int width, int height) {
        Player player = cameraPlayer();
        if (player == null || minecraft.f_91066_.f_92062_ || !minecraft.f_91072_.canHurtPlayer()) {
            return;
        }
        int health = Mth.m_14167_(player.m_21223_());
        if (health < lastHealth && player.f_19802_ > 0) {
            healthBlinkTime = tickCount + 20;
        } else if (health > lastHealth && player.f_19802_ > 0) {
            healthBlinkTime = tickCount + 10;
        }
        // The previous health only comes from the last frame here; the real Gui holds the higher
        // shown value for about a second after a change.
        int displayHealth = Math.max(health, lastHealth);
        lastHealth = health;
        boolean blinking = healthBlinkTime > tickCount && (healthBlinkTime - tickCount) / 3 % 2 == 1;
        float maxHealth = Math.max(player.m_21233_(), Math.max(displayHealth, health));
        int absorption = Mth.m_14167_(player.m_6103_());
        int rows = Mth.m_14167_((maxHealth + absorption) / 2.0F / 10.0F);
        int rowHeight = Math.max(10 - (rows - 2), 3);
        // The regeneration index is always -1, so no heart is lifted by 2 px; the real Gui passes
        // a tick-based index while the player has Regeneration.
        renderHearts(graphics, player, width / 2 - 91, height - 39, rowHeight, -1, maxHealth, health, displayHealth,
                absorption, blinking);
    }

    protected void renderHearts(GuiGraphics graphics, Player player, int x, int y, int height, int regen, float max,
            int health, int previous, int absorption, boolean blinking) {
        // The texture row is always 0; the real Gui uses the hardcore heart row in hardcore
        // worlds.
        int v = 0;
        int healthHearts = Mth.m_14167_(max / 2.0F);
        int absorptionHearts = Mth.m_14167_(absorption / 2.0F);
        for (int heart = healthHearts + absorptionHearts - 1; heart >= 0; heart--) {
            int left = x + heart % 10 * 8;
            int top = y - heart / 10 * height;
            if (health + absorption <= 4) {
                top += random.nextInt(2);
            }
            if (heart < healthHearts && heart == regen) {
                top -= 2;
            }
            renderHeart(graphics, HeartType.CONTAINER, left, top, v, blinking, false);
            int points = heart * 2;
            if (heart >= healthHearts && points - healthHearts * 2 < absorption) {
                renderHeart(graphics, HeartType.ABSORBING, left, top, v, false,
                        points - healthHearts * 2 + 1 == absorption);
            }
            if (blinking && points < previous) {
                renderHeart(graphics, HeartType.NORMAL, left, top, v, true, points + 1 == previous);
            }
            if (points < health) {
                // Filled hearts are always NORMAL; the real Gui picks poisoned, withered or frozen
                // hearts from the player's state.
                renderHeart(graphics, HeartType.NORMAL, left, top, v, false, points + 1 == health);
            }
        }
    }

    private void renderHeart(GuiGraphics graphics, HeartType type, int x, int y, int v, boolean blinking,
            boolean half) {
        graphics.blit(GUI_ICONS_LOCATION, x, y, type.u(half, blinking), v, 9, 9);
    }

    /** Heart sprites of icons.png: u = 16 + (index * 2 + variant) * 9. */
    protected enum HeartType {
        /**
         * Only three of the real enum's six heart types are defined here.
         */
        CONTAINER(0, false),
        NORMAL(2, true),
        ABSORBING(8, false);

        private final int index;
        private final boolean canBlink;

        HeartType(int index, boolean canBlink) {
            this.index = index;
            this.canBlink = canBlink;
        }

        int u(boolean half, boolean blinking) {
            int variant = this == CONTAINER ? (blinking ? 1 : 0) : (half ? 1 : 0) + (canBlink && blinking ? 2 : 0);
            return 16 + (index * 2 + variant) * 9;
        }
    }
}
