/*
 * Carries one hit indicator from server to client. The constructor captures a world position, an
 * indicator type, a damage percent and two flags. encode writes them in a fixed order and decode
 * reads them back in that same order. handle then queues a call to ClientHitTracker.addIndicator
 * on the client. encode and decode must change together, because adding, removing or reordering a
 * field on one side only shifts every later read.
 */
package cc.meltavik.modernhud.network;

import cc.meltavik.modernhud.client.ClientHitTracker;
import cc.meltavik.modernhud.client.HitIndicatorType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: register a hit indicator at a world position.
 */
public class AddHitIndicatorPacket {
    private final double x;
    private final double y;
    private final double z;
    private final HitIndicatorType type;
    private final int damagePercent;
    private final boolean fromNegativePotion;
    private final boolean shielded;

    public AddHitIndicatorPacket(double x, double y, double z, HitIndicatorType type,
                                 int damagePercent, boolean fromNegativePotion, boolean shielded) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.damagePercent = damagePercent;
        this.fromNegativePotion = fromNegativePotion;
        this.shielded = shielded;
    }

    public static void encode(AddHitIndicatorPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
        // The type travels as its ordinal, so reordering the HitIndicatorType constants changes
        // what a received number means; decode turns the number back into a constant with
        // fromWire.
        buf.m_130130_(packet.type.ordinal());
        buf.m_130130_(packet.damagePercent);
        buf.writeBoolean(packet.fromNegativePotion);
        buf.writeBoolean(packet.shielded);
    }

    public static AddHitIndicatorPacket decode(FriendlyByteBuf buf) {
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        HitIndicatorType type = HitIndicatorType.fromWire(buf.m_130242_());
        int damagePercent = buf.m_130242_();
        boolean fromNegativePotion = buf.readBoolean();
        boolean shielded = buf.readBoolean();
        return new AddHitIndicatorPacket(x, y, z, type, damagePercent, fromNegativePotion, shielded);
    }

    public static void handle(AddHitIndicatorPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork defers the call to the main game thread, and DistExecutor runs the inner
        // lambda only on the client dist, so a dedicated server never reaches ClientHitTracker.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientHitTracker.addIndicator(packet.x, packet.y, packet.z, packet.type,
                        packet.damagePercent, packet.fromNegativePotion, packet.shielded)));
        // This is set before the queued work runs, since the handler itself only schedules it.
        ctx.setPacketHandled(true);
    }
}
