// Stand-in for Botarium's MenuHooks: opens a menu for a player through Forge's screen opening.
package earth.terrarium.botarium.common.menu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraftforge.network.NetworkHooks;

public final class MenuHooks {
    private MenuHooks() {
    }

    public static void openMenu(ServerPlayer player, MenuProvider provider) {
        NetworkHooks.openScreen(player, provider, buffer -> {
        });
    }
}
