// Stand-in for Curios' CuriosApi: a player's curios inventory (other entities have none).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import standin.HostMods;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        LivingEntity source = HostMods.serverSide(entity);
        return source instanceof Player ? LazyOptional.of(() -> CuriosInventory.get(source)) : LazyOptional.empty();
    }
}
