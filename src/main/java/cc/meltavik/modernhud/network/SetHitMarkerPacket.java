/*
 * Tells the client which hit marker to show. The single HitMarkerType is sent as its ordinal and
 * rebuilt by HitMarkerType.fromWire, and handle queues ClientHitTracker.setMarker for the client
 * dist only.
 */
package cc.meltavik.modernhud.network;

import cc.meltavik.modernhud.client.ClientHitTracker;
import cc.meltavik.modernhud.client.HitMarkerType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: select the hit marker for the crosshair.
 */
public class SetHitMarkerPacket {
    private final HitMarkerType type;

    public SetHitMarkerPacket(HitMarkerType type) {
        this.type = type;
    }

    public static void encode(SetHitMarkerPacket packet, FriendlyByteBuf buf) {
        // The value is ordinal-based, so the constant order of HitMarkerType must match on both
        // sides.
        buf.m_130130_(packet.type.ordinal());
    }

    public static SetHitMarkerPacket decode(FriendlyByteBuf buf) {
        return new SetHitMarkerPacket(HitMarkerType.fromWire(buf.m_130242_()));
    }

    public static void handle(SetHitMarkerPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The call is deferred through enqueueWork so setMarker runs on the game thread, not the
        // network thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientHitTracker.setMarker(packet.type)));
        ctx.setPacketHandled(true);
    }
}
