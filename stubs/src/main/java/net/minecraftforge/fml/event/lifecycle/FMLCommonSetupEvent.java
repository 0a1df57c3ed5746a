// Stand-in for Forge's FMLCommonSetupEvent: the common setup step on each mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
