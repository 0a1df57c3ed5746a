// Stand-in for Ad Astra's PlanetsMenu: the planets map. Its buttons are the planets (index in AdAstraData.planets());
// a button click on the server travels there when ModUtils allows it, landing on the surface above the player's x/z.
package earth.terrarium.adastra.common.menus;

import java.util.List;

import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.common.planets.AdAstraData;
import earth.terrarium.adastra.common.utils.ModUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.extensions.IForgeMenuType;

public class PlanetsMenu extends AbstractContainerMenu {
    public static final MenuType<PlanetsMenu> TYPE = IForgeMenuType.create((id, inventory, data) -> new PlanetsMenu(id));

    public PlanetsMenu(int containerId) {
        super(TYPE, containerId);
    }

    public List<Planet> planets() {
        return AdAstraData.planets();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (id < 0 || id >= planets().size() || !(player instanceof ServerPlayer traveller)) {
            return false;
        }
        Planet planet = planets().get(id);
        ServerLevel level = traveller.f_8924_.m_129880_(planet.dimension());
        if (!ModUtils.canTeleportToPlanet(traveller, planet) || level == null) {
            return false;
        }
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(traveller.m_20185_()), Mth.m_14107_(traveller.m_20189_()));
        ModUtils.land(traveller, level, new Vec3(traveller.m_20185_(), y, traveller.m_20189_()));
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
