// Stand-in for Minecraft 1.20.1's MenuScreens: the screen constructor registered per menu type, and opening it for a client menu.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    /**
     * Opens the registered screen on a client menu already built (Forge builds it from the extra data buffer): makes
     * it the local player's container menu and sets the screen. Returns false when no screen is registered.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> boolean open(T menu, Minecraft minecraft, Component title) {
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(menu.getType());
        if (constructor == null) {
            return false;
        }
        Inventory inventory = minecraft.f_91074_.m_150109_();
        Screen screen = constructor.create(menu, inventory, title);
        minecraft.f_91074_.f_36096_ = menu;
        minecraft.m_91152_(screen);
        return true;
    }

    // U is only bounded by Screen here (vanilla adds & MenuAccess<T>) so that javac can type the project's lambda.
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
