// Stand-in for Ad Astra's PlanetsScreen: one button per landable (non-space) planet, named by its dimension's
// translation; choosing one adds the Land button, which asks the server menu to travel there.
package earth.terrarium.adastra.client.screens;

import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.common.constants.ConstantComponents;
import earth.terrarium.adastra.common.menus.PlanetsMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class PlanetsScreen extends AbstractContainerScreen<PlanetsMenu> {
    private Planet selectedPlanet;

    public PlanetsScreen(PlanetsMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        createPlanetButtons();
        if (selectedPlanet != null) {
            createSelectedPlanetButtons();
        }
    }

    private void createPlanetButtons() {
        int y = 10;
        for (Planet planet : f_97732_.planets()) {
            if (planet.isSpace()) {
                continue;
            }
            ResourceLocation id = planet.dimension().m_135782_();
            m_142416_(Button.m_253074_(Component.m_237115_("dimension." + id.m_135827_() + "." + id.m_135815_()), button -> {
                selectedPlanet = planet;
                m_232761_();
            }).m_252987_(10, y, 120, 20).m_253136_());
            y += 24;
        }
    }

    private void createSelectedPlanetButtons() {
        int index = f_97732_.planets().indexOf(selectedPlanet);
        m_142416_(Button.m_253074_(ConstantComponents.LAND, button -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, index))
                .m_252987_(140, 10, 80, 20).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
    }
}
