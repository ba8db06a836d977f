/*
 * Drives the hit tracker from Forge's game event bus on the client. At the END phase of each
 * client tick it runs ClientHitTracker.tick to prune entries. When a client level unloads, it
 * wipes all indicators and the marker so none carry into the next world.
 */
package cc.meltavik.modernhud.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 客户端 tick / 生命周期的命中指示器运行时。 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientHitIndicatorEvents {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientHitTracker.tick();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ClientLevel)) {
            return;
        }
        ClientHitTracker.clear();
    }
}
