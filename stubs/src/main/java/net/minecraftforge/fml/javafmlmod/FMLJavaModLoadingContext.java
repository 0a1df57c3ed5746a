// Stand-in for Forge's FMLJavaModLoadingContext: gives the mod being constructed its own mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private final String modId;
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(String modId, IEventBus modEventBus) {
        this.modId = modId;
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        return ModLoadingContext.get().extension();
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public String modId() {
        return modId;
    }
}
