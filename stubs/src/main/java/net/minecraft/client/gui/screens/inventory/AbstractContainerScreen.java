// Stand-in for Minecraft 1.20.1's AbstractContainerScreen: draws the menu's slots and labels; slot clicks go to the game mode.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected final T f_97732_;
    protected final Component playerInventoryTitle = Component.m_237115_("container.inventory");
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected int f_97735_;
    protected int f_97736_;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.inventoryLabelY = f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        hoveredSlot = null;
        for (Slot slot : f_97732_.f_38839_) {
            // Draws the item without its count or durability bar, which Minecraft's slot rendering
            // adds.
            graphics.renderItem(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            if (isHovering(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
                graphics.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x80FFFFFF);
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.renderItem(f_97732_.m_142621_(), mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        graphics.m_280168_().m_85849_();
    }

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, titleLabelX, titleLabelY, 0x404040, false);
        graphics.m_280614_(f_96547_, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97732_.m_142621_().m_41619_() && hoveredSlot != null && hoveredSlot.m_6657_()) {
            ItemStack stack = hoveredSlot.m_7993_();
            // Shows only the hover name, where Minecraft lists the item's full tooltip lines and
            // tooltip image.
            graphics.renderTooltip(f_96547_, List.of(stack.getHoverName()), mouseX, mouseY);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_;
        double y = mouseY - f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        Slot clicked = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (isHovering(slot, mouseX, mouseY)) {
                clicked = slot;
            }
        }
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_ || mouseX >= f_97735_ + f_97726_
                || mouseY >= f_97736_ + f_97727_;
        int slotId = clicked != null ? clicked.f_40219_ : outside ? -999 : -1;
        if (slotId != -1) {
            // Sends only PICKUP or shift-click QUICK_MOVE; Minecraft's screen also handles
            // drag-splitting, double-click collecting and middle-click cloning.
            slotClicked(slotId, button, hasShiftDown() && clicked != null ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        }
        return true;
    }

    protected void slotClicked(int slotId, int button, ClickType type) {
        f_96541_.f_91072_.handleInventoryMouseClick(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }

    @Override
    public void removed() {
        if (f_96541_.f_91074_ != null) {
            f_97732_.m_6877_(f_96541_.f_91074_);
        }
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }
}
