// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: setup event on the mod bus; enqueueWork runs after it.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {
    }
}
