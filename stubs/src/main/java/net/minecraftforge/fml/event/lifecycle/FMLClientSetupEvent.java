// Stand-in for Forge's FMLClientSetupEvent: the client setup step on each mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
