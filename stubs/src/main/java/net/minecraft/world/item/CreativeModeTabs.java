// Stand-in for Minecraft 1.20.1's CreativeModeTabs: the vanilla tabs the project adds to, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256869_ = register("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> f_256797_ = register("combat");
    public static final ResourceKey<CreativeModeTab> f_256968_ = register("ingredients");
    public static final ResourceKey<CreativeModeTab> f_256731_ = register("spawn_eggs");

    private static ResourceKey<CreativeModeTab> register(String id) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation(id));
        // Vanilla builds each tab with a title, icon and item generator; this one starts empty.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key.m_135782_(), new CreativeModeTab());
        return key;
    }
}
