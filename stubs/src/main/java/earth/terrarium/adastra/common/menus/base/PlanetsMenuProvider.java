// Stand-in for Ad Astra's PlanetsMenuProvider: opens the planets map.
package earth.terrarium.adastra.common.menus.base;

import earth.terrarium.adastra.common.menus.PlanetsMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class PlanetsMenuProvider implements MenuProvider {
    @Override
    public Component m_5446_() {
        return Component.m_237115_("text.ad_astra.planets");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new PlanetsMenu(containerId);
    }
}
