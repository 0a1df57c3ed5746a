// Stand-in for Minecraft 1.20.1's MenuType (+ Forge's IForgeMenuType): builds the client-side menu, with Forge's extra data buffer.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    private final MenuSupplier<T> constructor;

    /**
     * Vanilla's constructor also takes a FeatureFlagSet; this stub has no feature flags.
     */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> factory) {
            return factory.create(containerId, inventory, extraData);
        }
        return create(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
