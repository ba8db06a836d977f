/*
 * Hooks the start of TACZ's ServerMessageSound.handle and passes the packet's entity id and sound
 * name to TaczGunfireBridge whenever the packet is handled on the client. @Pseudo lets the mixin
 * target a class that may be absent, and remap is off because the target is not Minecraft code.
 */
package cc.meltavik.modernhud.mixin;

import cc.meltavik.modernhud.compass.tacz.TaczGunfireBridge;

import com.tacz.guns.network.message.ServerMessageSound;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.tacz.guns.network.message.ServerMessageSound", remap = false)
public abstract class TaczServerMessageSoundMixin {

    /**
     * Runs at HEAD without cancelling, so TACZ's own handling still proceeds afterwards.
     */
    @Inject(method = "handle", at = @At("HEAD"), remap = false)
    private static void modernhud$compassOnHandle(ServerMessageSound message,
            Supplier<NetworkEvent.Context> contextSupplier, CallbackInfo callbackInfo) {
        // Act only when the packet is received on the client.
        if (contextSupplier.get().getDirection().getReceptionSide().isClient()) {
            TaczGunfireBridge.onSoundPacket(message.getEntityId(), message.getSoundName());
        }
    }
}
