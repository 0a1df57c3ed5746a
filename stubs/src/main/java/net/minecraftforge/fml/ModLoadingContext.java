// Stand-in for Forge's ModLoadingContext: the mod being constructed, its Java-mod extension and its configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoadingContext {
    /**
     * There is one shared instance here, whereas Forge keeps one context per thread in a
     * ThreadLocal.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private FMLJavaModLoadingContext active;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void setActive(FMLJavaModLoadingContext context) {
        active = context;
    }

    public FMLJavaModLoadingContext extension() {
        return active;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ConfigTracker.INSTANCE.track(new ModConfig(type, spec, active.modId()));
    }
}
