// Stand-in for Ad Astra's ConstantComponents: shared texts of its screens.
package earth.terrarium.adastra.common.constants;

import net.minecraft.network.chat.Component;

public final class ConstantComponents {
    public static final Component LAND = Component.m_237115_("text.ad_astra.land");

    private ConstantComponents() {
    }
}
